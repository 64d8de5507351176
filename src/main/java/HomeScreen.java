/**
 * Builds a scrollable screen of rows read from a "moregames" table. Plain rows have a logo, an
 * optional badge, texts and up to two action buttons; group rows hold a nested list of named
 * entries with icons and links. initTimer parses the table into the shared TileData grid. refresh
 * turns the grid into widgets and wraps the title and button layers in the titleBar and buttonBar
 * scroll panels, and releaseAll detaches them and empties the grid. handleEvent rebuilds the
 * detail area on selection, and isLocked swaps an event for the selected button's or entry's
 * resolved command. The other methods index grid arrays that only initTimer allocates.
 */
public final class HomeScreen extends ScrollScreen {
  /**
   * Per-entry data. tileRow holds blocks of {@code count} texts:
   * 0: title text
   * 1: secondary text
   * 2: header text
   * 3: first button text
   * 4: second button text
   * 5: group header text
   */
  public TileData grid;
  /**
   * Refresh copies into this the bounds, alignment and font of the first entry of the first group,
   * and each extra group entry it builds is styled from it.
   */
  public TileDrawable entryTemplate;

  /**
   * Wraps layout resource 9 during refresh. handleEvent also stores the header's computed x
   * position in its stepSize.
   */
  public ScrollingPanel buttonBar;
  /**
   * Horizontal center used to place the header text; refresh sets it to 72 before any selection
   * event can use it.
   */
  public short centerX;
  /**
   * Wraps layout resource 10, the promo title layer, and is restarted each time a plain row is
   * selected.
   */
  public ScrollingPanel titleBar = new ScrollingPanel();

  public HomeScreen(int index, int level) {
    super(index, level);
    // buttonBar, grid and entryTemplate are created here, and titleBar at its declaration, so all
    // four exist before refresh or initTimer touch them.
    this.buttonBar = new ScrollingPanel();
    this.grid = new TileData();
    this.entryTemplate = new TileDrawable();
  }

  /**
   * Reverses refresh and then initTimer: the widgets built around the grid are detached first,
   * super.releaseAll runs, and only then are the grid arrays dropped, because the detaching loop
   * still reads rawBytes and frameIndex.
   */
  public final void releaseAll() {
    int rows = this.grid.count;
    int group = 0;
    Frame current = this.layout;
    // Resource 12 holds how many group layouts the frame offers; group rows beyond that number
    // were never built by refresh, so they are skipped here too.
    int groupCount = (Integer) Engine.resource(12, current);

    // for each group row
    for(int r = 0; r < rows; r ++) {
      // The group counter advances only on group rows, matching refresh, so with rows plain,
      // group, plain, group the second group row maps to resource 15.
      if(group < groupCount && this.grid.rawBytes[r] == 1) {
        ListMenu menu = (ListMenu)Engine.child(0, (Actor2)Engine.resource(14 + group, current));

        // frameIndex[r] is the entry count that initTimer stored for this group row.
        int entryCount = this.grid.frameIndex[r];
        for(int i = 0; i < entryCount; i ++) {
          Actor2 layer = Engine.item(i, menu);
          ScrollingPanel panel = (ScrollingPanel)Engine.child(3, layer);
          // Each entry's scroll panel is halted before its widgets are detached, so no animation
          // keeps running on a detached panel.
          panel.state = 0;
          Engine.stop((Listener)panel);
          Widget2 icon = Engine.child(0, panel);

          // Entry 0 is the layout's own entry, so its text widget, which refresh wrapped in a
          // scroll panel, is added back to the layer and only the panel loses its parent. The
          // other entries were built by refresh, so their image cell, clip, text and panel are all
          // detached.
          if(i == 0) {
            Engine.add(layer, icon);
            Engine.attach((ClipGroup)null, (Widget2)panel);
          }
          else {
            ClipGroup clip = (ClipGroup)Engine.child(4, layer);
            Engine.attach((ClipGroup)null, (Widget2)(Cell)Engine.child(0, clip));
            Engine.attach((ClipGroup)null, (Widget2)clip);
            Engine.attach((ClipGroup)null, icon);
            Engine.attach((ClipGroup)null, (Widget2)panel);
          }
        }

        group ++;
      }
    }

    // Both bar animations are stopped before their panels are detached below.
    this.titleBar.state = 0;
    Engine.stop((Listener)this.titleBar);

    this.buttonBar.state = 0;
    Engine.stop((Listener)this.buttonBar);

    // Refresh moved the title and button layers (resources 10 and 9) into the two scroll panels;
    // here they go back onto the background group, resource 0.
    ClipGroup background = (ClipGroup)Engine.resource(0, current);
    Actor2 titleLayer = (Actor2)Engine.resource(10, current);
    Actor2 buttonLayer = (Actor2)Engine.resource(9, current);
    Engine.attach(background, (Widget2)titleLayer);
    Engine.attach(background, (Widget2)buttonLayer);

    Engine.attach((ClipGroup)null, (Widget2)this.titleBar);
    Engine.attach((ClipGroup)null, (Widget2)this.buttonBar);

    super.releaseAll();

    // grid
    {
      int imageCount, n, p;

      // tileRow has six blocks and tileImages two blocks of grid.count entries each, so these
      // loops cover every slot.
      p = this.grid.count * 6;
      imageCount = this.grid.count * 2;
      for(n = 0; n < p; n ++) {
        this.grid.tileRow[n] = null;
      }

      for(n = 0; n < imageCount; n ++) {
        this.grid.tileImages[n] = null;
      }

      // A plain row keeps frameIndex 0 and null per-row arrays, so its inner loop runs zero times
      // and only the null stores happen.
      for(n = 0; n < this.grid.count; n ++) {
        for(p = 0; p < this.grid.frameIndex[n]; p ++) {
          this.grid.frameImages[n][p] = null;
          this.grid.frameNames[n][p] = null;
          this.grid.tileNames[n][p] = null;
        }

        this.grid.frameImages[n] = null;
        this.grid.frameNames[n] = null;
        this.grid.tileNames[n] = null;
      }

      this.grid.rawBytes = null;
      this.grid.tileRow = null;
      this.grid.tileImages = null;
      this.grid.frameImages = null;
      this.grid.frameNames = null;
      this.grid.tileNames = null;

      this.grid.frameImages = null;
      this.grid.tileWidths = null;
      this.grid.frameHeights = null;
      this.grid.frameIndex = null;
      // count is zeroed last because every loop above is bounded by it.
      this.grid.count = 0;
    }
  }

  /**
   * Returns the base lock check for the command the event really stands for. On a plain row, event
   * -47 or either button's command is replaced by the selected button's command in resource 4; on
   * a group row, -47 or the focused entry's command is re-resolved from the entry's link. Other
   * events go to the base check unchanged, and with an empty button or entry list the result stays
   * false.
   */
  public final boolean isLocked(int event) {
    boolean locked = false;
    // The scan state comes from Engine and is also used by handleEvent; its found flag is raised
    // only while resolving a link and cleared afterwards.
    ScanState iterator = Engine.scanState();
    Frame current = this.layout;

    Actor2 redeem = (Actor2)Engine.resource(5, current);
    Actor2 cost = (Actor2)Engine.resource(6, current);

    int selected = cursor.selected;
    // The cursor selection is used directly as the grid row index, so it must be a valid row here.
    boolean isGroup = this.grid.rawBytes[selected] == 1;

    Actor2 entry = null;
    ListMenu menu = null;
    int index = 0;
    if(isGroup) {
      menu = (ListMenu)Engine.child(0, Engine.item(selected, cursor));
      entry = Engine.item(index = menu.selected, menu);
    }

    if(!isGroup && event != 0 && (
        event == -47 ||
        event == redeem.command ||
        event == cost.command)) {
      ListMenu buttons = (ListMenu)Engine.resource(4, current);
      if(buttons.count > 0) {
        locked = super.isLocked(Engine.item(buttons.selected, buttons).command);
      }
    }
    else if(isGroup && event != 0 && (
        event == -47 ||
        event == entry.command)) {
      // resolve the selected entry's link
      PackedText uri = this.grid.tileNames[selected][index];
      // found tells resolve whether target holds a link; with no link, resolve runs with found
      // false and its result is still stored as the command.
      iterator.found = uri != null;
      if(uri != null) {
        PackedText text = Engine.expand(uri, this);
        Engine.setChars(text.chars, 0, Engine.length(text.chars), iterator.target);
        // The resolved value replaces the entry's command, so the base check below and later
        // events see the link's command.
        entry.command = (short)Engine.resolve(iterator);
      }
      else {
        entry.command = (short)Engine.resolve(iterator);
      }
      // Cleared so later users of the shared scan state do not see a stale flag.
      iterator.found = false;

      // The base check runs only when the group has entries; otherwise locked stays false.
      if(menu.count > 0) {
        locked = super.isLocked(entry.command);
      }
    }
    else {
      locked = super.isLocked(event);
    }

    return locked;
  }

  /**
   * -127 with param 1 rebuilds the detail area for the new selection. -111 relays out the entries
   * of the open group.
   */
  public final boolean handleEvent(Widget2 source, int type, int param) {
    boolean handled;
    int selected;

    // The base class handles the event first; its result is returned unless the -111 branch below
    // marks the event handled.
    handled = super.handleEvent(source, type, param);
    selected = cursor.selected;

    // The detail area is rebuilt only when the event comes from the selected row itself, while the
    // link check for group rows further down runs for any source once a row is selected; -1 means
    // nothing is selected.
    if(type == -127 &&
      param == 1) {
      if(selected != -1) {
        Actor2 row = Engine.item(selected, cursor);

        // selection
        if(source == row) {
          // rawBytes 1 marks a group row: the promo is hidden, focus moves to the group's first
          // entry and the header shows the group header text.
          if(this.grid.rawBytes[selected] == 1) {
            Engine.showPromo(false, this);
            Frame current = this.layout;
            Engine.select(cursor, selected, this);

            Actor2 entry = Engine.item(selected, cursor);
            ListMenu menu = (ListMenu)Engine.child(0, entry);
            Actor2 first = Engine.item(0, menu);
            Engine.setFocus((Widget2)first, Engine.app.session);
            entry.child = first;
            Engine.setup(0, true, false, true, menu);
            Engine.notifyEvent(first, type, param);

            TileDrawable header = (TileDrawable)Engine.resource(8, current);
            // Block 5 holds the group header, so with count 4 and row 1 the text is tileRow[21].
            PackedText text = this.grid.tileRow[this.grid.count * 5 + selected];
            Engine.setText(text, true, header);
            short width = (short)Engine.width(text, header.font);
            Engine.setSize(width, header.height, header);
            // Centers the header on centerX. With centerX 72 and width 40 it is placed at x 52.
            // The same x is saved as the button bar's step size.
            Engine.setPosition((short)(this.centerX - width / 2), header.posY, header);
            this.buttonBar.stepSize = (short)(this.centerX - width / 2);

            Engine.redrawScreen(this);
          }
          else {
            // Plain row: the promo is shown and the title, header, icon text and buttons are
            // filled from this row's text blocks.
            Engine.showPromo(true, this);
            Frame current = this.layout;
            Engine.select(cursor, selected, this);

            // promo
            TileDrawable title = (TileDrawable)Engine.child(0, (Actor2)Engine.resource(10, current));
            // Block 0 is the title, so with count 4 and row 1 this reads tileRow[1].
            Engine.setText(this.grid.tileRow[this.grid.count * 0 + selected], true, title);

            TileDrawable header = (TileDrawable)Engine.resource(8, current);
            // Block 2 is the header, so with count 4 and row 1 this reads tileRow[9].
            PackedText text = this.grid.tileRow[this.grid.count * 2 + selected];
            Engine.setText(text, true, header);
            short width = (short)Engine.width(text, header.font);
            Engine.setSize(width, header.height, header);
            // Same centering as the group branch: width 40 around centerX 72 gives x 52, stored
            // again as the button bar's step size.
            Engine.setPosition((short)(this.centerX - width / 2), header.posY, header);
            this.buttonBar.stepSize = (short)(this.centerX - width / 2);

            // restart the title animation
            this.titleBar.state = 0;
            Engine.stop((Listener)this.titleBar);

            Engine.refresh(this.titleBar);
            Engine.update(this.titleBar);
            if(this.titleBar.enabled) {
              Engine.rewind(this.titleBar);
            }

            Engine.invalidate((Widget2)this.titleBar);

            if(this.titleBar.enabled)
            {
              // pendingStart chooses state 1, otherwise 2, before play; the same choice is made
              // for the button bar and the entry scroll panels.
              this.titleBar.state = this.titleBar.pendingStart ? (byte)1 : (byte)2;
              Engine.play((Listener)this.titleBar);
            }

            TileDrawable icon = (TileDrawable)Engine.resource(11, current);
            // Block 1, the secondary text, goes to the icon text widget, resource 11.
            Engine.setText(this.grid.tileRow[this.grid.count * 1 + selected], true, icon);

            ListMenu menu = (ListMenu)Engine.resource(4, current);

            // buttons
            Actor2 redeem = (Actor2)Engine.resource(5, current);
            Actor2 cost = (Actor2)Engine.resource(6, current);

            ScanState iterator = Engine.scanState();
            // Each visible button removes the item at slot 0 of the button menu, so with both
            // visible the first two items go before the buttons are inserted again below.
            if(redeem.visible) {
              Engine.remove((ItemGroup)menu, 0);
            }
            if(cost.visible) {
              Engine.remove((ItemGroup)menu, 0);
            }

            // Block 3 is the primary link. A nonzero resolve result inserts the redeem button at
            // slot 0 and moves position to 1 so the cost button lands after it.
            PackedText primary = this.grid.tileRow[this.grid.count * 3 + selected];
            iterator.found = primary != null;
            int result;
            if(primary != null) {
              PackedText expanded = Engine.expand(primary, this);
              Engine.setChars(expanded.chars, 0, Engine.length(expanded.chars), iterator.target);
              result = Engine.resolve(iterator);
              redeem.command = (short)result;
            }
            else {
              result = Engine.resolve(iterator);
              redeem.command = (short)result;
            }
            iterator.found = false;

            int position = 0;
            if(result != 0) {
              position = 1;
              Engine.insert(menu, redeem, 0);
            }

            PackedText secondary = this.grid.tileRow[this.grid.count * 4 + selected];
            // The secondary link uses the locked flag, the origin buffer and resolveAlt instead of
            // found, target and resolve, and the flag is cleared again afterwards.
            iterator.locked = secondary != null;
            int alt;
            if(secondary != null) {
              PackedText expanded = Engine.expand(secondary, this);
              Engine.setChars(expanded.chars, 0, Engine.length(expanded.chars), iterator.origin);
              alt = Engine.resolveAlt(iterator);
              cost.command = (short)alt;
            }
            else {
              alt = Engine.resolveAlt(iterator);
              cost.command = (short)alt;
            }
            iterator.locked = false;

            // The cost button goes to slot 0 when the primary link resolved to 0, otherwise to
            // slot 1.
            if(alt != 0) {
              Engine.insert(menu, cost, position);
            }

            // With one or two buttons the right panel is shown and selected; with none it is
            // hidden.
            if(menu.count > 0) {
              Engine.setup(0, false, false, true, menu);
              Engine.setEnabled(true, false, true, Engine.item(0, menu));
              // The first item gets the enabled call with true and a second one the call with
              // false; a single item is centered vertically instead, so menu height 40 and item
              // height 16 give y 12.
              if(menu.count > 1) {
                Engine.setEnabled(false, false, true, Engine.item(1, menu));
              }
              else {
                Widget2 only = Engine.item(0, menu);
                Engine.setPosition(only.posX, (short)((menu.height / 2) - (only.height / 2)), only);
              }

              Engine.setSelected(true, this.rightPanel.widget);
              Engine.setVisible(true, (Widget2)this.rightPanel.widget);
            }
            else {
              Engine.setSelected(false, this.rightPanel.widget);
              Engine.setVisible(false, (Widget2)this.rightPanel.widget);
            }
          }

          // restart the button bar animation
          this.buttonBar.state = 0;
          Engine.stop((Listener)this.buttonBar);

          Engine.refresh(this.buttonBar);
          Engine.update(this.buttonBar);
          if(this.buttonBar.enabled) {
            Engine.rewind(this.buttonBar);
          }

          Engine.invalidate((Widget2)this.buttonBar);

          if(this.buttonBar.enabled)
          {
            this.buttonBar.state = this.buttonBar.pendingStart ? (byte)1 : (byte)2;
            Engine.play((Listener)this.buttonBar);
          }
        }

        // For a group row the right panel follows the focused entry's link: a result of 0 hides
        // it, and a nonzero result shows it only while the session has no popup target.
        if(this.grid.rawBytes[selected] == 1) {
          ListMenu menu = (ListMenu)Engine.child(0, row);

          ScanState iterator = Engine.scanState();
          int index = menu.selected;
          iterator.found = this.grid.tileNames[selected][index] != null;
          // With no link an empty text is used, so target is filled from it and resolve runs with
          // found false.
          PackedText link = iterator.found ? Engine.expand(this.grid.tileNames[selected][index], this) : new PackedText();
          Engine.setChars(link.chars, 0, Engine.length(link.chars), iterator.target);
          int result = Engine.resolve(iterator);
          iterator.found = false;

          if(result == 0) {
            Engine.setSelected(false, this.rightPanel.widget);
            Engine.setVisible(false, (Widget2)this.rightPanel.widget);
          }
          else if(((MainMenu)Engine.app.session).state.popups.target == null) {
            Engine.setSelected(true, this.rightPanel.widget);
            Engine.setVisible(true, (Widget2)this.rightPanel.widget);
          }
        }
      }
    }
    else if(type == -111 && this.grid.rawBytes[selected] == 1) {
      // -111 first plays the scroll panel of each pressed entry and stops and rewinds the others,
      // then redraws before laying out the entries.
      ListMenu menu = (ListMenu)Engine.child(0, Engine.item(cursor.selected, cursor));

      for(int i = 0; i < menu.count; i ++) {
        Actor2 entry = Engine.item(i, menu);
        ScrollingPanel scroller = (ScrollingPanel)Engine.child(3, entry);
        if(entry.pressed) {
          if(scroller.enabled) {
            scroller.state = scroller.pendingStart ? (byte)1 : (byte)2;
            Engine.play((Listener)scroller);
          }
        }
        else if(scroller.enabled) {
          scroller.state = 0;
          Engine.stop((Listener)scroller);
          Engine.rewind(scroller);
        }
      }

      Engine.redrawScreen(this);

      ListMenu entries = (ListMenu)Engine.child(0, Engine.item(cursor.selected, cursor));
      int count = entries.count;
      int focused = entries.selected;

      // lay out the entries, the focused one taller
      for(int i = 0; i < count; i ++) {
        // Each entry holds child 0 image, 1 upper shape, 2 lower shape, 3 scroll panel wrapping
        // the text, and 4 the clip group with the icon.
        Actor2 entry = Engine.item(i, entries);
        Widget2 image = (Cell)Engine.child(0, entry);
        SpriteShapeState upper = (SpriteShapeState)Engine.child(1, entry);
        Widget2 lower = (SpriteShapeState)Engine.child(2, entry);
        ScrollingPanel scroller = (ScrollingPanel)Engine.child(3, entry);
        Widget2 text = (TileDrawable)Engine.child(0, scroller);
        Widget2 clip = (ClipGroup)Engine.child(4, entry);

        int height;
        short top;
        // A focused first entry is 19 high, another focused entry 24, and the rest 17; only a
        // focused entry centers its text vertically.
        if(i == focused && i == 0) {
          height = 19;
          top = (short)((entry.height / 2) - (text.height / 2));
          Engine.setVisible(false, lower);
          Engine.setVisible(true, upper);
        }
        else if(i == focused) {
          height = 24;
          top = (short)((entry.height / 2) - (text.height / 2));
          // For a focused entry after the first, the lower shape is placed just above the image,
          // lower.height pixels higher.
          Engine.setPosition((short)0, (short)(image.posY - lower.height), lower);
          Engine.setVisible(true, lower);
          Engine.setVisible(true, upper);
        }
        else {
          height = 17;
          top = image.posY;
          Engine.setVisible(false, lower);
          // The upper shape is hidden on the entry directly above the focused one.
          Engine.setVisible(i != focused - 1, upper);
        }

        // Every entry is 176 wide; the positions below use entry.height, read after this setSize.
        Engine.setSize((short)176, (short)height, entry);
        Engine.setPosition((short)0, (short)((entry.height / 2) - (image.height / 2)), image);
        Engine.setPosition((short)0, (short)(image.posY + image.height), upper);
        Engine.setPosition((short)(clip.posX + clip.width + 2), top, scroller);
        Engine.setPosition((short)0, (short)((entry.height / 2) - (text.height / 2)), text);
        Engine.setPosition((short)7, (short)((entry.height / 2) - (clip.height / 2)), clip);

        // Entries are stacked from entry 0's position: heights 17, 24 and 17 starting at y 0 put
        // entries 1 and 2 at y 17 and 41.
        if(i > 0) {
          Actor2 item = Engine.item(i, entries);
          Engine.setPosition((short)0, (short)(Engine.item(i - 1, entries).posY + Engine.item(i - 1, entries).height), item);
        }
      }

      // The relayout always consumes the event, whatever the base class returned.
      handled = true;
    }

    return handled;
  }

  /**
   * Parses the "moregames" table into the grid: one grid row per entry of games.scores, each
   * either a plain row with six texts and two images or a group row with per-entry images, names
   * and links.
   */
  public final void initTimer() {
    super.initTimer();

    short languageCode = Engine.languageId();
    TileData data = this.grid;

    PackedText header = Engine.text("hdr");
    // The decoded "hdr" text is passed to appProperty before any table lookup.
    Engine.appProperty(Engine.decode(Engine.textOf(header, 0, Engine.length(header.chars))));

    // A negative result from the language request falls back to index 0.
    int index = Engine.request(languageCode);
    if(index >= 0) {
      Engine.setIndex(index);
    }
    else {
      Engine.setIndex(0);
    }

    // Paired with the flush(12) at the end of this method.
    Engine.request(12);

    PlayerState3 games = new PlayerState3();
    PackedText table = Engine.text("moregames");
    Engine.readTable(Engine.decode(Engine.textOf(table, 0, Engine.length(table.chars))), games);
    Engine.prepareTable(games);

    // One grid row per score entry; every array below is sized by this count.
    data.count = games.scores.length;

    // create each row
    int rows = data.count;

    data.rawBytes = new byte[data.count];
    // tileRow holds six blocks of data.count texts; the text of kind k for row r sits at rows * k +
    // r, so with 4 rows the header text of row 2 is at 4 * 2 + 2 = 10.
    data.tileRow = new PackedText[rows * 6];
    // Two image blocks: the logo at row and the badge at rows + row.
    data.tileImages = new PngImage[rows * 2];
    data.tileWidths = new short[rows];
    data.frameHeights = new short[rows];
    data.frameIndex = new int[rows];
    data.frameImages = new PngImage[rows][];
    data.frameNames = new PackedText[rows][];
    data.tileNames = new PackedText[rows][];

    // Each row fills shared fields of games and the copy step at the end of the same pass moves
    // them into data, so a row's values are consumed before the next row overwrites them.
    for(int i = 0; i < rows; i ++)
    {
      int k = i;

      // A set high bit marks a group row whose low 31 bits index games.grid, so 0x80000003 selects
      // group 3. -1 also has the high bit set, so it is excluded first.
      if(games.scores[i] != -1 && (games.scores[i] & 0x80000000) != 0)
      {
        // group entry
        games.index = games.scores[i] & 0x7fffffff;

        // Each group fills the shared games.sprites, games.captions and games.labels. These are
        // copied into data right after this pass, before the next row can overwrite them.
        for(int n = 0; n < games.grid[games.index].length; n ++)
        {
          // Each entry's name text comes from the numeric id stored in games.grid for this group.
          games.sprites[n] = Engine.getText((int)games.grid[games.index][n], (TextRef)null);
          try {
            // A null table name throws inside the try, which leaves the caption null.
            games.captions[n] = new String(new StringBuffer().append("mgc").append(games.tableNames[games.index][n].toLowerCase()).append(".png").toString());
          }
          catch(Exception e) {
            games.captions[n] = null;
          }

          String[] uris = games.labels;
          // The entry's link comes from the app property named by its table name; a "NULL" value
          // later leaves that entry without a link.
          PackedText uri = Engine.appProperty(Engine.text(new StringBuffer().append("MG_BUYURI_").append(games.tableNames[games.index][n]).toString()));
          uris[n] = Engine.textOf(uri, 0, Engine.length(uri.chars));
        }

        // The group header text, entry count (phase) and timer 3 are set here; timer 3 sends the
        // row to the group copy step.
        games.cursor = Engine.getText((int)games.extras[games.index], (TextRef)null);
        games.phase = games.grid[games.index].length;
        games.timer = 3;
      }
      else {
        // A plain row's score is an index into the level tables, and -1 selects the fallback from
        // games.icons instead.
        games.level = games.scores[k];

        if(games.level != -1) {
          try {
            games.caption = new String(new StringBuffer().append("mgi").append(games.entries[games.level].toLowerCase()).append(".png").toString());
          }
          catch(Exception e) {
            games.caption = null;
          }

          byte language = Engine.language;
          games.title = null;
          games.originX = -1;
          games.originY = -1;

          // A language-specific badge is used only when this language has a buffer and its value
          // for the level is not -1; its x and y offsets then come from buffer and mask, otherwise
          // both stay -1.
          if(games.buffer[language] != null && games.buffer[language][games.level] != -1)
          {
            try {
              games.title = new String(new StringBuffer().append("mgi").append(games.entries[games.level].toLowerCase()).append("_").append(Engine.language).append(".png").toString());
              games.originX = games.buffer[language][games.level];
              games.originY = games.mask[language][games.level];
            }
            catch(Exception e) {
            }
          }

          games.shadow = Engine.getText((int)games.flags[games.level], (TextRef)null);
          games.sprite = Engine.getText((int)games.offsets[games.level], (TextRef)null);
          games.overlay = Engine.getText((int)games.frames[games.level], (TextRef)null);
        }
        else {
          games.title = null;
          games.originX = -1;
          games.originY = -1;
          try {
            games.caption = new String(new StringBuffer().append("mgi").append("LOG".toLowerCase()).append(".png").toString());
          }
          catch(Exception e) {
          }

          games.shadow = games.icons[1];
          games.sprite = games.icons[2];
          games.overlay = games.icons[3];

          if(games.count == 2 && games.names[k] != null)
          {
            games.names[k].compareTo("");
          }
        }

        // timer 0 sends the row to the plain copy step.
        games.timer = 0;
      }

      if(games.timer == 0)
      {
        data.rawBytes[i] = 0;

        // Texts are stored only when the source is not null; the option and name blocks also treat
        // the string "NULL" as absent.
        data.tileRow[rows * 0 + i] = games.shadow != null ? Engine.text(games.shadow.toString()) : null;
        data.tileRow[rows * 1 + i] = games.sprite != null ? Engine.text(games.sprite.toString()) : null;
        data.tileRow[rows * 2 + i] = games.overlay != null ? Engine.text(games.overlay.toString()) : null;

        String option = games.options[i];
        data.tileRow[rows * 3 + i] = (option != null && !option.equals("NULL")) ? Engine.text(option) : null;

        String name = games.names[i];
        data.tileRow[rows * 4 + i] = (name != null && !name.equals("NULL")) ? Engine.text(name) : null;

        // The logo image comes from caption and the badge image from title, which stays null when
        // the row has no language badge.
        data.tileImages[rows * 0 + i] = Engine.loadImage(games.caption);
        data.tileImages[rows * 1 + i] = Engine.loadImage(games.title);

        // Badge offsets from the logo, -1 when there is no badge; refresh adds them to the logo
        // position.
        data.tileWidths[i] = games.originX;
        data.frameHeights[i] = games.originY;
      }
      else
      {
        // Group rows keep their block 0 to 4 texts null and store per-entry arrays of length phase
        // instead.
        data.rawBytes[i] = 1;

        data.frameImages[i] = new PngImage[games.phase];
        data.frameNames[i] = new PackedText[games.phase];
        data.tileNames[i] = new PackedText[games.phase];
        data.frameIndex[i] = games.phase;

        for(int n = 0; n < games.phase; n ++)
        {
          data.frameImages[i][n] = Engine.loadImage(games.captions[n]);
          data.frameNames[i][n] = games.sprites[n] != null ? Engine.text(games.sprites[n].toString()) : null;
          String uri = games.labels[n];
          data.tileNames[i][n] = (uri != null && !uri.equals("NULL")) ? Engine.text(uri) : null;
        }

        // Block 5 holds the group header that handleEvent shows when the group is selected.
        data.tileRow[rows * 5 + i] = games.cursor != null ? Engine.text(games.cursor.toString()) : null;
      }
    }

    Engine.flush(12);
  }

  /**
   * Wraps the title and button layers in scroll panels, then fills the cursor menu: each plain row
   * becomes an entry cloned from resource 13, and each group row fills the next group layout from
   * resource 14 onward. Rows are read only after compact.
   */
  public final void refresh() {
    super.refresh();

    Frame current = this.layout;

    Actor2 titleLayer = (Actor2)Engine.resource(10, current);
    // The title layer is wrapped in titleBar: the panel is attached to target at the layer's
    // position and the layer is attached inside it. The button layer below gets the same wrapping
    // with other scroll parameters.
    Engine.initScroll(Engine.child(0, titleLayer), titleLayer, 30, 1, 1000, 0, titleBar);
    Engine.attach(target, (Widget2)titleBar);
    Engine.setPosition(titleLayer.posX, titleLayer.posY, titleBar);
    Engine.attach((ClipGroup)titleBar, (Widget2)titleLayer);

    Actor2 buttonLayer = (Actor2)Engine.resource(9, current);
    Engine.initScroll(Engine.child(0, buttonLayer), buttonLayer, 25, 2, 600, 0, buttonBar);
    Engine.attach(target, (Widget2)buttonBar);
    Engine.setPosition(buttonLayer.posX, buttonLayer.posY, buttonBar);
    Engine.attach((ClipGroup)buttonBar, (Widget2)buttonLayer);

    // Header centering in handleEvent uses this value.
    centerX = 72;

    // keep the first group entry's text as template
    {
      // The first entry of the first group is the style template. entryTemplate keeps its bounds,
      // alpha and font for the extra entries built below.
      TileDrawable template = (TileDrawable)Engine.child(3, Engine.item(0, (ListMenu)Engine.child(0, (Actor2)Engine.resource(14, current))));

      // Template bounds and font are copied; the alignment is written, and the template
      // invalidated, only when it differs.
      Engine.setBounds(template.posX, template.posY, template.width, template.height, this.entryTemplate);
      byte alpha = template.align;
      if(this.entryTemplate.align != alpha) {
        this.entryTemplate.align = alpha;
        Engine.invalidate((Widget2)this.entryTemplate);
      }

      Engine.setFont(template.font, this.entryTemplate);
      this.entryTemplate.wrapWidth = template.width;
    }

    ListMenu menu = this.cursor;
    int group = 0;
    int added = 0;
    int slot = 0;

    int groupCount = (Integer)Engine.resource(12, current);
    ListMenu buttons = (ListMenu)Engine.resource(4, current);
    Engine.compact(this.grid, groupCount);
    int rows = this.grid.count;
    Engine.setCapacity(rows, (ItemGroup)menu);

    for(int row = 0; row < rows; row ++)
    {
      // A plain row uses layout resource 13 itself for the first such row and a new Actor2 copying
      // its command, layer and bounds for each later one.
      if(this.grid.rawBytes[row] != 1)
      {
        // The logo is centered horizontally at y 42, so template width 176 and logo width 60 give
        // x 58.
        Actor2 template = (Actor2)Engine.resource(13, current);
        Cell logo = new Cell();
        Engine.setImage(this.grid.tileImages[this.grid.count * 0 + row], logo);
        Engine.setPosition((short)((template.width - logo.width) / 2), (short)42, logo);

        Actor2 entry;
        if(added == 0) {
          entry = template;
          Engine.add(template, logo);
        }
        else {
          Actor2 copy = new Actor2();
          entry = copy;
          Engine.setSelected(true, copy);
          Engine.add(copy, logo);
          copy.command = template.command;
          copy.child = buttons;
          copy.layer = template.layer;
          Engine.setBounds(template.posX, template.posY, template.width, template.height, copy);
        }

        // The badge is placed at the logo's position plus the row's stored offsets.
        PngImage badge = this.grid.tileImages[this.grid.count * 1 + row];
        if(badge != null) {
          Cell badgeCell = new Cell();
          Engine.setPosition((short)(this.grid.tileWidths[row] + logo.posX), (short)(this.grid.frameHeights[row] + logo.posY), badgeCell);
          Engine.setImage(badge, badgeCell);
          Engine.add(entry, badgeCell);
          Engine.applyMode(badgeCell, badgeCell.mode);
          Engine.invalidate(badgeCell);
        }

        added ++;
        // slot counts the cursor items inserted so far, so plain rows and non-empty groups appear
        // in grid order.
        Engine.insert(menu, entry, slot);
        slot ++;
      }
      else if(group < groupCount && this.grid.rawBytes[row] == 1)
      {
        // The group counter advances even when a group ends up empty, so the next group row always
        // takes the next layout resource.
        Actor2 groupLayer = (Actor2)Engine.resource(14 + group, current);
        ListMenu entries = (ListMenu)Engine.child(0, groupLayer);

        int size;
        // Capacity is first set to the full entry count; entries without a name are removed in the
        // loop and the capacity shrinks afterwards.
        Engine.setCapacity(size = this.grid.frameIndex[row], (ItemGroup)entries);
        Actor2 first = Engine.item(0, entries);

        short left = 0;
        short top = 0;
        int barWidth = 0;
        int barHeight = 0;

        // n stays the original count while size drops with each removal, so i - (n - size) is the
        // entry's current slot: with 4 entries and entry 1 removed, entry 2 goes to slot 1.
        for(int i = 0, n = size; i < n; i ++)
        {
          TileDrawable text;
          Cell icon;
          ScrollingPanel scroller;

          // Entry 0 is the layout's own entry; its text is wrapped in a new scroll panel whose
          // bounds start 2 pixels right of the clip, 138 by 16, and later entries reuse those
          // bounds.
          if(i == 0)
          {
            Actor2 entry = Engine.item(0, entries);
            text = (TileDrawable)Engine.child(3, entry);
            ClipGroup clip = (ClipGroup)Engine.child(4, entry);
            Cell iconCell = new Cell();
            icon = iconCell;
            Engine.attach(clip, iconCell);

            SpriteShapeState upper = (SpriteShapeState)Engine.child(1, entry);
            SpriteShapeState lower = (SpriteShapeState)Engine.child(2, entry);
            Cell image = (Cell)Engine.child(0, entry);

            ClipGroup bounds = new ClipGroup();
            // A clip at x 7 that is 12 wide puts the text bounds at x 21.
            left = (short)(clip.posX + clip.width + 2);
            barWidth = 138;
            short y = entry.posY;
            top = y;
            barHeight = 16;
            Engine.setBounds(left, y, (short)138, (short)16, bounds);

            // wrap the text in a scrolling panel
            ScrollingPanel panel = new ScrollingPanel();
            scroller = panel;
            Engine.initScroll(text, bounds, 25, 2, 600, 0, panel);
            Engine.setPosition(left, y, panel);
            Engine.setContent(panel, text);

            Engine.attach((ClipGroup)null, (Widget2)clip);
            Engine.add(entry, image);
            Engine.add(entry, upper);
            Engine.add(entry, lower);
            Engine.attach((ClipGroup)entry, (Widget2)panel);
            Engine.attach((ClipGroup)entry, (Widget2)clip);

            Engine.setup(0, false, false, true, entries);
          }
          else
          {
            // Later entries are built from scratch with the same child order as entry 0 and copy
            // their bounds and child settings from the first entry.
            Actor2 entry = new Actor2();
            TileDrawable label = new TileDrawable();
            text = label;
            ClipGroup clip = new ClipGroup();
            Cell iconCell = new Cell();
            icon = iconCell;
            SpriteShapeState upper = new SpriteShapeState();
            SpriteShapeState lower = new SpriteShapeState();
            Cell image = new Cell();
            ScrollingPanel panel = new ScrollingPanel();
            scroller = panel;

            Engine.add(entry, image);
            Engine.add(entry, upper);
            Engine.add(entry, lower);
            Engine.setContent(panel, label);
            Engine.attach((ClipGroup)entry, (Widget2)panel);
            Engine.attach((ClipGroup)entry, (Widget2)clip);
            Engine.attach(clip, iconCell);

            // copy the first entry's layout
            Engine.setBounds(first.posX, first.posY, first.width, first.height, entry);
            entry.layer = first.layer;
            entry.command = first.command;
            Engine.setSelected(true, entry);

            {
              // The new text widget takes its bounds, alignment and font from entryTemplate,
              // captured earlier from the layout's first group entry.
              TileDrawable strip = (TileDrawable)Engine.child(0, (ScrollingPanel)Engine.child(3, entry));
              TileDrawable template = this.entryTemplate;
              Engine.setBounds(template.posX, template.posY, template.width, template.height, strip);
              byte alpha = template.align;
              if(strip.align != alpha) {
                strip.align = alpha;
                Engine.invalidate((Widget2)strip);
              }

              Engine.setFont(template.font, strip);
              strip.wrapWidth = template.width;
            }

            ClipGroup clipCopy = (ClipGroup)Engine.child(4, entry);
            Widget2 clipFirst = (ClipGroup)Engine.child(4, first);
            Engine.setBounds(clipFirst.posX, clipFirst.posY, clipFirst.width, clipFirst.height, clipCopy);

            SpriteShapeState upperCopy = (SpriteShapeState)Engine.child(1, entry);
            SpriteShapeState upperFirst = (SpriteShapeState)Engine.child(1, first);
            Engine.setOffsets(upperFirst.savedOffsets, upperCopy);
            Engine.setVisible(upperFirst.visible, upperCopy);
            Engine.setBounds(upperFirst.posX, upperFirst.posY, upperFirst.width, upperFirst.height, upperCopy);

            SpriteShapeState lowerCopy = (SpriteShapeState)Engine.child(2, entry);
            SpriteShapeState lowerFirst = (SpriteShapeState)Engine.child(2, first);
            Engine.setOffsets(lowerFirst.savedOffsets, lowerCopy);
            Engine.setVisible(lowerFirst.visible, lowerCopy);
            Engine.setBounds(lowerFirst.posX, lowerFirst.posY, lowerFirst.width, lowerFirst.height, lowerCopy);

            Cell imageCopy = (Cell)Engine.child(0, entry);
            Cell imageFirst = (Cell)Engine.child(0, first);
            Engine.setAnchor(imageFirst.anchorX, imageCopy);
            imageCopy.weight = imageFirst.weight;
            Engine.setVisible(imageFirst.visible, imageCopy);
            Engine.setBounds(imageFirst.posX, imageFirst.posY, imageFirst.width, imageFirst.height, imageCopy);

            ClipGroup bounds = new ClipGroup();
            Engine.setBounds(left, top, (short)barWidth, (short)barHeight, bounds);
            Engine.initScroll(label, bounds, 25, 2, 600, 0, panel);
            Engine.setPosition(left, top, panel);

            // Inserted at the current slot, which is lower than i after any removals.
            Engine.insert(entries, entry, i - (n - size));
          }

          PackedText name = this.grid.frameNames[row][i];

          // A named entry gets its text sized to the measured width, its icon image and a
          // refreshed, rewound scroll panel.
          if(name != null && Engine.length(name.chars) != 0)
          {
            short width = (short)Engine.width(name, text.font);
            Engine.setText(name, true, text);
            Engine.setSize(width, text.height, text);
            Engine.setImage(this.grid.frameImages[row][i], icon);

            ScrollingPanel panel = scroller;
            Engine.refresh(scroller);
            Engine.update(scroller);
            if(scroller.enabled) {
              Engine.rewind(scroller);
            }

            Engine.invalidate((Widget2)panel);
          }
          else
          {
            // drop entries without a name; later entries take their places
            Engine.remove((ItemGroup)entries, i - (n - size));
            // size tracks the surviving entries and also shifts the slot of later entries.
            size --;
          }
        }

        // Both capacity and count are set to the surviving entries before the list is arranged.
        Engine.setCapacity(size, (ItemGroup)entries);
        entries.count = size;

        Engine.arrange(entries, 0, 0, 1);

        group ++;

        // A group whose entries all lacked names is not inserted into the cursor menu.
        if(size > 0) {
          Engine.insert(menu, groupLayer, slot);
          slot ++;
        }
      }
    }

    // The cursor menu is trimmed to the items actually inserted; the |= 2 below sets one wrap flag
    // and leaves the other bits untouched.
    menu.count = slot;
    Engine.setCapacity(slot, (ItemGroup)menu);
    menu.wrapMode |= 2;

    Engine.arrange(buttons, 0, 0, 1);

    // The saved selection is scrolled into view and restored once the menu is filled.
    Engine.scrollTo(menu, this.savedSelection);
    Engine.setup(this.savedSelection, true, false, true, menu);
  }
}
