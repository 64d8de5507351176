/**
 * A level screen that lists entries from up to ten category tabs, shows the player's three
 * currency totals, and runs several timed animations. onEnter caches widgets, timers, slots and
 * image chunks by index, most of them from one resource. refresh then builds the rows of each
 * unlocked category, fills the currency labels, creates 15 slots on the panel, calls updateArrows
 * and starts the select and open timers. updateArrows re-lays out the selected tab; it switches
 * between an empty-category view and a detail view that shows either the right panel widget or a
 * shortfall message. onMove is driven by tick deltas and releaseAll stops and drops the timers
 * before the superclass release.
 */
public final class BattleScreen extends LevelScreen {
    public PackedText title;
    public TileDrawable messageLabel;
    public TileDrawable nameLabel;
    public TileDrawable statusLabel;
    public Cell portrait;
    public Cell cursorSprite;
    public TileDrawable infoLabel;
    public TileDrawable scoreLabel;
    public TileDrawable levelLabel;
    public DataSource dataSource;
    public ContainerNode selectTimer;
    public ContainerNode fadeTimer;
    public ContainerNode flashTimer;
    /**
     * Started when the highlight appears; onMove hides the highlight once its position reaches
     * limit.
     */
    public ContainerNode countdown;
    public ResourceSlot highlight;
    public ResourceSlot frameSlot;
    public ClipGroup panel;
    public ContainerNode readyTimer;
    public ContainerNode pauseTimer;
    public ContainerNode panTimer;
    /**
     * Built only in refresh, so onMove's random pan and releaseAll's detach loop both depend on
     * refresh having run.
     */
    public ResourceSlot[] slots;
    /**
     * Set to 15 by refresh; onMove uses it as the upper bound when picking a random pan target,
     * and releaseAll skips the slot loop while it is 0.
     */
    public int slotCount;
    /**
     * Three image chunks loaded in onEnter; onMove gives the highlight one of them at random.
     */
    public DataChunk[] frames;
    /**
     * Counts ticks while the countdown is stopped; at 1500 the highlight is shown again.
     */
    public int elapsedTicks;
    public short highlightMinX;
    public short highlightMinY;
    public short highlightMaxY;
    /**
     * Created once in the constructor, disabled at the end of refresh, reset in onExit and
     * released in releaseAll.
     */
    public GameStage inputHandler;
    /**
     * Countdown position at which the highlight is hidden; onEnter sets it to 120.
     */
    public int limit;
    /**
     * Counts ticks while the ready animation is stopped; at 1500 a pan to a random slot starts.
     */
    public int idleTicks;

    /**
     * Advances three independent effects on each tick from delta: restarting the ready and pause
     * pair, panning after idle time, and showing or hiding the highlight.
     */
    @Override
    public void onMove(int time, int delta) {
        // Once the ready animation has reached 400 it is rewound and stopped, the screen is
        // redrawn, and the pause animation is replayed from 0; rewinding means position 0 and
        // active true before stop or play, with active cleared again after play.
        if (this.readyTimer.position >= 400) {
            this.readyTimer.position = 0;
            this.readyTimer.active = true;
            Engine.stop(this.readyTimer);
            Engine.redrawScreen(this);
            this.pauseTimer.position = 0;
            this.pauseTimer.active = true;
            Engine.stop(this.pauseTimer);
            Engine.play(this.pauseTimer);
            this.pauseTimer.active = false;
        }
        // idle time only accumulates while the ready animation is not running
        if (!Engine.isRunning(this.readyTimer)) {
            this.idleTicks += delta;
        } else {
            this.idleTicks = 0;
        }
        // For example, with a delta of 50 per tick the pan fires after 30 idle ticks; idleTicks is
        // zeroed first so the next pan needs another full wait.
        if (this.idleTicks >= 1500) {
            this.idleTicks = 0;
            this.panTimer.position = 0;
            this.panTimer.active = true;
            // The pan timer's first child is cast to FrameCounter and pointed at a slot chosen by
            // Engine.randomInt(0, slotCount - 1).
            FrameCounter panCounter = (FrameCounter) this.panTimer.children.elementAt(0);
            panCounter.next = this.slots[Engine.randomInt(0, this.slotCount - 1)];
            panCounter.delay = panCounter.delay;
            panCounter.flag = 0;
            Engine.play(this.panTimer);
            this.panTimer.active = false;
        }
        // Because this only counts while the countdown is stopped, the 1500 tick wait begins after
        // the previous highlight has been hidden.
        if (!Engine.isRunning(this.countdown)) {
            this.elapsedTicks += delta;
        }
        // Stopping the countdown here makes Engine.isRunning false again, which lets elapsedTicks
        // resume counting towards the next highlight.
        if (this.countdown.position >= this.limit) {
            this.countdown.position = 0;
            this.countdown.active = true;
            Engine.stop(this.countdown);
            Engine.setVisible(false, this.highlight);
        }
        // show the highlight with a random frame at a random spot
        if (this.elapsedTicks >= 1500) {
            this.elapsedTicks = 0;
            // Engine.randomInt(0, 2) indexes the three-element frames array loaded in onEnter.
            int frame = Engine.randomInt(0, 2);
            this.highlight.dataSource.image = this.frames[frame];
            // X is random between highlightMinX and 176, shifted left by half the width so the point
            // is the centre; Y is random between highlightMinY and highlightMaxY, 36 to 76.
            Engine.setPosition((short) (Engine.randomShort(this.highlightMinX, (short) 176) - (this.highlight.width / 2)), Engine.randomShort(this.highlightMinY, this.highlightMaxY), this.highlight);
            // The highlight is bound, shown and its countdown played from 0, which halts
            // elapsedTicks until the countdown reaches limit.
            Engine.bind(0, this.highlight);
            Engine.setVisible(true, this.highlight);
            Engine.play(this.countdown, 0);
        }
    }

    /**
     * slots and frames start null; onEnter fills frames and refresh fills slots, and releaseAll
     * tests slots for null.
     */
    public BattleScreen(int slotId, int cameraId) {
        super(slotId, cameraId);
        this.slots = null;
        this.frames = null;
        this.inputHandler = new GameStage(this);
    }

    /**
     * Calls super.onEnter first, then caches labels, cells, timers, slots and chunks by numeric
     * index; refresh, updateArrows and onMove read these fields without null checks.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        this.focus = Engine.findLabel(Engine.resource(1572912), 15);
        this.messageLabel = Engine.findLabel(Engine.resource(1572912), 5);
        this.title = Engine.getString(Engine.resource(-2143387546), 79);
        this.nameLabel = Engine.findLabel(Engine.resource(1572912), 6);
        // Ten item groups at indexes 16 to 25, one per category tab; refresh and updateArrows
        // index them by tab number.
        for (int i = 0; i < 10; i++) {
            this.nodes[i] = (ItemGroup) Engine.clipAt(Engine.resource(1572912), 16 + i);
            Engine.configureGroup(8, this.nodes[i]);
        }
        // The portrait is a new Cell showing chunk 4 rather than a cell found in the resource;
        // releaseAll detaches it from whatever parent refresh gave it.
        this.portrait = new Cell();
        Engine.setImage(Engine.chunkAt(Engine.resource(1572912), 4), this.portrait);
        this.cursorSprite = Engine.findCell(Engine.resource(1572912), 7);
        this.statusLabel = Engine.findLabel(Engine.resource(1572912), 12);
        this.scoreLabel = Engine.findLabel(Engine.resource(1572912), 13);
        this.levelLabel = Engine.findLabel(Engine.resource(1572912), 14);
        this.selectTimer = Engine.timerAt(Engine.resource(1572912), 26);
        this.fadeTimer = Engine.timerAt(Engine.resource(1572912), 27);
        this.readyTimer = Engine.timerAt(Engine.resource(1572912), 32);
        this.pauseTimer = Engine.timerAt(Engine.resource(1572912), 33);
        this.panTimer = Engine.timerAt(Engine.resource(1572912), 34);
        this.dataSource = Engine.sheetAt(Engine.resource(1572912), 30);
        this.panel = Engine.clipAt(Engine.resource(1572912), 31);
        this.flashTimer = Engine.timerAt(Engine.resource(1572912), 28);
        this.frameSlot = Engine.slotAt(Engine.resource(1572912), 29);
        this.countdown = Engine.timerAt(Engine.resource(1572912), 39);
        this.limit = 120;
        this.highlight = Engine.slotAt(Engine.resource(1572912), 38);
        // Chunks 35, 36 and 37 fill the three frames.
        this.frames = new DataChunk[3];
        for (int i = 0; i < 3; i++) {
            this.frames[i] = Engine.chunkAt(Engine.resource(1572912), 35 + i);
        }
        // highlightMinX and the highlightMinY/highlightMaxY pair are used as random ranges for the
        // highlight position.
        this.highlightMinX = (short) 135;
        this.highlightMinY = (short) 36;
        this.highlightMaxY = (short) 76;
        this.infoLabel = Engine.findLabel(Engine.resource(1572912), 8);
    }

    /**
     * Only the input stage is reset on exit; widgets and timers are released in releaseAll.
     */
    @Override
    public void onExit() {
        Engine.resetStage(0, this.inputHandler);
    }

    /**
     * Detaches the cells, slots and panel, rewinds and stops each timer and nulls the fields, then
     * releases the input stage and ends with super.releaseAll. selectTimer, fadeTimer, flashTimer
     * and countdown are used without a null check, so this expects onEnter to have set them.
     */
    @Override
    public void releaseAll() {
        if (this.portrait != null) {
            Engine.attach((ClipGroup) null, this.portrait);
            this.portrait = null;
        }
        if (this.infoLabel != null) {
            this.infoLabel = null;
        }
        if (this.cursorSprite != null) {
            Engine.attach((ClipGroup) null, this.cursorSprite);
            this.cursorSprite = null;
        }
        if (this.nameLabel != null) {
            this.nameLabel = null;
        }
        // Restores the offset of 0, undoing the 163 that updateArrows applies.
        Engine.setPanelOffset(0, this.rightPanel);
        this.selectTimer.position = 0;
        this.selectTimer.active = true;
        Engine.stop(this.selectTimer);
        this.selectTimer = null;
        this.fadeTimer.position = 0;
        this.fadeTimer.active = true;
        Engine.stop(this.fadeTimer);
        this.fadeTimer = null;
        if (this.panTimer != null) {
            this.panTimer.position = 0;
            this.panTimer.active = true;
            Engine.stop(this.panTimer);
            this.panTimer = null;
        }
        this.flashTimer.position = 0;
        this.flashTimer.active = true;
        Engine.stop(this.flashTimer);
        this.flashTimer = null;
        this.countdown.position = 0;
        this.countdown.active = true;
        Engine.stop(this.countdown);
        this.countdown = null;
        this.frames = null;
        // openTimer is the timer that refresh starts.
        Engine.unlistenAll(this.openTimer);
        // The slots exist only after refresh, which sets slotCount to 15 along with them.
        if (this.slots != null && this.slotCount > 0) {
            for (int i = 0; i < 15; i++) {
                Engine.attach((ClipGroup) null, this.slots[i]);
            }
            this.slots = null;
        }
        if (this.readyTimer != null) {
            this.readyTimer.position = 0;
            this.readyTimer.active = true;
            Engine.stop(this.readyTimer);
            // The ready and pause timers are also passed to Engine.releaseTimer, unlike the other
            // timers.
            Engine.releaseTimer(this.readyTimer);
            this.readyTimer = null;
        }
        if (this.pauseTimer != null) {
            this.pauseTimer.position = 0;
            this.pauseTimer.active = true;
            Engine.stop(this.pauseTimer);
            Engine.releaseTimer(this.pauseTimer);
            this.pauseTimer = null;
        }
        if (this.panel != null) {
            Engine.attach((ClipGroup) null, this.panel);
            this.panel = null;
        }
        // The input stage is released before the superclass release runs.
        Engine.releaseStage(this.inputHandler);
        super.releaseAll();
    }

    /**
     * Re-lays out the selected tab. An empty list shows the portrait and message; otherwise the
     * detail widgets are shown, the cursor row is styled as affordable or short of funds, and
     * focus moves to the selected item. It then restacks the rows, builds the unlock message,
     * places the portrait above it and finally calls super.updateArrows.
     */
    @Override
    public void updateArrows() {
        ListMenu menu = Engine.listFor(this.tabs.selected, this);
        int index = menu.selected;
        int total = menu.count;
        Engine.attach((ClipGroup) null, this.detailPanel);
        // True only when the selected tab's list has no items.
        boolean showUpgrades = total == 0;
        Engine.setVisible(showUpgrades, this.portrait);
        Engine.setVisible(showUpgrades, this.messageLabel);
        Engine.setVisible(!showUpgrades, this.nameLabel);
        Engine.setVisible(!showUpgrades, this.infoLabel);
        Engine.setVisible(!showUpgrades, this.cursorSprite);
        Engine.setSelected(!showUpgrades, this.rightPanel.widget);
        Engine.setVisible(!showUpgrades, (Widget2) this.rightPanel.widget);
        // releaseAll puts this offset back to 0.
        Engine.setPanelOffset(163, this.rightPanel);
        // The row restyling and focus move only happen for an index in 0 to total - 1, so a menu
        // with no selection skips to the layout below.
        if (index >= 0 && index < total) {
            for (int i = 0; i < total; i++) {
                if (i == index) {
                    int tab = this.tabs.selected;
                    LayerEntry entry = Engine.categoryAt(tab, Engine.getCache());
                    Engine.entryAt(this.nodes[tab].cursor, entry);
                }
            }
            int tab = this.tabs.selected;
            LayerEntry entry = Engine.categoryAt(tab, Engine.getCache());
            // The focus's parent is remembered before the detach so it can be re-attached further
            // down.
            ClipGroup oldCursorParent = this.focus.owner;
            Engine.attach((ClipGroup) null, this.focus);
            int childCount = entry.bank.items.size();
            int cursorIndex = this.nodes[tab].cursor;
            // Rows are restyled only when Engine.isAvailable accepts the category's cursor.
            if (Engine.isAvailable(entry, entry.cursor)) {
                for (int i = 0; i < childCount; i++) {
                    ChannelState state = Engine.entryAt(i, entry);
                    Actor2 row = Engine.rowAt(i, this.nodes[tab]);
                    if (i == cursorIndex) {
                        // When the entry can be afforded the info label is hidden and the right
                        // panel widget is selected and shown; otherwise the widget is hidden and
                        // the info label explains the shortfall.
                        if (Engine.canAfford(state, state.counter)) {
                            Engine.setVisible(false, this.infoLabel);
                            Engine.setSelected(true, this.rightPanel.widget);
                            Engine.setVisible(true, (Widget2) this.rightPanel.widget);
                        } else {
                            Engine.setVisible(true, this.infoLabel);
                            Engine.setSelected(false, this.rightPanel.widget);
                            Engine.setVisible(false, (Widget2) this.rightPanel.widget);
                            // amount still missing in the entry's currency
                            int shortfall = 0;
                            PackedText placeholder = new PackedText("[x]");
                            Cache gameInfo = Engine.getCache();
                            // Engine.currencyOf picks which total to subtract from the price: 1
                            // the first, 2 the second, 3 the third; any other value leaves
                            // shortfall at 0. For example, a price of 500 in currency 1 with 320
                            // held gives 180.
                            int curGold = Engine.firstCurrencyOf(gameInfo.profile);
                            int curScore = Engine.secondCurrencyOf(gameInfo.profile);
                            int curKills = Engine.thirdCurrencyOf(gameInfo.profile);
                            switch (Engine.currencyOf(state)) {
                                case 1:
                                    shortfall = Engine.priceOf(state) - curGold;
                                    break;
                                case 2:
                                    shortfall = Engine.priceOf(state) - curScore;
                                    break;
                                case 3:
                                    shortfall = Engine.priceOf(state) - curKills;
                                    break;
                            }
                            PackedText shortfallText = new PackedText(shortfall);
                            PackedText message = new PackedText(Engine.getString(Engine.resource(-2143387546), 21));
                            // The shortfall's text replaces the "[x]" placeholder in string 21,
                            // over the placeholder's length, so 180 in the example is written into
                            // the message.
                            Engine.replace(Engine.indexOf(placeholder, message), shortfallText, Engine.length(placeholder.chars), message);
                            ActorRecord secondRecord = Engine.recordAt(Engine.resource(3506283), 13);
                            // The info label gets two font records, 7 then 13.
                            ActorRecord[] fonts = {Engine.recordAt(Engine.resource(3506283), 7), secondRecord};
                            // A one-letter prefix B, S or G is chosen by the same currency code;
                            // for any other code the info label's text is not set here.
                            switch (Engine.currencyOf(state)) {
                                case 1:
                                    Engine.setText(Engine.concat(new PackedText("B"), new PackedText(message)), true, this.infoLabel);
                                    break;
                                case 2:
                                    Engine.setText(Engine.concat(new PackedText("S"), new PackedText(message)), true, this.infoLabel);
                                    break;
                                case 3:
                                    Engine.setText(Engine.concat(new PackedText("G"), new PackedText(message)), true, this.infoLabel);
                                    break;
                            }
                            Engine.setFonts(fonts, (short) 2, this.infoLabel);
                        }
                        // The row's own first child is hidden and the entry name is shown instead
                        // in the detail panel, which is attached to the row at (4, 6).
                        Engine.setVisible(false, Engine.child(0, row));
                        Engine.setText(Engine.nameOf(state), true, (TileDrawable) Engine.child(0, this.detailPanel));
                        TileDrawable nameBox = (TileDrawable) Engine.child(0, this.detailPanel);
                        Engine.setFont(this.bodyFont, nameBox);
                        Engine.attach(row, this.detailPanel);
                        Engine.setPosition((short) 4, (short) 6, this.detailPanel);
                        ActorRecord[] nameFonts = {Engine.recordAt(Engine.resource(3506283), 5), Engine.recordAt(Engine.resource(3506283), 5)};
                        Engine.setFonts(nameFonts, (short) 2, (TileDrawable) Engine.child(0, this.detailPanel));
                        TileDrawable label = (TileDrawable) Engine.child(0, this.detailPanel);
                        // The name box is sized to the width of its first line and to one line
                        // height of its font.
                        Engine.setSize(((TileDrawable) Engine.child(0, this.detailPanel)).lineWidths[0], (short) Engine.lineHeight(((TileDrawable) Engine.child(0, this.detailPanel)).font), label);
                    } else {
                        // Every other row gets fonts 7 and 9 and its first child is shown again,
                        // which undoes the hiding from an earlier selection.
                        ActorRecord[] rowFonts = {Engine.recordAt(Engine.resource(3506283), 7), Engine.recordAt(Engine.resource(3506283), 9)};
                        Engine.setFonts(rowFonts, (short) 2, (TileDrawable) Engine.child(0, row));
                        Engine.setVisible(true, Engine.child(0, row));
                    }
                }
            }
            // The focus goes back to its old parent only when it still reports an owner after the
            // earlier detach.
            if (this.focus.owner != null) {
                Engine.attach(oldCursorParent, this.focus);
                Engine.bringToFront(this.focus, this.focus.owner);
                Engine.invalidate(this.focus);
            }
            Engine.redrawScreen(this);
            // The focus is then attached to the selected item at offset (2, 4) and brought to the
            // front.
            Engine.attach(Engine.item(index, menu), this.focus);
            Engine.setPosition((short) 2, (short) 4, this.focus);
            Engine.bringToFront(this.focus, this.focus.owner);
            Engine.invalidate(this.focus);
        }
        // resize the tab rows and stack them vertically
        ListMenu tabMenu = Engine.listFor(this.tabs.selected, this);
        int rowCount = tabMenu.count;
        int selectedRow = tabMenu.selected;
        for (int i = 0; i < rowCount; i++) {
            if (i == selectedRow) {
                // The selected row is 25 high and the others 13; each later row starts at the
                // previous row's y plus its height. For example, with row 0 at y 0 and selected,
                // row 1 lands at 25 and row 2 at 38.
                Engine.setSize((short) 128, (short) 25, Engine.item(i, tabMenu));
            } else {
                Engine.setSize((short) 128, (short) 13, Engine.item(i, tabMenu));
            }
            if (i > 0) {
                Actor2 currentRow = Engine.item(i, tabMenu);
                Engine.setPosition((short) 0, (short) (Engine.item(i - 1, tabMenu).posY + Engine.item(i - 1, tabMenu).height), currentRow);
            }
        }
        PackedText displayName = new PackedText(this.title);
        PackedText placeholder = new PackedText("[x]");
        int tab = this.tabs.selected;
        PackedText message = new PackedText(displayName);
        LayerEntry category = Engine.categoryAt(tab, Engine.getCache());
        // The suffix is string cursor.index + 130 of the string resource, or a single space when
        // the category has no cursor.
        PackedText suffix = category.cursor != null ? Engine.getString(Engine.resource(-2143387546), category.cursor.index + 130) : new PackedText(" ");
        PackedText suffixCopy = new PackedText(suffix);
        Engine.prepareText(suffixCopy);
        // Levels still needed to unlock the tab: the category's required level minus the profile
        // total, which is zero or negative once the tab is unlocked.
        int levelsNeeded = Engine.requiredLevel(Engine.categoryAt(tab, Engine.getCache())) - Engine.totalCount(Engine.getCache().profile);
        Engine.replace(Engine.indexOf(placeholder, message), suffixCopy, Engine.length(placeholder.chars), message);
        // The count is written at marker 175 of the message.
        Engine.replaceMarker(message, (short) 175, new PackedText(levelsNeeded));
        Engine.setText(message, true, this.messageLabel);
        // The message's top edge is 2 above y 175, less its total line height. For example, two
        // lines of height 12 give 173 - 24 = 149.
        int messageY = (175 - 2) - (((short) Engine.lineHeight(this.messageLabel.font)) * this.messageLabel.lineCount);
        // The portrait is centred between y 36 and 25 above the message. With messageY 149 and a
        // portrait height of 40 this gives (149 - 25 - 36 - 40) / 2 + 36 = 60.
        short portraitY = (short) ((((messageY - 25) - 36) - this.portrait.height) / 2 + 36);
        Engine.setPosition(this.portrait.posX, portraitY, this.portrait);
        Engine.setPosition((short) (36 - 25), (short) messageY, this.messageLabel);
        super.updateArrows();
    }

    /**
     * Ids 163 to 165 include the 163 command that refresh gives affordable rows. For these, the
     * selected tab, cursor row and the entry's owner data are written into the IndexedItem shared
     * through the cache, and the superclass is asked about id 140 instead. sendBack and refresh
     * later read the stored type back to restore the tab.
     */
    @Override
    public boolean isLocked(int id) {
        int lockId = id;
        if (id == 163 || id == 164 || id == 165) {
            int currentType = this.tabs.selected;
            int cursorIndex = this.nodes[currentType].cursor;
            IndexedItem itemRef = (IndexedItem) Engine.resolve(Engine.getCache());
            ChannelState state = Engine.entryAt(cursorIndex, Engine.categoryAt(currentType, Engine.getCache()));
            itemRef.type = currentType;
            itemRef.row = cursorIndex;
            itemRef.itemId = state.owner.id;
            itemRef.variant = state.owner.variant;
            itemRef.kind = state.owner.kind;
            // An index of -1 falls back to the owner's default value.
            itemRef.value = state.index == -1 ? state.owner.defaultValue : state.index;
            lockId = 140;
        }
        return super.isLocked(lockId);
    }

    @Override
    public boolean handleEvent(Widget2 source, int type, int param) {
        // Event -124 from a widget whose owner's owner is the tab bar restarts the fade, ready and
        // flash animations and marks the screen active. The pan timer is only rewound here, not
        // played; the event is then still passed to the superclass.
        if (type == -124 && source.owner.owner == this.tabs) {
            this.fadeTimer.position = 0;
            this.fadeTimer.active = true;
            Engine.play(this.fadeTimer);
            this.fadeTimer.active = false;
            this.panTimer.position = 0;
            this.panTimer.active = true;
            this.readyTimer.position = 0;
            this.readyTimer.active = true;
            Engine.play(this.readyTimer);
            this.readyTimer.active = false;
            this.flashTimer.position = 0;
            this.flashTimer.active = true;
            Engine.play(this.flashTimer);
            this.flashTimer.active = false;
            Engine.setActive(true, this);
        }
        if (super.handleEvent(source, type, param)) {
            return true;
        }
        return false;
    }

    /**
     * After the superclass step, the tab saved in the shared IndexedItem is selected again and
     * updateArrows rebuilds its layout; focus then goes to the cursor row of the selected tab.
     */
    @Override
    public void sendBack() {
        super.sendBack();
        int descType = ((IndexedItem) Engine.resolve(Engine.getCache())).type;
        if (descType >= 0 && descType <= this.tabs.count) {
            Engine.setup(descType, false, false, true, this.tabs);
            updateArrows();
        }
        Engine.setFocus(Engine.rowAt(this.nodes[this.tabs.selected].cursor, this.nodes[this.tabs.selected]), Engine.app.session);
    }

    /**
     * Builds the screen content after super.refresh: it places the portrait, prepares the detail
     * panel, fills each unlocked category, restores the saved tab, shows the currency totals,
     * creates 15 slots, and then lays out and starts the animations.
     */
    @Override
    public void refresh() {
        super.refresh();
        Engine.attach(this.tabs, this.portrait);
        Engine.setPosition((short) 44, (short) 25, this.portrait);
        // The detail panel gets one new text child, 120 wide and one line high, which updateArrows
        // uses as child 0 for the selected entry's name.
        Engine.setSize((short) 120, (short) Engine.lineHeight(this.bodyFont), this.detailPanel);
        TileDrawable content = new TileDrawable();
        Engine.add(this.detailPanel, content);
        Engine.setFont(this.bodyFont, content);
        Cache gameInfo = Engine.getCache();
        // fill every category the player's level has unlocked
        for (int i = 0; i <= 9; i++) {
            // A category counts as unlocked when the profile total reaches its required level, the
            // same difference updateArrows shows as levels still needed.
            if (Engine.totalCount(gameInfo.profile) >= Engine.requiredLevel(Engine.categoryAt(i, gameInfo))) {
                LayerEntry entry = Engine.categoryAt(i, Engine.getCache());
                int itemCount = entry.bank.items.size();
                // A refresh (-69/-68) fills the category anew.
                Engine.clear(this.nodes[i]);
                for (int j = 0; j < itemCount; j++) {
                    ItemGroup group = this.nodes[i];
                    ChannelState state = Engine.entryAt(j, entry);
                    // Taking idx from the group's current count appends each new row after the
                    // previous one.
                    int idx = group.count;
                    Actor2 row = new Actor2();
                    PackedText name = Engine.nameOf(state);
                    Engine.wrapText(name, this.bodyFont, 120);
                    ActorRecord font = this.rowFont;
                    TileDrawable inner = new TileDrawable();
                    Engine.setSize((short) 120, (short) Engine.lineHeight(this.bodyFont), inner);
                    Engine.setText(name, true, inner);
                    Engine.setFont(font, inner);
                    Engine.add(row, inner);
                    Engine.setPosition((short) 4, (short) 0, inner);
                    // Affordable rows carry command 163, which isLocked maps to id 140; the others
                    // carry 0.
                    row.command = (short) (Engine.canAfford(state, state.counter) ? 163 : 0);
                    Engine.setSize((short) 128, (short) 27, row);
                    Engine.setVisible(true, row);
                    row.kind = 12;
                    Engine.insert(group, row, idx);
                }
                Engine.enableTab(i, this);
            }
        }
        // A second pass enables any tab whose group holds rows, including groups that the loop
        // above did not refill.
        for (int i = 0; i <= 9; i++) {
            if (this.nodes[i].count > 0) {
                Engine.enableTab(i, this);
            }
        }
        int descType = ((IndexedItem) Engine.resolve(Engine.getCache())).type;
        // Restores the tab that isLocked stored, when its type lies between 0 and the tab count.
        if (descType >= 0 && descType <= this.tabs.count) {
            Engine.setup(descType, false, false, true, this.tabs);
        }
        Cache data = Engine.getCache();
        int gold = Engine.firstCurrencyOf(data.profile);
        int score = Engine.secondCurrencyOf(data.profile);
        int level = Engine.thirdCurrencyOf(data.profile);
        Engine.setText(new PackedText(gold), true, this.statusLabel);
        // Each currency label is resized to the width of its new text in its own font, keeping its
        // height.
        Engine.setSize((short) Engine.width(Engine.textOf(this.statusLabel), this.statusLabel.font), this.statusLabel.height, this.statusLabel);
        Engine.setText(new PackedText(score), true, this.scoreLabel);
        Engine.setSize((short) Engine.width(Engine.textOf(this.scoreLabel), this.scoreLabel.font), this.scoreLabel.height, this.scoreLabel);
        Engine.setText(new PackedText(level), true, this.levelLabel);
        Engine.setSize((short) Engine.width(Engine.textOf(this.levelLabel), this.levelLabel.font), this.levelLabel.height, this.levelLabel);
        // Each call creates 15 fresh slots bound to the shared data source and added to the panel;
        // onMove picks its pan target from them.
        this.slots = new ResourceSlot[15];
        for (int j = 0; j < 15; j++) {
            this.slots[j] = new ResourceSlot();
            this.slots[j].dataSource = this.dataSource;
            Engine.bind(this.slots[j].valueIndex, this.slots[j]);
            Engine.add(this.panel, this.slots[j]);
        }
        this.slotCount = 15;
        // updateArrows runs only after the rows and slots exist, then the select and open timers
        // start and the input stage is disabled.
        updateArrows();
        Engine.setActive(true, this);
        Engine.redrawScreen(this);
        Engine.play(this.selectTimer);
        this.selectTimer.active = false;
        Engine.play(this.openTimer);
        Engine.setBackground(Engine.clipAt(Engine.resource(262152), 0), this);
        Engine.setStageEnabled(false, this.inputHandler);
    }
}
