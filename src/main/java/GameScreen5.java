/**
 * A scrolling selection screen whose layout pieces are looked up in onEnter, filled in refresh and
 * dropped in releaseAll. refresh titles the screen from the selected slot's texts and loads four
 * list items when stage is 0, three otherwise. It then shows stored best scores for stage 0, or
 * places viewB and the list for other stages, and starts delayedTimer and dialogBox. Key codes 147
 * to 153 write a choice into the cached Actor before the base handler sees them, and 185 reopens
 * the screen. onFrame counts time so that delayedTimer's active flag is cleared after 2000 units,
 * and releaseAll resets it for the next refresh.
 */
public final class GameScreen5 extends ScrollScreen {

    public short[][] tables = null;
    public DataChunk[] buttons = null;

    public ResourceSlot layerA;
    public TileDrawable titleBox;
    public ResourceSlot layerB;
    public GlyphSet[] sprites = null;
    public GlyphSet sprite2, iconA;
    public SpriteShapeState scoreBox;
    public Cell cameraMain;

    public ClipGroup viewMain;
    public ClipGroup viewB;
    /**
     * 0 selects the four-entry score list; any other value gives three entries and uses viewB.
     */
    public int stage;

    public Scroller soundMain;

    /**
     * Time summed by onFrame since the last releaseAll reset, compared against 2000.
     */
    public int elapsed;
    public ContainerNode delayedTimer;

    /**
     * After the base behaviour, the screen is dismissed with the engine and layerA, looked up in
     * onEnter, is shown again.
     */
    @Override
    public final void sendBack() {
        super.sendBack();
        Engine.dismiss(this);
        Engine.setVisible(true, this.layerA);
    }

    @Override
    public final void onFrame(int time, int delta) {
        // elapsed keeps growing past the threshold, so delayedTimer.active is cleared again on
        // every later frame until releaseAll zeroes elapsed.
        this.elapsed += delta;
        // After 2000 accumulated time units delayedTimer runs (active is its paused flag).
        if (this.elapsed > 2000) {
            this.delayedTimer.active = false;
        }
    }

    /**
     * Some keys are remapped before the base check; only 185 returns true without calling
     * super.isLocked.
     */
    @Override
    public final boolean isLocked(int key) {
        boolean hasHandled = false;
        switch (key) {
            case 147:
            case 148:
            case 149:
            case 150: {
                // Example: key 147 stores selected 1, 148 stores 0, 149 stores 2 and 150 stores 3
                // on the cached Actor; all four then reach the base check as 135.
                int selected = -1;
                switch (key) {
                    case 147: { selected = 1; break; }
                    case 148: { selected = 0; break; }
                    case 149: { selected = 2; break; }
                    case 150: { selected = 3; break; }
                }
                Engine.resolve(Engine.getCache()).selected = selected;
                // passed on to the base handler as a generic key
                key = 135;
                break;
            }
            case 151:
            case 152:
            case 153: {
                Actor state = Engine.resolve(Engine.getCache());
                // Keys 151, 152 and 153 store 0, 1 and 2 in the cached Actor's previous field.
                int previous = -1;
                switch (key) {
                    case 151: { previous = 0; break; }
                    case 152: { previous = 1; break; }
                    case 153: { previous = 2; break; }
                }
                state.previous = previous;
                // passed on to the base handler as a generic key
                key = 220;
                break;
            }
            case 185: {
                // Only this key bypasses super.isLocked: the screen is shown again and
                // Engine.setup is called with savedSelection and cursor.
                hasHandled = true;
                Engine.showScreen(this);
                Engine.setup(this.savedSelection, false, false, true, this.cursor);
                break;
            }
        }
        if (!hasHandled) {
            return super.isLocked(key);
        }
        return true;
    }

    /**
     * Events -127 and -126 from an Actor2 of kind 5 are acted on only while the session's popups
     * have no target. For -127 on an attached actor, the first two tiles inside its first child
     * group get record 9 of the resource as font when pressed, and record 7 otherwise. For -126,
     * child 3 is shown when the actor is detached and hidden when attached.
     */
    @Override
    public final boolean handleEvent(Widget2 widget, int event, int action) {
        boolean handled = false;
        int noDialog = 0;
        if (((MainMenu) Engine.app.session).state.popups.target == null) {
            noDialog = 1;
        }
        if ((noDialog != 0) && (event == -127) && (widget instanceof Actor2)) {
            Actor2 actor = (Actor2) widget;
            if (actor.kind == 5) {
                handled = true;
                if (actor.attached) {
                    TileDrawable firstTile = (TileDrawable) Engine.child(0, (ClipGroup) Engine.child(0, actor));
                    TileDrawable secondTile = (TileDrawable) Engine.child(1, (ClipGroup) Engine.child(0, actor));
                    if (actor.pressed) {
                        ActorRecord firstImage = Engine.recordAt(Engine.resource(3506283), 9);
                        ActorRecord secondImage = Engine.recordAt(Engine.resource(3506283), 9);
                        Engine.setFont(firstImage, firstTile); Engine.setFont(secondImage, secondTile);
                    } else {
                        ActorRecord firstImage = Engine.recordAt(Engine.resource(3506283), 7);
                        ActorRecord secondImage = Engine.recordAt(Engine.resource(3506283), 7);
                        Engine.setFont(firstImage, firstTile); Engine.setFont(secondImage, secondTile);
                    }
                }
            }
        } else {
            // The popup check is repeated because this branch is also reached when the first test
            // failed only on the event code or widget type.
            noDialog = 0;
            if (((MainMenu) Engine.app.session).state.popups.target == null) {
                noDialog = 1;
            }
            if ((noDialog != 0) && (event == -126) && (widget instanceof Actor2)) {
                Actor2 actor = (Actor2) widget;
                if (actor.kind == 5) {
                    ResourceSlot childSlot = (ResourceSlot) Engine.child(3, (ClipGroup) Engine.child(0, actor));
                    boolean detached;
                    if (actor.attached) {
                        detached = false;
                    } else {
                        detached = true;
                    }
                    Engine.setVisible(detached, childSlot);
                }
            }
        }

        // This check does not set handled, so a -111 from the cursor still reaches
        // super.handleEvent after the dismiss.
        if (widget == this.cursor && event == -111) {
            Engine.dismiss(this);
        }

        // Only -127 from a kind-5 Actor2 counts as handled; -126 still goes to the base handler
        // after its visibility change.
        if (!handled) {
             return super.handleEvent(widget, event, action);
        }
        return true;
    }

    public GameScreen5(int screenPlus, int header, int type) {
        // type becomes stage; buttons and sprites stay null until onEnter builds them.
        super(screenPlus, header);
        this.buttons = null;
        this.sprites = null;
        this.stage = type;
    }

    @Override
    public final void onEnter() {
            super.onEnter();
            // Layout lookups use fixed indexes: 4 for the title, 5 and 7 for the two clip groups,
            // 17 to 20 for sprite glyphs, 13 to 16 for tables and 30 for delayedTimer.
            this.titleBox = Engine.findLabel(layout, 4);
            this.viewMain = Engine.clipAt(layout, 5);
            this.viewB = Engine.clipAt(layout, 7);
            // Both glyph sets come from records 1 and 0 of the same resource and are loaded again
            // on every enter.
            this.sprite2 = Engine.loadGlyphs(Engine.resource(229383), 1);
            this.iconA = Engine.loadGlyphs(Engine.resource(229383), 0);
            this.sprites = new GlyphSet[4];
            for (int k = 0; k < 4; k++) this.sprites[k] = Engine.loadGlyphs(layout, 17+k);
            this.layerA = Engine.slotAt(layout, 21);
            this.layerB = Engine.slotAt(layout, 22);
            this.buttons = new DataChunk[4];
            this.tables = new short[4][];
            for (int k = 0; k < 4; k++) {
                this.tables[k] = Engine.findTable(layout, 13 + k);
                // Button chunks are records 310 to 313 of a shared resource, filled in the same
                // loop as tables[k].
                this.buttons[k] = Engine.chunkAt(Engine.resource(32769), 310+k);
            }
            this.scoreBox = Engine.shapeAt(layout, 11);
            this.cameraMain = Engine.findCell(layout, 12);
            this.delayedTimer = Engine.timerAt(layout, 30);

            // Only stage 1 rewrites label 8 with string 3; other stages keep the layout's text.
            if (stage == 1) {
                TileDrawable level = Engine.findLabel(layout, 8);
                Engine.setText(Engine.getString(Engine.resource(-2143387546), 3), true, level);
            }
    }

    @Override
    public final void releaseAll() {
        // All cleanup here depends on soundMain, which refresh creates; if there has been no
        // refresh since the last release, only super.releaseAll runs.
        if (this.soundMain != null) {
            // Attaching the scroller to a null group detaches it from its view before the
            // reference is dropped.
            Engine.attachScroller((ClipGroup)null, this.soundMain);
            this.soundMain = null;
            for (int k = 0; k < 4; k++) {
                if (this.tables != null && this.tables[k] != null) this.tables[k] = null;
                if (this.buttons != null && this.buttons[k] != null) {
                    this.buttons[k] = null;
                }
            }
            if (this.tables != null) this.tables = null;
            if (this.buttons != null) this.buttons = null;
            if (this.scoreBox != null) {
                this.scoreBox = null;
            }
            if (this.sprites != null) {
                for (int k = 0; k < 4; k++) {
                    if (this.sprites[k] != null) {
                        this.sprites[k] = null;
                    }
                }
                this.sprites = null;
            }
            if (this.delayedTimer != null) {
                ContainerNode node = this.delayedTimer;
                // delayedTimer is reset to position 0 and made active again, and elapsed to 0, so
                // the next refresh starts it from the beginning.
                node.position = 0;
                node.active = true;
                this.elapsed = 0;
                Engine.stop((Listener) this.delayedTimer);
            }
            if (this.dialogBox != null) Engine.stop(this.dialogBox);
        }

        // The base release runs in every case, after this screen's own fields are cleared.
        super.releaseAll();
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Bit 0x1 is set in the cursor's wrap mode on each refresh, and the other bits are kept.
        this.cursor.wrapMode |= 0x1;

        // A new scroller is built on each refresh; releaseAll detaches and clears it.
        this.soundMain = new Scroller(false, false, 1000, 0x21, 1);
        // The cached Actor supplies the slot index for the title and, for non-zero stages, the
        // selected value bound at the end.
        Actor actor = Engine.resolve(Engine.getCache());

        int slotIndex = actor.cursor;

        // title: "<extra> - <hint>"
        PackedText text = new PackedText();
        SlotState slot = Engine.slotTable().slots[slotIndex];
        Engine.append(slot.extraText.chars, text);
        Engine.append(Engine.text(" - ").chars, text);
        Engine.append(slot.hintText.chars, text);
        Engine.setText(text, true, this.titleBox);
        TileDrawable title = this.titleBox;
        ActorRecord image = this.titleBox.font;
        // The title box is resized to the measured width of its new text in its own font, keeping
        // its height.
        Engine.setSize((short) Engine.width(Engine.textOf(this.titleBox), image), this.titleBox.height, title);

        Engine.attachScroller(this.viewMain, this.soundMain);

        // selectedLevel is read from the cached Actor's cursor, the same field used above as the
        // slot index.
        int selectedLevel = Engine.resolve(Engine.getCache()).cursor;
        // Stage 0 loads items 23 to 26 of the resource; other stages load 27 to 29, since idOffset
        // is 4 and count is 3.
        int count = (this.stage == 0) ? 4 : 3;
        int idOffset = (this.stage == 0) ? 0 : 4;
        // Capacity is set to the item count before the items are inserted at positions 0 to count
        // minus 1.
        Engine.setCapacity(count, (ItemGroup)this.cursor);


        for (int k = 0; k < count; k++) {
            Actor2 item = Engine.loadItem(Engine.resource(1048608), 23+idOffset+k);
            Engine.insert((ItemGroup) this.cursor, item, k);
        }

        if (this.stage == 0) {
            // show the stored score of each entry; entries without a score get their label centered
            for (int k = this.cursor.count - 1; k > -1; k--) {
                 Actor2 row = Engine.item(k, this.cursor);

                 // Row k shows bestScores[selectedLevel][k], so row order matches the score
                 // table's column order.
                 int value = ((MainMenu) Engine.app.session).state.progress.bestScores[selectedLevel][k];

                 if (value == 0) {
                    Widget2 label = (TileDrawable) Engine.child(0, (ClipGroup) Engine.child(0, row));
                    // Centering uses integer halving: with owner height 40 and label height 15 the
                    // label moves to y 12 and keeps its x.
                    Engine.setPosition(label.posX, (short)((label.owner.height - label.height)/2), label);
                 }
                 TileDrawable scoreText = (TileDrawable) Engine.child(1, (ClipGroup) Engine.child(0, row));

                 if (value != 0) {
                    // Nine zeroed digits are filled by formatNumber with the score and wrapped as
                    // text; a zero score leaves the score label as loaded.
                    short[] digits = new short[9];
                    for (int k2 = 0; k2 < 9; k2++) {
                        digits[k2] = 0;
                    }
                    Engine.formatNumber(digits, value);
                    Engine.setText(new PackedText(digits), true, scoreText);
                }
            }
        } else {
            // viewB is placed vertically by arithmetic: with viewB height 30, y is (151 - (43 +
            // 30)) / 2 = 39.
            int y = (151-(43+this.viewB.height))/2;
            Engine.setPosition(this.viewB.posX, (short)(y), this.viewB);

            // The list sits one unit below viewB at x 2, so with the numbers above it starts at y
            // 70; it and its body both get height 42 with unchanged width.
            Engine.setPosition(((short) 2), (short)(y+this.viewB.height+1), this.cursor);
            Engine.setSize(this.cursor.width, (short)42, this.cursor);
            Engine.setSize(this.cursor.width, (short)42, this.cursor.body);
        }

        Engine.showScreen(this);

        Engine.configurePanel(this.cursor, 3, this.savedSelection, 1);

        // Only the first button chunk is shown in cameraMain.
        Engine.setImage(this.buttons[0], this.cameraMain);
        // delayedTimer is started here, but its active flag, set again in releaseAll, holds it
        // until onFrame clears the flag after 2000.
        Engine.play((Listener)this.delayedTimer);
        Engine.play((Listener)this.dialogBox);

        if (this.stage == 0) {
            Engine.setVisible(false, this.viewB);
        } else {
            // Other stages bind child 1 of viewB to the stored selected value plus one; for
            // example, selected 0 from key 148 binds 1.
            Engine.bind(actor.selected+1, (ResourceSlot) Engine.child(1, this.viewB));
        }
    }
}
