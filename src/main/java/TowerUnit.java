/**
 * Tower unit with three lanes; per-lane press and release requests are queued in pendingPresses
 * and pendingReleases and drained one per tick.
 */
public final class TowerUnit extends BaseUnit {
  /**
   * Set by onStart() and cleared by detach(); tick() syncs the turret and records scores only
   * while it is true.
   */
  public boolean active;
  public CompositeWidget turret;
  public GameSession targeting;
  public int[] pendingPresses;
  public int[] pendingReleases;
  /**
   * Keys held per lane, used only while toggle 20 is disabled. The first key going down queues one
   * press and the last key going up queues one release.
   */
  public int[] holdCounts;
  public SlotSet slots;

  @Override
  public void tick(int now, int dt) {
    super.tick(now, dt);

    // At most one queued press per lane is handled each tick, so three quick presses on one lane
    // reach the slot over three ticks.
    for (int i = 0; i < 3; i++) {
      if (pendingPresses[i] > 0) {
        pendingPresses[i]--;
        Core.pressSlot(slots.nodes[i]);
        Core.spawn(beat, i, level, spawner, targeting);
      }
    }
    // Time still to feed the session after the turret sync; it stays dt unless a frame change
    // splits the tick.
    int pending = dt;
    if (active) {
      int currentFrame = Core.frameOf(turret.timeline);
      int targetFrame = Core.frameAt(beat, level);
      // On a frame change the tick is split at the target frame's start. With beat 1000, start 960
      // and dt 100, remaining is 40, advanceSession gets 960 and 60, and pending becomes 40.
      if (targetFrame != currentFrame) {
        int remaining = beat - Core.frameStart(beat, level);
        Core.advanceSession(beat - remaining, dt - remaining, level, targeting);
        Core.syncWidget(currentFrame, dt - remaining, targetFrame, remaining, turret);
        pending = remaining;
      } else {
        // On the same frame the turret simply moves by dt.
        turret.onMove(beat, dt);
      }
    }
    // The score is recorded only in mode 2 while active. The session then gets the pending time:
    // dt when the tick was not split, otherwise the remainder.
    if (mode == 2 && active) {
      Core.recordScore(score, beat, level, (UnitCounters) ((MainMenu) Core.app.session).state.toggles[20]);
      if (pending > 0)
        Core.advanceSession(beat, pending, level, targeting);
    }
    // Releases are handled after presses, so a press and a release queued for the same lane in one
    // tick play in press-then-release order.
    for (int i = 0; i < 3; i++) {
      if (pendingReleases[i] > 0) {
        pendingReleases[i]--;
        Core.playSlot(slots.nodes[i]);
        Core.playCard(targeting.cards[i]);
      }
    }
  }

  public TowerUnit(int kind, int tileIndex) {
    super(kind, tileIndex);

    // Per-lane arrays hold three entries, one per lane handled by tick and the input handlers.
    holdCounts = new int[3];
    pendingPresses = new int[3];
    pendingReleases = new int[3];
    turret = new CompositeWidget();
    slots = new SlotSet();
    targeting = new GameSession();

    for (int i = 0; i < 3; i++) {
      holdCounts[i] = 0;
    }
  }

  @Override
  public void attachUnit() {
    super.attachUnit();

    Frame unitFrame = frame;
    CompositeWidget cw = turret;
    // The turret's timeline and inner clip come from indexes 5 and 4 of the unit frame, and the
    // slot nodes are bound from the same frame.
    cw.timeline = Core.timerAt(unitFrame, 5);
    cw.innerWidget = Core.clipAt(unitFrame, 4);
    Core.bindSlots(unitFrame, slots);
  }

  @Override
  public void detach() {
    // Clearing active first stops tick() from syncing the turret or recording scores once
    // detached.
    active = false;
    super.detach();
  }

  @Override
  public void release() {
    Core.clearWidget(turret);
    Core.clearSlots(slots);
    Core.resetSession(targeting);
    // Drops the board reference that enterLevel() gave the session.
    targeting.resources = null;
    super.release();
  }

  @Override
  public void reset() {
    // Only re-shows the turret's inner widget.
    Core.setVisible(true, turret.innerWidget);
  }

  @Override
  public boolean handleEvent(Widget2 src, int id, int param) {
    RenderContext node;
    UnitCounters counters;
    int noteTime;
    switch (id) {
    case 4:
      Core.invalidateUnit(this);
      Core.markNote(beat, 1, spawner);
      break;
    case 12:
      if (turret.offsetValue != 1) {
        turret.offsetValue = 1;
        turret.painter.onBlur();
      }
      break;
    case 13:
      if (turret.offsetValue == 1) {
        turret.offsetValue = 0;
        turret.painter.onFocus();
      }
      break;
    case 10:
      Core.selectCard(param, targeting);
      break;
    case 2:
      // The lane is the low two bits of param; for param 13 (binary 1101) the lane is 1.
      int lane = (param >> 0) & (3 << 0);
      node = slots.nodes[lane];
      // If the front layer is idle, the back layer restarts from 0 and the front layer is stopped
      // and rewound.
      if (Core.isIdle(node.frontLayer)) {
        node.backLayer.position = 0;
        node.backLayer.active = true;
        node.frontLayer.active = false;
        node.frontLayer.position = 0;
        node.frontLayer.onMove(0, 0);
      }
      // Past the lane's next allowed time, that time moves on by a quarter of the beat length and
      // stat 3 is added. A beat length of 480 moves it by 120.
      if (beat > laneTimes[lane]) {
        laneTimes[lane] += Core.beatLength(beat, level) / 4;
        Core.addStat(3, stats);
      }
      break;
    case 3:
      lane = (param >> 0) & (3 << 0);
      node = slots.nodes[lane];
      // If the front layer is still running, the palette is bound to the renderer again, the front
      // layer restarts, and the back layer jumps to its frameCount position.
      if (!Core.isIdle(node.frontLayer)) {
        ResourceSlot slot = node.palette;
        slot.dataSource = node.renderer;

        Core.bind(slot.valueIndex, slot);
        node.frontLayer.position = 0;
        node.frontLayer.active = true;
        node.backLayer.active = false;
        node.backLayer.position = node.frameCount;
        node.backLayer.onMove(0, 0);
      }
      counters = (UnitCounters) ((MainMenu) Core.app.session).state.toggles[20];
      // Lanes 0 and 1 use hints 18 and 19, and any other lane uses 20. The hint shows once, then
      // the lane flag stays cleared until event 1 sets it again.
      if (counters.isEnabled() && counters.flags[lane]) {
        int hintId;
        if (lane == 0)
          hintId = 18;
        else if (lane == 1)
          hintId = 19;
        else
          hintId = 20;
        Core.showHint(hintId, true, ((MainMenu) Core.app.session));
        counters.flags[lane] = false;
      }
      break;
    case 5:
      lane = (param >> 0) & (3 << 0);
      Core.addStat(7, stats);
      // Param bits 2 to 15 hold the note index, so param 13 gives note 3 on lane 1.
      noteTime = Core.noteAt(lane, (param >> 2) & 0x3fff, level).time;
      Core.markNote(noteTime, 2, spawner);

      counters = (UnitCounters) ((MainMenu) Core.app.session).state.toggles[20];
      // Unlike event 3, this hint neither checks nor clears the lane flag, so it shows on every
      // event 5 while counting is enabled.
      if (counters.isEnabled()) {
        counters.counts[lane]++;

        int hintId;
        if (lane == 0)
          hintId = 18;
        else if (lane == 1)
          hintId = 19;
        else
          hintId = 20;
        Core.showHint(hintId, true, ((MainMenu) Core.app.session));
      }
      Core.invalidateUnit(this);
      break;
    case 28:
      targeting.selectedIndex = param;

      // Each card's pool cursor is rewound to -1 and walked to the end. Every entry that is not
      // done and whose time is at or before param has its sprite set to state 0.
      for (int r = 0; r != 3; r++) {
        GameContext3 card = targeting.cards[r];
        card.poolCursor.cursor = -1;
        while (Core.hasNext(card.poolCursor)) {
          PlayerState state = Core.next(card.poolCursor);
          if (!state.done && state.entry.time <= param)
            Core.setState(0, state.sprite);
        }
      }

      break;
    case 6:
      lane = (param >> 0) & (3 << 0);
      counters = (UnitCounters) ((MainMenu) Core.app.session).state.toggles[20];
      // Event 6 clears the lane flag, cancelling the pending hint for that lane.
      if (counters.isEnabled())
        counters.flags[lane] = false;
      break;
    case 1:
      lane = (param >> 0) & (3 << 0);
      int note = (param >> 2) & 0x3fff;

      noteTime = Core.noteAt(lane, note, level).time;
      Core.markNote(noteTime, 0, spawner);
      // Stat 1 is added when the note counts as a hit, stat 0 otherwise.
      Core.addStat(Core.isNoteHit(noteTime, spawner) ? 1 : 0, stats);

      // The lane's next allowed time becomes the note time plus a quarter of the beat length;
      // event 2 compares against it.
      laneTimes[lane] = noteTime + (Core.beatLength(beat, level) / 4);

      node = slots.nodes[lane];
      Core.flashSlot(node);
      counters = (UnitCounters) ((MainMenu) Core.app.session).state.toggles[20];
      if (counters.isEnabled()) {
        counters.counts[lane]++;
        // Setting the flag arms the one-time hint shown on the next release in this lane.
        counters.flags[lane] = true;
      }
      Core.invalidateUnit(this);
      break;

    case 23:
    case 24:
      // Events 23 and 24 pause the painter unless hover is locked.
      if (!options.hoverLocked)
        turret.painter.onPause();
      break;
    case 25:
      turret.painter.onExit();
      break;
    case 26:
      turret.painter.onResume();
      break;
    case 15:
      // offsetValue tracks the painter mode: 1 after event 12, 2 after event 15 with a combo of at
      // least 5, and 0 after events 13 or 16. The painter is called only when the mode actually
      // changes.
      if (stats.combo >= 5) {
        if (turret.offsetValue != 2) {
          turret.offsetValue = 2;
          turret.painter.onUpdate();
        }
      }
      break;
    case 16:
      if (turret.offsetValue == 2) {
        turret.offsetValue = 0;
        turret.painter.onDispose();
      }
      break;
    default:
      break;
    }
    // Every event, handled or not, is also passed to the base handler.
    return super.handleEvent(src, id, param);
  }
  public ClipGroup getFlashSprite() {
    return Core.clipAt(frame, 44);
  }

  public ClipGroup getDeathSprite() {
    return Core.clipAt(frame, 43);
  }

  public ClipGroup getHitSprite() {
    return Core.clipAt(frame, 42);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();

    // Lane times are cleared and the beat is taken from the session timer before the unit is
    // marked active.
    for (int i = 0; i != 3; i++)
      laneTimes[i] = 0;

    beat = ((MainMenu) Core.app.session).state.timer.ticks;
    active = true;
    Core.resetSession(targeting);
    Core.resetWidget(turret);
    Core.setUnitActive(true, this);
  }

  @Override
  public void initPanel() {
    panel = new GameScreen3();
    super.initPanel();
  }

  @Override
  public ClipGroup getFireSprite() {
    return Core.clipAt(frame, 41);
  }

  @Override
  public ClipGroup getReloadSprite() {
    return Core.clipAt(frame, 40);
  }

  @Override
  public ClipGroup getAttackSprite() {
    return Core.clipAt(frame, 39);
  }

  @Override
  public ClipGroup getIdleSprite() {
    return Core.clipAt(frame, 23);
  }

  @Override
  public void enterLevel() {
    // laneTimes is allocated here, so onStart() and events 1, 2 and 3 need enterLevel() to have
    // run first.
    laneTimes = new int[3];
    Core.attachWidget(board, turret);
    Core.resetSlots(slots);
    Core.setupSession(level, 125, targeting);
    // The session shares the board until release() clears it.
    targeting.resources = board;
    ((GameScreen3) panel).owner = turret;
    super.enterLevel();
    Core.resetWidget(turret);
    // The unit is set inactive here; onStart() activates it.
    Core.setUnitActive(false, this);

    // Clears all queued and held input so that nothing from an earlier level is replayed.
    for (int i = 0; i != 3; i++) {
      pendingPresses[i] = 0;
      pendingReleases[i] = 0;
      holdCounts[i] = 0;
    }
    // With a pointer device, view 2 of the frame is hidden.
    if (Core.hasPointer()) {
      Widget2 w = Core.viewAt(this.frame, 2);
      Core.setVisible(false, w);
    }
  }

  @Override
  public boolean onPress(int key) {
    boolean handled = false;
    // Keys map to lanes only in mode 2; everything else goes to the base.
    if (mode == 2) {
      int lane = Core.laneForKey(key);
      if (lane != -1) {
        handled = true;
        // With toggle 20 enabled, every press is queued. Otherwise only the first of overlapping
        // holds queues one, and the count is set to 1 rather than incremented.
        if (((MainMenu) Core.app.session).state.toggles[20].isEnabled()) {
          pendingPresses[lane]++;
        } else {
          if (holdCounts[lane] == 0)
            pendingPresses[lane] = 1;
          holdCounts[lane]++;
        }
      }
    }
    if (handled || super.onPress(key)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean onRelease(int key) {
    boolean handled = false;
    if (mode == 2) {
      int lane = Core.laneForKey(key);
      if (lane != -1) {
        handled = true;
        if (((MainMenu) Core.app.session).state.toggles[20].isEnabled()) {
          pendingReleases[lane]++;
        } else {
          // The hold count never drops below 0, and reaching 0 queues a single release. With two
          // keys held on one lane, the first release leaves 1 and the second queues the release.
          holdCounts[lane]--;
          if (holdCounts[lane] < 0)
            holdCounts[lane] = 0;
          if (holdCounts[lane] == 0)
            pendingReleases[lane] = 1;
        }
      }
    }
    if (handled || super.onRelease(key)) {
      return true;
    } else {
      return false;
    }
  }
}
