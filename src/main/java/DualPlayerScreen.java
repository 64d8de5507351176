// dual player vs screen
public final class DualPlayerScreen extends ResultScreen {
    public Scroller        timerTask;
    public ClipGroup       boardWidget;
    
    public ClipGroup       iconWidget;
    public ClipGroup       subtitleWidget;
    public ClipGroup       headerWidget;
    public ClipGroup       hintWidget;
    public ResourceSlot      nameValue;
    public ResourceSlot      scoreValue;
    public TileDrawable     scoreLabel;
    public TileDrawable     bodyLabel;
    public ClipGroup       detailWidget;
    public ClipGroup       footerWidget;

    public DualPlayerScreen(int id, int idx) { super(id, idx); }

    /**
     * Binds the widgets this screen adds from its own bundle; indices 27 to 36 must match that
     * bundle's layout.
     */
    @Override public final void onEnter() {
        super.onEnter();

        hintWidget =      Engine.groupAt(this.bundle, 29);
        subtitleWidget =     Engine.groupAt(this.bundle, 30);
        nameValue =           Engine.slotAt(this.bundle, 31);
        scoreValue =          Engine.slotAt(this.bundle, 32);
        scoreLabel =       Engine.labelAt(this.bundle, 33);
        bodyLabel =     Engine.labelAt(this.bundle, 34);
        footerWidget =       Engine.groupAt(this.bundle, 35);
        
        iconWidget =       Engine.groupAt(this.bundle, 27);
        headerWidget =      Engine.groupAt(this.bundle, 28);
        detailWidget =      Engine.groupAt(this.bundle, 36);
    }

    @Override public final void refresh() {
        super.refresh();

        // A fresh scroller per refresh; releaseAll stops it and clears the reference, so refresh
        // and releaseAll must stay paired.
        timerTask = new Scroller(false, false, 1000, 33, 1);

        // Wraps resultLabel in a clipping group of the label's original size, so a result line
        // wider than the screen scrolls inside that box instead of spilling over.
        boardWidget = new ClipGroup();
        boardWidget.clipping = true;
        Engine.setSize(resultLabel.width, resultLabel.height, boardWidget);
        Engine.setParent(resultLabel.parent, boardWidget);
        Engine.setPosition(resultLabel.x, resultLabel.y, boardWidget);

        // The label grows to the wider of its box and its first line, so a long first line keeps
        // its full width inside the clipped group.
        int                    w = resultLabel.width >= resultLabel.lineWidths[0]? resultLabel.width: resultLabel.lineWidths[0];
        
        // Reparent before resizing: the label's new size and position are taken inside the
        // clipping group, with x reset to 0.
        Engine.setParent(boardWidget, resultLabel);
        Engine.setSize((short)w, (short)Engine.measure(resultLabel.lines), resultLabel);
        Engine.setPosition((short)0, resultLabel.y, resultLabel);
        Engine.attachScroller(boardWidget, timerTask);

        VoiceSet st =      (VoiceSet)Engine.getSession(Engine.getCache());
        // Dual mode is on when either entry is present; the menu is rebuilt right after so it
        // matches the new mode.
        boolean          iscomputer = st.entry(0).present || st.entry(1).present;

        Engine.setDualMode(iscomputer, this);
        ((MainMenu)Engine.app.session).rebuild();

        Engine.bindMenu(menu, this);
    }
    
    @Override public final void releaseAll() {
        // Puts resultLabel back under the wrapper's parent before the wrapper is detached; this
        // reads boardWidget before the null check below, so releaseAll expects refresh to have
        // run.
        Engine.setParent(boardWidget.parent, resultLabel);

        if(boardWidget != null) { Engine.setParent((ClipGroup)null, boardWidget); boardWidget = null; }
        if(timerTask != null) { Engine.stopScroller(timerTask); timerTask = null; }
        Actor            st = Engine.getSession(Engine.getCache());
        // Stars of both entries are reset to -1 on leave, so the next layout does not reuse stale
        // star counts.
        st.entry(0).stars = -1;
        st.entry(1).stars = -1;
        
        super.releaseAll();
    }

    /**
     * Action 5 with no scroll target collapses the page into the hint panel and reports a change;
     * any other case falls through to the superclass.
     */
    public final boolean isBusy(int action) {
        boolean          isChanged = false;
        boolean          hasTarget = ((MainMenu)Engine.app.session).state.scroller.target != null;
        boolean          quit = !hasTarget && action == 5;

        if(quit) {
            Engine.setVisible(false, pageLabel);
            Engine.setVisible(false, actionBar);
            Engine.setVisible(true, hintPanel);

            int          count = rows.childCount;
            // Thirteen pixels per row; the gap term is multiplied by zero, so 4 rows give 52.
            short lineY = (short)(((count- 1)* 0)+ count* 13);
            
            Widget2          first = (ClipGroup)Engine.elementAt(0, (ClipGroup)rows);
            Engine.setSize(first.width,    lineY,    first);
            Engine.setSize(rows.width,    lineY,    rows);
            Engine.setSize(hintPanel.width,   lineY,    hintPanel);
            // Footer height is the result line plus the rows plus 6 pixels of margin.
            Engine.setSize(footer.width,      (short)(resultLabel.height+ lineY+ 6),  footer);
            Engine.setAnchor((short)88,    (short)104,      footer);
            Engine.setFocus((Widget2)rows, Engine.app.session);
            
            isChanged = true;
        }
        isChanged = isChanged || super.isBusy(action);

        return isChanged;
    }

    @Override public final void sendBack() {
        super.sendBack();
        Engine.setFocus(menu, Engine.app.session);
    }

    /**
     * Rebuilds the menu from scratch: first-player rows at indices 0 onward, then second-player
     * rows appended from the current child count.
     */
    public final void layoutResults() {
        super.layoutResults();

        TileDrawable panel;
        VoiceSet st =      (VoiceSet)Engine.getSession(Engine.getCache());
        Config msg1 =     st.entry(0);
        Config msg2 =     st.entry(1);
        boolean          local1 = msg1.present;
        boolean          local2 = msg2.present;

        Engine.clearChildren(menu);
        
        // Round is zero-based, so round 0 shows frame 1.
        Engine.setFrame(st.round+ 1, scoreValue);

        PackedText s = new PackedText(Engine.getString(Engine.getBundle(-2143387546), 153+ st.mode));
        
        Engine.setText(s, true, scoreLabel);
        Engine.setSize(scoreLabel.lineWidths[0], scoreLabel.height, scoreLabel);

        s = null;
        // The result text picks 44 when only entry 0 is present or it scored higher, 45 for the
        // reverse, and 46 on a tie; with neither present a shared string is shown and all 8 slots
        // are linked back into slotGroup.
        if(local1 && !local2) {
            s = Engine.getString(this.bundle, 44);
        }
        else if(!local1 && local2) {
            s = Engine.getString(this.bundle, 45);
        }
        else if(local1 && local2) {
            if(msg1.score == msg2.score) s = Engine.getString(this.bundle, 46);
            else if(msg1.score > msg2.score) s = Engine.getString(this.bundle, 44);
            else if(msg1.score < msg2.score) s = Engine.getString(this.bundle, 45);
        }
        else if(!local1 && !local2) {
            s = Engine.getString(Engine.getBundle(-2143387546), 152);

            for(int i= 0; i< 8; i++) {
                Engine.link(slotGroup, slots[i]);
            }
        }
        Engine.setText(s, true, resultLabel);
            
        if(local1) {
            Engine.setPosition(infoPanel.x,   (short)(resultLabel.height+ 2),     infoPanel);

            Engine.setVisible(true, scorePanel);
            Engine.setSize((short)(iconHolder.width+ countLabel.width+ 1)
                , (short)(scorePanel.height+countLabel.height)
                , playerPanel);
            // Centres the panel on a 176-pixel-wide screen; a 100-wide panel sits at x 38.
            Engine.setPosition((short)((176-playerPanel.width)/2), playerPanel.y, playerPanel);
        
            Engine.insert(menu, iconWidget, 0, 0);
            Engine.insert(menu, statusPanel, 1, 0);
            Engine.insert(menu, buttonPanel, 2, 0);
            // Entries 3 and 4 are only added when entry 0 is present, so the second-player rows
            // start at index 5 here and at 3 otherwise.
            Engine.insert(menu, playerPanel, 3, 2);
            Engine.insert(menu, extraPanel, 4, 2);
        
            Engine.setPosition(countLabel.x, (short)0, countLabel);
            Engine.setPosition((this).listView.x, (short)((playerPanel.height-(this).listView.height)/2), (this).listView);
            Engine.setPosition(iconHolder.x, (short)((playerPanel.height-iconHolder.height)/2), iconHolder);
        }
        else {
            Engine.setPosition(infoPanel.x, (short)(resultLabel.height+ 6),    infoPanel);

            Engine.setVisible(false, scorePanel);
            Engine.setSize((short)(iconHolder.width+ countLabel.width+ 1)
                , iconHolder.height
                , playerPanel);
            Engine.setPosition((short)((176-playerPanel.width)/2), playerPanel.y, playerPanel);
        
            Engine.insert(menu, iconWidget, 0, 0);
            Engine.insert(menu, statusPanel, 1, 0);
            Engine.insert(menu, playerPanel, 2, 2);
        
            Engine.setPosition((this).listView.x, (short)0, (this).listView);
            Engine.setPosition(iconHolder.x, (short)0, iconHolder);
            Engine.setPosition(countLabel.x, (short)((iconHolder.height-countLabel.height)/2), countLabel);
        }
        // Insert point for the second-player rows, taken after the first block so both branches
        // above can differ in length.
        int mark =       menu.childCount;
        
        if(local2) {
            Engine.setSize((short)(scoreValue.width+scoreLabel.width+ 1)
                , (short)(bodyLabel.height+scoreLabel.height)
                , detailWidget);
            Engine.setPosition((short)((176-detailWidget.width)/2), detailWidget.y, detailWidget);

            Engine.insert(menu, headerWidget, mark, 2);
            Engine.insert(menu, hintWidget, mark+ 1, 0);
            Engine.insert(menu, subtitleWidget, mark+ 2, 0);
            Engine.insert(menu, detailWidget, mark+ 3, 2);
            Engine.insert(menu, footerWidget, mark+ 4, 2);

            Engine.setPosition(scoreLabel.x, (short)0, scoreLabel);
            Engine.setPosition(nameValue.x, (short)((detailWidget.height-nameValue.height)/2), nameValue);
            Engine.setPosition(scoreValue.x, (short)((detailWidget.height-scoreValue.height)/2), scoreValue);

            s = new PackedText(msg2.accuracy);
            Engine.append(Engine.fromString("%").chars, s);
            Engine.setText(s, true, bodyLabel);
            Engine.setSize(bodyLabel.lineWidths[0], bodyLabel.height, bodyLabel);

            ActorRecord[] doms =      new ActorRecord[2];
            doms[0] = Engine.getPicture(Engine.getBundle(3506283), 7);
            doms[1] = Engine.getPicture(Engine.getBundle(3506283), 9);
        
            panel = (TileDrawable)Engine.elementAt(0, hintWidget);
            Engine.setPictures(doms, (short)(doms.length), panel);
            
            // Nine zeroed cells hold the digits that writeNumber fills from the score before they
            // are copied into the text.
            short[] colors = new short[9];
            for(int i= 0; i< 9; i++) colors[i] = 0;

            Engine.writeNumber(colors, msg2.score);

            PackedText s1=     new PackedText();
            PackedText s2=     new PackedText();
            Engine.append(colors, s1);
            // One star glyph per star; a count of -1 set on release adds none.
            for(int i= 0; i< msg2.stars; i++) Engine.append(Engine.getString(Engine.getBundle(-2143387546), 163).chars, s2);

            TileDrawable starLabel = (TileDrawable)Engine.elementAt(0, subtitleWidget);

            Engine.setText(s1, true, panel);
            Engine.setText(s2, true, starLabel);

            // On level 12 the label text comes before the best value; on other levels the value
            // comes first.
            if(Engine.getLevel() == 12) {
                PackedText s3 = new PackedText(Engine.getString(Engine.getBundle(-2143387546), 156));
                Engine.append(new PackedText(msg2.best).chars, s3);
                Engine.setText(s3, true, (TileDrawable)Engine.elementAt(0, footerWidget));
            }
            else {
                s = new PackedText(msg2.best);
                Engine.append(Engine.getString(Engine.getBundle(-2143387546), 156).chars, s);
                Engine.setText(s, true, (TileDrawable)Engine.elementAt(0, footerWidget));
            }
        }
        else {
            Engine.setVisible(false, bodyLabel);
            Engine.setSize((short)(scoreValue.width+scoreLabel.width+ 1)
                , scoreValue.height
                , detailWidget);
            Engine.setPosition((short)((176-detailWidget.width)/2), detailWidget.y, detailWidget);

            // With no second entry only three rows are added, and the header gets anchor 6 instead
            // of 2.
            Engine.insert(menu, headerWidget, mark, 6);
            Engine.insert(menu, hintWidget, mark+ 1, 0);
            Engine.insert(menu, detailWidget, mark+ 2, 2);

            Engine.setPosition(nameValue.x, (short)0, nameValue);
            Engine.setPosition(scoreValue.x, (short)0, scoreValue);
            Engine.setPosition(scoreLabel.x, (short)((scoreValue.height-scoreLabel.height)/2), scoreLabel);

            s = new PackedText(msg2.progress);
            Engine.append(Engine.fromString("%").chars, s);
            Engine.append(Engine.getString(Engine.getBundle(-2143387546), 157).chars, s);
            
            panel = (TileDrawable)Engine.elementAt(0, hintWidget);
            Engine.setText(s, true, panel);
                
            ActorRecord[] doms =      new ActorRecord[2];
            doms[0] = Engine.getPicture(Engine.getBundle(3506283), 9);
            doms[1] = Engine.getPicture(Engine.getBundle(3506283), 9);
        
            Engine.setPictures(doms, (short)(doms.length), panel);
        }
        
        Engine.setPosition(pageLabel.x, (short)(infoPanel.y + infoPanel.height), pageLabel);
        // The page runs from below infoPanel to the bottom of the footer.
        Engine.setSize(pageLabel.width, (short)(footer.height - pageLabel.y), pageLabel);
        
        Engine.setSize(menu.width, pageLabel.height, menu);
        short          maxy = menu.height;
        // Bottom of the last child; an empty menu would make this index -1, and the first block
        // always adds rows here.
        Widget2         item = Engine.childAt(menu.childCount - 1, menu);
        int          y = item.y + item.height;

        // shrink the menu and footer when the content is shorter than the area
        if(y < maxy) {
            Engine.setSize(menu.width, (short)(y), menu);
            Engine.setSize(pageLabel.width, menu.height, pageLabel);

            y = pageLabel.y+ pageLabel.height;
            Engine.setSize(footer.width, (short)(y), footer);
            // Re-anchored at 88,104 after the resize, the same point used when collapsing in
            // isBusy.
            Engine.setAnchor((short)88,    (short)104,      footer);
        }
    }
}
