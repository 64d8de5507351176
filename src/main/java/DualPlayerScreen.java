// dual player vs screen
public final class DualPlayerScreen extends ResultScreen {
    /**
     * Created in refresh and attached to boardWidget; releaseAll stops it and sets it to null.
     */
    public Scroller        timerTask;
    /**
     * Clipping wrapper that holds headerView from refresh until releaseAll.
     */
    public ClipGroup       boardWidget;
    
    /**
     * These widgets are fetched from the layout by index in onEnter and placed into menu by
     * layoutResults.
     */
    public ClipGroup       iconWidget;
    public ClipGroup       subtitleWidget;
    public ClipGroup       headerWidget;
    public ClipGroup       hintWidget;
    public ResourceSlot      nameValue;
    /**
     * layoutResults binds this to the selected entry plus one.
     */
    public ResourceSlot      scoreValue;
    public TileDrawable     scoreLabel;
    public TileDrawable     bodyLabel;
    public ClipGroup       detailWidget;
    public ClipGroup       footerWidget;

    public DualPlayerScreen(int w, int h) { super(w, h); }

    @Override public final void onEnter() {
        super.onEnter();

        // Every lookup reads this.layout, so onEnter has to run before refresh or layoutResults
        // touches these fields.
        hintWidget =      Engine.clipAt(this.layout, 29);
        subtitleWidget =     Engine.clipAt(this.layout, 30);
        nameValue =           Engine.slotAt(this.layout, 31);
        scoreValue =          Engine.slotAt(this.layout, 32);
        scoreLabel =       Engine.findLabel(this.layout, 33);
        bodyLabel =     Engine.findLabel(this.layout, 34);
        footerWidget =       Engine.clipAt(this.layout, 35);
        
        iconWidget =       Engine.clipAt(this.layout, 27);
        headerWidget =      Engine.clipAt(this.layout, 28);
        detailWidget =      Engine.clipAt(this.layout, 36);
    }

    @Override public final void refresh() {
        super.refresh();

        // A fresh scroller and wrapper are built on every refresh.
        timerTask = new Scroller(false, false, 1000, 33, 1);

        // Wraps headerView in a clipping group of the label's original size, so a result line
        // wider than the screen scrolls inside that box instead of spilling over.
        boardWidget = new ClipGroup();
        boardWidget.clipping = true;
        Engine.setSize(headerView.width, headerView.height, boardWidget);
        Engine.attach(headerView.owner, boardWidget);
        Engine.setPosition(headerView.posX, headerView.posY, boardWidget);

        // The label keeps its own width unless its first line is wider, e.g. width 120 with a
        // 150-wide first line gives 150, so the whole line fits for scrolling.
        int                    w = headerView.width >= headerView.lineWidths[0]? headerView.width: headerView.lineWidths[0];
        
        Engine.attach(boardWidget, headerView);
        // Inside the wrapper the label is one line high and sits at x 0 with its previous y.
        Engine.setSize((short)w, (short)Engine.lineHeight(headerView.font), headerView);
        Engine.setPosition((short)0, headerView.posY, headerView);
        Engine.attachScroller(boardWidget, timerTask);

        VoiceSet st =      (VoiceSet)Engine.resolve(Engine.getCache());
        // dualMode is true when either result entry is present.
        boolean          dualMode = st.resultAt(0).present || st.resultAt(1).present;

        Engine.setupLayout(dualMode, this);
        ((MainMenu)Engine.app.session).tick();

        Engine.bindMenu(menu, this);
    }
    
    @Override public final void releaseAll() {
        // Puts headerView back under the wrapper's parent before the wrapper is detached; this
        // reads boardWidget before the null check below, so releaseAll expects refresh to have
        // run.
        Engine.attach(boardWidget.owner, headerView);

        if(boardWidget != null) { Engine.attach((ClipGroup)null, boardWidget); boardWidget = null; }
        if(timerTask != null) { Engine.stopScroller(timerTask); timerTask = null; }
        Actor            st = Engine.resolve(Engine.getCache());
        // Both entries' star counts are reset to -1 on release; layoutResults then appends no
        // stars until they are set again.
        st.resultAt(0).stars = -1;
        st.resultAt(1).stars = -1;
        
        super.releaseAll();
    }

    /**
     * Action 5 with no popup shown collapses the page into the hint panel and reports a change;
     * any other case falls through to the superclass.
     */
    public final boolean onKeyReleased(int action) {
        boolean          isChanged = false;
        boolean          popupOpen = ((MainMenu)Engine.app.session).state.popups.target != null;
        // Collapsing needs both conditions: no popup target and action 5.
        boolean          collapse = !popupOpen && action == 5;

        if(collapse) {
            Engine.setVisible(false, extraPanel);
            Engine.setVisible(false, (Widget2) scoreView);
            Engine.setVisible(true, hintPanel);

            int          count = cursor.count;
            // Each row is 13 high and the (count-1)*0 term adds no spacing; with 4 rows this gives
            // 3*0 + 4*13 = 52.
            short rowsHeight = (short)(((count- 1)* 0)+ count* 13);
            
            Widget2          first = (ClipGroup)Engine.child(0, (ClipGroup)cursor);
            Engine.setSize(first.width,    rowsHeight,    first);
            Engine.setSize(cursor.width,    rowsHeight,    cursor);
            Engine.setSize(hintPanel.width,   rowsHeight,    hintPanel);
            // The footer adds headerView's height and 6 more, e.g. 20 + 52 + 6 = 78.
            Engine.setSize(footer.width,      (short)(headerView.height+ rowsHeight+ 6),  footer);
            Engine.setOrigin((short)88,    (short)104,      footer);
            // Focus moves to the cursor list once it has been resized.
            Engine.setFocus((Widget2)cursor, Engine.app.session);
            
            isChanged = true;
        }
        // The superclass is asked only when no collapse happened, because || stops at the first
        // true.
        isChanged = isChanged || super.onKeyReleased(action);

        return isChanged;
    }

    @Override public final void sendBack() {
        super.sendBack();
        // Focus goes back to menu after the superclass has sent the screen back.
        Engine.setFocus(menu, Engine.app.session);
    }

    public final void layoutResults() {
        super.layoutResults();

        TileDrawable hintLabel;
        VoiceSet st =      (VoiceSet)Engine.resolve(Engine.getCache());
        Config player1 =     st.resultAt(0);
        Config player2 =     st.resultAt(1);
        boolean          hasPlayer1 = player1.present;
        boolean          hasPlayer2 = player2.present;

        // menu is emptied first, so each call rebuilds its rows from scratch with the insert calls
        // below.
        Engine.clear(menu);
        
        // Shows the selected index plus one, e.g. 0 shows 1.
        Engine.bind(st.selected+ 1, scoreValue);

        // The score label uses string 153 plus st.previous, and its width is then fit to its first
        // line.
        PackedText s = new PackedText(Engine.getString(Engine.resource(-2143387546), 153+ st.previous));
        
        Engine.setText(s, true, scoreLabel);
        Engine.setSize(scoreLabel.lineWidths[0], scoreLabel.height, scoreLabel);

        s = null;
        // The result text picks 44 when only entry 0 is present or it scored higher, 45 for the
        // reverse, and 46 on a tie; with neither present a shared string is shown and all 8 slots
        // are linked to iconHolder.
        if(hasPlayer1 && !hasPlayer2) {
            s = Engine.getString(this.layout, 44);
        }
        else if(!hasPlayer1 && hasPlayer2) {
            s = Engine.getString(this.layout, 45);
        }
        else if(hasPlayer1 && hasPlayer2) {
            if(player1.score == player2.score) s = Engine.getString(this.layout, 46);
            else if(player1.score > player2.score) s = Engine.getString(this.layout, 44);
            else if(player1.score < player2.score) s = Engine.getString(this.layout, 45);
        }
        else if(!hasPlayer1 && !hasPlayer2) {
            s = Engine.getString(Engine.resource(-2143387546), 152);

            for(int i= 0; i< 8; i++) {
                // Each of the first 8 slots gets iconHolder, so slots must hold at least 8
                // entries.
                Engine.setImage(iconHolder, slots[i]);
            }
        }
        Engine.setText(s, true, headerView);
            
        // With entry 0 present, titleView stays visible, the panel stacks titleView over
        // countLabel and five rows go in; otherwise titleView is hidden and only three rows go in.
        if(hasPlayer1) {
            // infoPanel sits 2 below headerView here and 6 below it in the other branch.
            Engine.setPosition(infoPanel.posX,   (short)(headerView.height+ 2),     infoPanel);

            Engine.setVisible(true, (Widget2) titleView);
            Engine.setSize((short)(pageLabel.width+ countLabel.width+ 1)
                , (short)(titleView.height+countLabel.height)
                , this.panel);
            // Centers the panel in a 176-wide area; e.g. a 100-wide panel starts at x 38.
            Engine.setPosition((short)((176-this.panel.width)/2), this.panel.posY, this.panel);
        
            // Positions 0 to 4 are filled in order.
            Engine.insert(menu, iconWidget, 0, 0);
            Engine.insert(menu, statusPanel, 1, 0);
            Engine.insert(menu, buttonPanel, 2, 0);
            Engine.insert(menu, this.panel, 3, 2);
            Engine.insert(menu, backgroundView, 4, 2);
        
            Engine.setPosition(countLabel.posX, (short)0, countLabel);
            // listView and pageLabel are centered vertically in the panel; e.g. a panel 30 high
            // and a label 12 high give y 9.
            Engine.setPosition((this).listView.posX, (short)((this.panel.height-(this).listView.height)/2), (this).listView);
            Engine.setPosition(pageLabel.posX, (short)((this.panel.height-pageLabel.height)/2), pageLabel);
        }
        else {
            Engine.setPosition(infoPanel.posX, (short)(headerView.height+ 6),    infoPanel);

            Engine.setVisible(false, (Widget2) titleView);
            Engine.setSize((short)(pageLabel.width+ countLabel.width+ 1)
                , pageLabel.height
                , this.panel);
            Engine.setPosition((short)((176-this.panel.width)/2), this.panel.posY, this.panel);
        
            Engine.insert(menu, iconWidget, 0, 0);
            Engine.insert(menu, statusPanel, 1, 0);
            Engine.insert(menu, this.panel, 2, 2);
        
            // Here listView and pageLabel are top-aligned, and countLabel is centered against
            // pageLabel's height.
            Engine.setPosition((this).listView.posX, (short)0, (this).listView);
            Engine.setPosition(pageLabel.posX, (short)0, pageLabel);
            Engine.setPosition(countLabel.posX, (short)((pageLabel.height-countLabel.height)/2), countLabel);
        }
        // mark is the position after the rows just inserted, 5 or 3, so entry 1's rows follow
        // them.
        int mark =       menu.count;
        
        // With entry 1 present, five more rows go in and bodyLabel shows its accuracy; otherwise
        // bodyLabel is hidden, three rows go in and the hint shows its progress.
        if(hasPlayer2) {
            Engine.setSize((short)(scoreValue.width+scoreLabel.width+ 1)
                , (short)(bodyLabel.height+scoreLabel.height)
                , detailWidget);
            Engine.setPosition((short)((176-detailWidget.width)/2), detailWidget.posY, detailWidget);

            Engine.insert(menu, headerWidget, mark, 2);
            Engine.insert(menu, hintWidget, mark+ 1, 0);
            Engine.insert(menu, subtitleWidget, mark+ 2, 0);
            Engine.insert(menu, detailWidget, mark+ 3, 2);
            Engine.insert(menu, footerWidget, mark+ 4, 2);

            Engine.setPosition(scoreLabel.posX, (short)0, scoreLabel);
            Engine.setPosition(nameValue.posX, (short)((detailWidget.height-nameValue.height)/2), nameValue);
            Engine.setPosition(scoreValue.posX, (short)((detailWidget.height-scoreValue.height)/2), scoreValue);

            // bodyLabel reads accuracy followed by a percent sign, e.g. 87 gives 87%.
            s = new PackedText(player2.accuracy);
            Engine.append(Engine.text("%").chars, s);
            Engine.setText(s, true, bodyLabel);
            Engine.setSize(bodyLabel.lineWidths[0], bodyLabel.height, bodyLabel);

            ActorRecord[] pictures =      new ActorRecord[2];
            // Records 7 and 9 from the same resource become the hint label's fonts; the other
            // branch uses record 9 twice.
            pictures[0] = Engine.recordAt(Engine.resource(3506283), 7);
            pictures[1] = Engine.recordAt(Engine.resource(3506283), 9);
        
            hintLabel = (TileDrawable)Engine.child(0, hintWidget);
            Engine.setFonts(pictures, (short)(pictures.length), hintLabel);
            
            short[] digits = new short[9];
            for(int i= 0; i< 9; i++) digits[i] = 0;

            // The score is formatted into the nine-entry digit buffer, which is then appended as
            // the hint text.
            Engine.formatNumber(digits, player2.score);

            PackedText scoreText=     new PackedText();
            PackedText starText=     new PackedText();
            Engine.append(digits, scoreText);
            // String 163 is appended once per star; with stars at -1 or 0 nothing is appended.
            for(int i= 0; i< player2.stars; i++) Engine.append(Engine.getString(Engine.resource(-2143387546), 163).chars, starText);

            TileDrawable starLabel = (TileDrawable)Engine.child(0, subtitleWidget);

            Engine.setText(scoreText, true, hintLabel);
            Engine.setText(starText, true, starLabel);

            // Language 12 puts string 156 before the best value; every other language puts it
            // after.
            if(Engine.languageId() == 12) {
                PackedText bestText = new PackedText(Engine.getString(Engine.resource(-2143387546), 156));
                Engine.append(new PackedText(player2.best).chars, bestText);
                Engine.setText(bestText, true, (TileDrawable)Engine.child(0, footerWidget));
            }
            else {
                s = new PackedText(player2.best);
                Engine.append(Engine.getString(Engine.resource(-2143387546), 156).chars, s);
                Engine.setText(s, true, (TileDrawable)Engine.child(0, footerWidget));
            }
        }
        else {
            Engine.setVisible(false, bodyLabel);
            Engine.setSize((short)(scoreValue.width+scoreLabel.width+ 1)
                , scoreValue.height
                , detailWidget);
            Engine.setPosition((short)((176-detailWidget.width)/2), detailWidget.posY, detailWidget);

            Engine.insert(menu, headerWidget, mark, 6);
            Engine.insert(menu, hintWidget, mark+ 1, 0);
            Engine.insert(menu, detailWidget, mark+ 2, 2);

            Engine.setPosition(nameValue.posX, (short)0, nameValue);
            Engine.setPosition(scoreValue.posX, (short)0, scoreValue);
            Engine.setPosition(scoreLabel.posX, (short)((scoreValue.height-scoreLabel.height)/2), scoreLabel);

            // The hint reads progress, a percent sign, then string 157.
            s = new PackedText(player2.progress);
            Engine.append(Engine.text("%").chars, s);
            Engine.append(Engine.getString(Engine.resource(-2143387546), 157).chars, s);
            
            hintLabel = (TileDrawable)Engine.child(0, hintWidget);
            Engine.setText(s, true, hintLabel);
                
            ActorRecord[] pictures =      new ActorRecord[2];
            pictures[0] = Engine.recordAt(Engine.resource(3506283), 9);
            pictures[1] = Engine.recordAt(Engine.resource(3506283), 9);
        
            Engine.setFonts(pictures, (short)(pictures.length), hintLabel);
        }
        
        // extraPanel starts just under infoPanel and fills the rest of footer's height, e.g.
        // footer 200 and y 120 give 80.
        Engine.setPosition(extraPanel.posX, (short)(infoPanel.posY + infoPanel.height), extraPanel);
        Engine.setSize(extraPanel.width, (short)(footer.height - extraPanel.posY), extraPanel);
        
        // menu first takes extraPanel's full height; maxy keeps that height for the check below.
        Engine.setSize(menu.width, extraPanel.height, menu);
        short          maxy = menu.height;
        Widget2         item = Engine.item(menu.count - 1, menu);
        // y is the bottom edge of the last menu row.
        int          y = item.posY + item.height;

        // shrink the menu and footer when the content is shorter than the area
        if(y < maxy) {
            Engine.setSize(menu.width, (short)(y), menu);
            Engine.setSize(extraPanel.width, menu.height, extraPanel);

            // The footer height becomes extraPanel's new bottom, e.g. posY 120 plus height 60
            // gives 180.
            y = extraPanel.posY+ extraPanel.height;
            Engine.setSize(footer.width, (short)(y), footer);
            // Re-anchored at 88,104 after the resize, the same point used when collapsing in
            // onKeyReleased.
            Engine.setOrigin((short)88,    (short)104,      footer);
        }
    }
}
