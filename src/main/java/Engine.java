import java.util.Vector;

/**
 * The engine: the game's one static class (also reached as Core). It holds the running app object,
 * the main loop, the render target, and every shared operation the screens and widgets call.
 */
public class Engine {
  /** The app object; its session is the running MainMenu. */
  public static SceneData app;
  /** The main loop and its event queue. */
  public static Runner runner;
  /** The one render target. */
  public static FrameRenderer screen;
  /** Per-tracker targets, indexed by track id: row 0 ScoreCounter, row 2 StatsPanel, row 3 PercentStats. */
  public static int[][] scoreTable;
  /** True while the post-paint full invalidate runs. */
  public static boolean refreshing;
  /** Current catalogue language index. */
  public static byte language;
  /** Size of the sound cache. */
  public static int SLOT_COUNT = 8;
  public static boolean debugEnabled;
  public static String logPrefix = "";
  /** Unicode for bytes 128..255 of the 8-bit text encoding (ISO 8859-1). */
  public static char[] isoTable = new char[128];
  /** Held while painting and while the loop updates. */
  public static Object paintLock = new Object();
  /** The screen shown when the session gets event -79. */
  public static BaseState homeScreen;
  /** Scratch for key values A [0..3] and B [4..7]. */
  public static int[] sampleBuffer = new int[8];

  static {
    // Bytes 128..255 map to the same code points in ISO 8859-1, so entry i is simply 128 + i.
    for (int i = 0; i < 128; i++) isoTable[i] = (char) (128 + i);
  }

  /** The running MIDlet: application properties and the end of the program. */
  public static javax.microedition.midlet.MIDlet midlet;
  /** The canvas everything is drawn on. */
  public static GameCanvas canvas;

  /** Push a start-up step: `values[++index] = step` (Config2 pushes 9,8,7,5,4,2). */
  public static void pushStep(int step, Config2 steps) {
    // Pre-increment: a push lands one above index, and values must have room for every push.
    steps.values[++steps.index] = step;
  }

  /** Pop the next start-up step (`values[--index]`); MainMenu.onMove runs steps 2,4,5,7,8,9 in that order. */
  public static int advance(Config2 steps) {
    // Pre-decrement: a pop returns the slot below the one index pointed at, not that slot itself.
    return steps.values[--steps.index];
  }

  /** MIDlet/JAD property by key ("MG_Impl", "MIDlet-Version"); HomeScreen turns "MG_BUYURI_<name>" into its value the same way. */
  public static PackedText appProperty(PackedText key) {
    // Only the chars before the first 0 form the key. A missing property gives an empty text,
    // never null.
    String value = midlet.getAppProperty(textOf(key, 0, length(key.chars)));
    return text(value == null ? "" : value);
  }

  /** Display state; `ready` allows animated transitions. */
  public static Runner getDisplayState() {
    return runner;
  }

  /** Touch/pointer screen present. */
  public static boolean hasPointer() {
    return canvas.hasPointerEvents();
  }

  /** Global "loading finished" flag: the loop runs and may animate. */
  public static boolean isLoaded() {
    return runner.ready;
  }

  /** Pack finished loading. */
  public static boolean isLoaded(CameraState camera) {
    return camera.sprite != null;
  }

  /** Queue an input event for the loop: 1 key pressed (a = keyCode>>>16, b = keyCode&0xFFFF), 2 key released, 7 canvas shown. */
  public static void postEvent(short type, short a, short b, short c, Runner loop) {
    // a goes into the high 16 bits and b into the low 16; c is not sent. a = 1, b = 0x41 gives
    // 0x00010041.
    loop.post(type, (a << 16) | (b & 0xFFFF));
  }

  /** Pause the main loop, timers and sound when the canvas is hidden (GameCanvas.hideNotify). */
  public static void suspend(Runner loop) {
    // Queued input is dropped even when the loop is already hidden, so no stale key arrives on
    // return.
    loop.events.removeAllElements();
    // Only a MainMenu session has the state read below.
    if (loop.hidden || app == null || !(app.session instanceof MainMenu)) return;
    // Held under paintLock, so the loop does not update or paint halfway through the switch.
    synchronized (paintLock) {
      GameContext2 st = ((MainMenu) app.session).state;
      resetSettings(st.clock);
      // Once the start-up screens are done, the game saves and goes to the main menu (event -79,
      // MainMenu.handleEvent); popups still queued are dropped with the screen they were for.
      Table t = st.network.commands;
      // With no current screen, or on slots 0-2 and 39, the game stays where it is.
      if (t.current == null || t.current.slot <= 2 || t.current.slot == 39) return;
      st.popups.scrollState.models.removeAllElements();
      st.popups.scrollState.size = 0;
      // Chosen before the event is posted, so MainMenu's -79 handler finds the home screen set.
      homeScreen = t.screen(31);
      post(null, -79, 0, app.session);
    }
  }

  /** One frame of the loop: every per-frame listener moves on by dt milliseconds. */
  public static void runFrame(int now, int dt) {
    repeatKeys(dt);
    tick(now, dt);
  }

  /** A canvas key event (1 press, 2 release) becomes a logical key for the focused widget. */
  public static void deliverKey(int type, int deviceCode) {
    sendKey(type == 1 ? -120 : -121, logicalKey(deviceCode));
  }

  /** The per-tick list: every listener whose onMove(now, dt) runs each frame (see tick). */
  public static Vector tickList = new Vector();
  private static Listener[] tickSnapshot = new Listener[16];

  /**
   * Runs one frame: onMove(now, dt) on a snapshot of the tick list (now = ms since start, dt = ms
   * since the last frame). A listener added during the frame waits for the next one; one removed
   * earlier in the frame is skipped.
   */
  public static void tick(int now, int dt) {
    Vector list = tickList;
    int n = list.size();
    // Grown with 16 spare slots, so a slowly growing list does not reallocate every frame.
    if (tickSnapshot.length < n) tickSnapshot = new Listener[n + 16];
    Listener[] snap = tickSnapshot;
    list.copyInto(snap);
    for (int i = 0; i < n; i++) {
      Listener l = snap[i];
      // Cleared as the loop goes, so the snapshot keeps no listener alive after the frame.
      snap[i] = null;
      if (list.contains(l)) l.onMove(now, dt);
    }
  }

  /** Time at which a timeline has played all it holds: the last end of its ranges, keys and sub-timelines (0 when unknown). */
  private static int timelineEnd(Listener l) {
    int end = 0;
    if (l instanceof RangedContainer && ((RangedContainer) l).ranges != null && ((RangedContainer) l).ranges.length > 0) {
      RangedContainer r = (RangedContainer) l;
      // ranges holds pairs (start, length), and pair i / 2 belongs to children[i / 2].
      for (int i = 0; i + 1 < r.ranges.length; i += 2) {
        Listener c = (i / 2 < r.children.size()) ? (Listener) r.children.elementAt(i / 2) : null;
        // A length of 32767 means as long as its child: the child's own end is added to the start.
        int e = (r.ranges[i + 1] != 32767) ? r.ranges[i] + r.ranges[i + 1] : r.ranges[i] + timelineEnd(c);
        if (e > end) end = e;
      }
    } else if (l instanceof ContainerNode) {
      Vector v = ((ContainerNode) l).children;
      for (int i = 0; i < v.size(); i++) {
        int e = timelineEnd((Listener) v.elementAt(i));
        if (e > end) end = e;
      }
    } else if (l instanceof WaveRenderer) {
      ShortRecord d = ((WaveRenderer) l).params;
      // A looping table (keys[6] != 0) never ends and adds nothing. Otherwise the end is the last
      // key's time, shifted back to ms.
      if (d != null && d.keys != null && d.count > 0 && d.keys[6] == 0) end = d.keys[8 + d.count - 1] << d.keys[4];
    }
    return end;
  }

  /** Remove from the per-tick list; callers set `position = 0; active = true` first. SceneController passes DelegatingWidgets, which are Listeners. */
  public static void stop(Listener listener) {
    tickList.removeElement(listener);
  }

  /** Add to the per-tick list so `onMove(time, dt)` runs each frame (timelines, scenes, marquees, MainMenu boot, ScrollHandler, DelegatingWidgets). */
  public static void play(Listener listener) {
    // Null and duplicates are ignored, so a listener played twice still ticks once a frame.
    if (listener != null && !tickList.contains(listener)) tickList.addElement(listener);
  }

  /** Attach a ping-pong text ticker to a clipping group so over-wide text scrolls; null detaches it. */
  public static void attachScroller(ClipGroup groupOrNull, Scroller scroller) {
    // Taken off the tick list first, so the setup below runs while the ticker is idle.
    stop(scroller);
    scroller.state = 0;
    ClipGroup old = scroller.group;
    // The old group is scrolled back to its start before it is let go, so its text is not left
    // shifted.
    if (old != null && old != groupOrNull && old.offsetX != 0) {
      old.offsetX = 0;
      invalidate(old);
    }
    scroller.group = groupOrNull;
    if (groupOrNull == null) return;
    if (groupOrNull.offsetX != 0) {
      groupOrNull.offsetX = 0;
      invalidate(groupOrNull);
    }
    // pause `length` ms, then step `amplitude` px every `period` ms to the right
    scroller.interval = scroller.period;
    scroller.delay = scroller.amplitude;
    scroller.remaining = scroller.length;
    scroller.state = 1;
    play(scroller);
  }

  /** Is it in the tick list (timeline playing)? Must become false again or MenuScreen3 swallows commands. */
  public static boolean isRunning(Listener listener) {
    return listener != null && tickList.contains(listener);
  }

  /** Is the listener among the container's children (true while that sub-timeline is attached, i.e. running; ContainerNode.add uses it to avoid duplicates). */
  public static boolean isInside(Listener listener, ContainerNode container) {
    return listener != null && container != null && container.children.contains(listener);
  }

  /** Start a timeline playing from `pos` (always 0 here); GameScreen and BattleScreen restart an idle countdown this way. */
  public static void play(ContainerNode timeline, int pos) {
    if (timeline == null) return;
    // The timeline moves to pos before it ticks. active false means running, because isPaused
    // reads active as paused.
    timeline.setPosition(pos);
    timeline.active = false;
    play((Listener) timeline);
  }

  /** Play numbered step 0..n of the result sequence. */
  public static void playStep(int step, Sequencer sequencer) {
    sequencer.step = step;
    sequencer.finished = false;
    // With a clock, the step ends when the clock does (isDone).
    if (sequencer.clock != null) play(sequencer.clock, 0);
    // A step without a clock ends at once; the end of step 1 (the career result's closing step)
    // tells the owner screen (SplashScreen.onHide: unlock messages, then the next-action list).
    else if (step == 1 && sequencer.owner != null) sequencer.owner.onHide();
  }

  /** Copy the channel values of key `key` into dst at off. */
  public static void readKey(int key, int[] dst, int off, ShortRecord table) {
    int ch = table.keys[1];
    // Values follow the count key times after the 8 header shorts. For key 2 of a 2-channel table
    // they start at 8 + count + 4.
    int base = 8 + table.count + keyIndex(key, table) * ch;
    for (int c = 0; c < ch; c++) dst[off + c] = table.keys[base + c];
  }

  /** Free a timeline when its screen is released. */
  public static void releaseTimer(ContainerNode timeline) {
    if (timeline == null) return;
    stop(timeline);
    // Position 0 with active true is the idle state that isIdle and isPaused test.
    timeline.position = 0;
    timeline.active = true;
  }

  /** Result-screen animation sequence has finished. */
  public static boolean isDone(Sequencer sequencer) {
    ContainerNode c = sequencer.clock;
    // Finished, without a clock, stopped, or past its last end all count as done.
    return sequencer.finished || c == null || !isRunning(c) || c.position >= timelineEnd(c);
  }

  /** The animation has finished / is not running (opposite sense of `isRunning`). */
  public static boolean isIdle(ContainerNode timeline) {
    return timeline == null || timeline.active;
  }

  /** Position of t between two keys, 16.16 (0 → k0, 65536 → k1). */
  public static int keyWeight(int t, int k0, int k1, ShortRecord table) {
    int sh = table.keys[4];
    int i0 = keyIndex(k0, table), i1 = keyIndex(k1, table);
    // Key times are stored shifted right by keys[4]; shifting left gives ms again.
    int t0 = table.keys[8 + i0] << sh, t1 = table.keys[8 + i1] << sh;
    if (i1 < i0) {
      // the segment wraps past the loop end
      int frames = table.keys[6] << sh;
      t1 += frames;
      if (t < t0) t += frames;
    }
    // When both keys fall at the same time, the weight is 0 before it and 65536 from it on.
    if (t1 <= t0) return (t >= t0) ? 65536 : 0;
    // Computed in long: a span of 32768 ms or more shifted by 16 bits no longer fits an int.
    long w = ((long) (t - t0) << 16) / (t1 - t0);
    // A t outside the segment is clamped to the nearer key.
    if (w < 0) w = 0;
    if (w > 65536) w = 65536;
    return (int) w;
  }

  /** Stage timeline k (`timelines[k]`) has reached its end. */
  public static boolean stageEnded(int k, Stage stage) {
    ContainerNode c = stage.timelines[k];
    // A missing timeline never counts as ended.
    return c != null && c.position >= timelineEnd(c);
  }

  /** Stop and reset a timeline/listener completely, more than `stop` does. */
  public static void unlistenAll(Listener listener) {
    if (listener == null) return;
    stop(listener);
    if (listener instanceof ContainerNode) {
      ((ContainerNode) listener).position = 0;
      ((ContainerNode) listener).active = true;
    }
    // State 0 is the ticker's idle state; attachScroller sets 1 to run it.
    if (listener instanceof Timer) ((Timer) listener).state = 0;
  }

  /** Copy 4 channel buffer values ([4..7]→[8..11] to save the base, then back). */
  public static void copyValues(int dst, int src, FrameCounter channel) {
    // The channel buffer must hold at least dst + 4 and src + 4 ints.
    System.arraycopy(channel.buffer, src, channel.buffer, dst, 4);
  }

  /**
   * Index of key `key` in the key-time table.
   * ShortRecord layout (WaveRenderer.params, GameStage.palette): count = number of keys; keys[1]
   * channels (1..4); [2] kind (> 2 weighted blend, else integer linear); [4] time shift; [5]
   * interpolation (1 linear, 5 ease-in, 6 ease-out, else step); [6] loop length (0 none), times and
   * loop in units of 1 << keys[4] ms; [8 + k] time of key k; [8 + count + k * channels + c] value c
   * of key k. Past the last key: the first one when looping, else the last one.
   */
  public static int keyIndex(int key, ShortRecord table) {
    int n = table.count;
    // An empty table answers 0 for any key.
    if (n <= 0) return 0;
    // When looping, 5 keys and key 7 give 2; when not looping, the index stops at key 4.
    if (key >= n) return (table.keys[6] != 0) ? key % n : n - 1;
    // Java's % keeps the sign, so -1 % 5 is -1; adding n and taking % again gives 4.
    if (key < 0) return (table.keys[6] != 0) ? (key % n + n) % n : 0;
    return key;
  }

  /** Content wider than its group, so the ticker must run. */
  public static boolean needsScroll(Scroller scroller) {
    return scroller.overflows();
  }

  /** Read the channel's current n values (animated property). */
  public static void readInts(int[] dst, int n, FrameCounter channel) {
    int[] b = channel.buffer;
    // In mode 0 the value is buffer[i] alone. Otherwise buffer[4 + i] is added to it as a base.
    for (int i = 0; i < n; i++) dst[i] = (channel.mode != 0) ? b[i] + b[4 + i] : b[i];
  }

  /** Read x,y,w,h from an animation channel (Widget2.onChange code 4). */
  public static short[] readRect(FrameCounter channel) {
    int[] v = new int[4];
    readInts(v, 4, channel);
    return new short[] { (short) v[0], (short) v[1], (short) v[2], (short) v[3] };
  }

  /** Set keyframe idx (GameStage: key 0 at t=0 off-screen, key 1 at t=500 in place). */
  public static void setKeyframe(int idx, int timeMs, int[] xy, ShortRecord table) {
    if (table.keys == null) {
      table.keys = new short[8];
      // At most 4 channels; extra values in xy are dropped.
      table.keys[1] = (short) (xy.length < 4 ? xy.length : 4);
      // A new table is of weighted-blend kind (3) with linear interpolation (1).
      table.keys[2] = 3;
      table.keys[5] = 1;
      table.count = 0;
    }
    int ch = table.keys[1];
    int n = table.count;
    if (idx >= n) {
      // grow to idx + 1 keys: header, then times, then values
      short[] k = new short[8 + (idx + 1) * (1 + ch)];
      System.arraycopy(table.keys, 0, k, 0, 8);
      System.arraycopy(table.keys, 8, k, 8, n);
      // The values move from after the old times to after the new ones. Times between the old and
      // new count stay 0 until set.
      System.arraycopy(table.keys, 8 + n, k, 8 + idx + 1, n * ch);
      table.keys = k;
      table.count = (short) (idx + 1);
      n = idx + 1;
    }
    // Stored shifted by keys[4]: with a shift of 2, 500 ms is kept as 125.
    table.keys[8 + idx] = (short) (timeMs >> table.keys[4]);
    // Channels missing from xy get 0.
    for (int c = 0; c < ch; c++) table.keys[8 + n + idx * ch + c] = (short) ((c < xy.length) ? xy[c] : 0);
  }

  /** Stage step run after timeline 3 or 2 ends (result unused; an overload separate from `isRunning(Listener)`). */
  public static void stageStep(Stage stage) {
    if (stage.leftPanel != null) invalidate(stage.leftPanel);
    if (stage.rightPanel != null) invalidate(stage.rightPanel);
  }

  /** Write n property values into the channel. */
  public static void writeInts(int[] src, int n, FrameCounter channel) {
    // Writes only the base half (4..7), which readInts adds in a mode other than 0.
    for (int i = 0; i < n; i++) channel.buffer[4 + i] = src[i];
  }

  /** Write a rectangle into the channel base (Widget2 code 4, read = false). */
  public static void writeRect(short x, short y, short w, short h, FrameCounter channel) {
    writeInts(new int[] { x, y, w, h }, 4, channel);
  }

  /** Ticker reached its end position. */
  public static boolean atEnd(Scroller scroller) {
    return scroller.overflows() && scroller.group.offsetX >= scroller.endOffset();
  }

  /** Ticker back at its start position. */
  public static boolean atStart(Timer ticker) {
    return !ticker.overflows() || ticker.group.offsetX <= ticker.startOffset();
  }

  /** Free the sequencer when the screen is released. */
  public static void dispose(Sequencer sequencer) {
    // setEnabled put the owner's dialog box on the tick list; it stops with the sequence.
    if (sequencer.owner != null && sequencer.owner.dialogBox != null) stop((Listener) sequencer.owner.dialogBox);
    if (sequencer.clock != null) releaseTimer(sequencer.clock);
    sequencer.clock = null;
    sequencer.finished = true;
    sequencer.active = false;
  }

  /** Key segment containing time t. */
  public static int findKey(int t, ShortRecord table) {
    int n = table.count, sh = table.keys[4];
    if (n <= 0) return 0;
    // A linear scan; k ends on the last key whose time is not after t.
    int k = 0;
    while (k + 1 < n && (table.keys[8 + k + 1] << sh) <= t) k++;
    // before the first key of a loop: the segment that wraps from the last key
    if (k == 0 && t < (table.keys[8] << sh) && table.keys[6] != 0) return n - 1;
    return k;
  }

  /** Fire the stage's one-shot delayed command `delay`. */
  public static void fireDelayed(int cmd, Stage stage) {
    // cmd goes straight to the command sink; stage is not read.
    commandTarget().send(cmd);
  }

  /** Current frame of a timeline (the highway animation, TowerUnit). */
  public static int frameOf(ContainerNode timeline) {
    // The highway timeline runs in beat units, 500 a frame (a beat; see frameAt).
    return floorDiv(timeline.position, BEAT_UNITS);
  }

  /** Skip advancing while paused (global pause or per node). */
  public static boolean isPaused(ContainerNode timeline) {
    // Here true means paused; play(ContainerNode, int) sets it false to run.
    return timeline.active;
  }

  /** Enable the sequencer (SplashScreen, "detailed" mode). */
  public static void setEnabled(boolean enabled, Sequencer sequencer) {
    sequencer.active = enabled;
    // The sequence runs on its screen's per-frame hook (SplashScreen.onFrame) until disposed.
    if (sequencer.owner != null && sequencer.owner.dialogBox != null) play((Listener) sequencer.owner.dialogBox);
  }

  /** Stage step run when timeline 3 ends, before timeline 2 starts. */
  public static void stageBegin(Stage stage) {
    ContainerNode c = stage.timelines[3];
    // Left at 0 and paused, so it can start again from the beginning.
    c.position = 0;
    c.active = true;
    stop(c);
  }

  /** Stop a sequencer clock at/after position 267. */
  public static void stop(ContainerNode timeline, int pos) {
    // jump to pos, show that frame, then leave the tick list paused there
    timeline.setPosition(pos);
    // updateChildren with dt 0 shows the frame at pos without moving further.
    timeline.updateChildren(pos, 0);
    timeline.active = true;
    stop((Listener) timeline);
  }

  /** Detach and stop a ticker (= `attachScroller(null, s)`). */
  public static void stopScroller(Scroller scroller) {
    attachScroller(null, scroller);
  }

  /** Frame for piece 0 head, 1 body start, 2 body, 3 tail of a hold note. */
  public static int frameOf(int piece, ChargingAttack note) {
    // The frame number is the piece number; the note is not read.
    return piece;
  }

  /** Free a popup. */
  public static void dispose(ActorBase popup) {
    if (popup == null) return;
    // The timeline goes back to idle and the panels and sprites are dropped; mainLayer is kept.
    if (popup.container != null) releaseTimer(popup.container);
    stop(popup);
    popup.container = null;
    popup.shapeState = null;
    popup.secondSprite = null;
    popup.leftPanel = null;
    popup.rightPanel = null;
  }

  /** Per-item highlight flags. */
  public static void setEnabled(boolean highlighted, boolean focused, boolean notify, Actor2 row) {
    // focused: the row also takes the focus; notify is always true here (setSelected always sends -122)
    if (row == null) return;
    row.setSelected(highlighted);
    // Only lighting a row moves the focus; unlighting never does.
    if (highlighted && focused) setFocus(row, app.session);
    invalidate(row);
  }

  /** Logical key aliases filled by `registerHandler` (index = logical key; 0 = none): a key no widget takes is tried again as its alias. */
  public static int[] keyAliases = new int[33];
  /** The row or soft key a key press holds down; its release activates it. */
  public static Actor2 heldButton;
  /** The text entry that last took the focus (`textInput`). */
  public static T9Input textEntry;
  /** Characters typed by the value commands -121..-81 (`charForKey`: command + 121 indexes it). */
  public static final String COMMAND_CHARS = " abcdefghijklmnopqrstuvwxyz0123456789.-_@";
  /** A held key repeats (-119) after KEY_REPEAT_DELAY ms, then every KEY_REPEAT_STEP ms. */
  public static final int KEY_REPEAT_DELAY = 500, KEY_REPEAT_STEP = 150;

  /** Hand an event to target, then to each owner up to the session, until one takes it: `canDrop`, then `canAccept` (a screen's DelegatingWidget answers with the screen's `handleEvent`, the session with its own). */
  public static boolean deliver(Widget2 src, int type, int arg, Widget2 target) {
    // owner is the enclosing group, so the walk climbs from the widget to the session.
    for (Widget2 w = target; w != null; w = w.owner)
      if (tell(w, src, type, arg))
        return true;
    return false;
  }

  /** One widget's answer to an event (`canDrop`, then `canAccept`); a screen box whose screen is gone says no. */
  public static boolean tell(Widget2 w, Widget2 src, int type, int arg) {
    // A screen box without its screen is passed over, and the event goes on up.
    if (w instanceof DelegatingWidget && ((DelegatingWidget) w).delegate == null) return false;
    // canDrop is asked first, and canAccept only when canDrop refuses.
    return w.canDrop(src, type, arg) || w.canAccept(src, type, arg);
  }

  /** Logical key of a device key code: '0'..'9' 17..26, '*' 15, '#' 16, left soft 6, right soft 5, clear 10, then the game actions up 1, down 2, left 3, right 4, fire 13; 0 = none. */
  public static int logicalKey(int deviceCode) {
    // '0' gives 17 and '9' gives 26.
    if (deviceCode >= '0' && deviceCode <= '9') return 17 + deviceCode - '0';
    if (deviceCode == '*') return 15;
    if (deviceCode == '#') return 16;
    // The codes -6, -7 and -8 are tested before getGameAction, so they never map to a game action.
    if (deviceCode == -6) return 6;
    if (deviceCode == -7) return 5;
    if (deviceCode == -8) return 10;
    int action = 0;
    // getGameAction may throw for a code the canvas does not know; such a key maps to 0.
    try {
      if (canvas != null) action = canvas.getGameAction(deviceCode);
    } catch (Exception e) {
      action = 0;
    }
    switch (action) {
      case javax.microedition.lcdui.Canvas.UP: return 1;
      case javax.microedition.lcdui.Canvas.DOWN: return 2;
      case javax.microedition.lcdui.Canvas.LEFT: return 3;
      case javax.microedition.lcdui.Canvas.RIGHT: return 4;
      case javax.microedition.lcdui.Canvas.FIRE: return 13;
      default: return 0;
    }
  }

  /** Send a key event (-120 press, -121 release, -119 repeat) of a logical key to the focused widget (`session.root`), bubbling to its owners; if nothing takes it, again as the key's registered alias. `session.buffer[key]` holds the ms the key is held + 1 (0 = not held): a release or repeat whose press was cleared by a screen change is dropped. */
  public static boolean sendKey(int type, int key) {
    GameSession2 s = app != null ? app.session : null;
    // Keys run 1..buffer.length - 1; 0 means no key and is dropped.
    if (s == null || key <= 0 || key >= s.buffer.length) return false;
    if (type == -120) {
      // bufferLength counts held keys, so a second press without a release does not count again.
      if (s.buffer[key] == 0) s.bufferLength++;
      s.buffer[key] = 1;
    } else if (s.buffer[key] == 0) {
      return false;
    } else if (type == -121) {
      s.buffer[key] = 0;
      s.bufferLength--;
    }
    // With no focus, the session takes the key itself.
    Widget2 w = s.root != null ? s.root : s;
    if (deliver(w, type, key, w)) return true;
    int alias = keyAliases[key];
    // The alias is tried only when the key itself was not taken, and never when it maps to itself.
    return alias > 0 && alias != key && deliver(w, type, alias, w);
  }

  /** Per frame: keys held longer than KEY_REPEAT_DELAY send -119 every KEY_REPEAT_STEP ms. */
  public static void repeatKeys(int dt) {
    GameSession2 s = app != null ? app.session : null;
    if (s == null) return;
    for (int k = 1; k < s.buffer.length; k++) {
      if (s.buffer[k] == 0) continue;
      // buffer holds the held time + 1: the first 16 ms frame after a press gives 17.
      s.buffer[k] += dt;
      if (s.buffer[k] > KEY_REPEAT_DELAY) {
        // Stepping back by KEY_REPEAT_STEP keeps the value near the delay. After the first 500 ms,
        // a repeat comes every 150 ms.
        s.buffer[k] -= KEY_REPEAT_STEP;
        // A repeat leaves buffer alone, so the count above is not disturbed.
        sendKey(-119, k);
      }
    }
  }

  /** w is group or lies inside it. */
  public static boolean isWithin(Widget2 w, Widget2 group) {
    for (Widget2 x = w; x != null; x = x.owner)
      if (x == group) return true;
    return false;
  }

  /** w hangs in the tree under the session (so it is drawn and its events reach a screen). */
  public static boolean underSession(Widget2 w) {
    // top ends as the root of w's tree.
    Widget2 top = w;
    while (top.owner != null) top = top.owner;
    return app != null && top == app.session;
  }

  /** Give input focus to a widget (`session.root = w`); `(session, session)` gives it back to the session. */
  public static void setFocus(Widget2 widget, GameSession2 session) {
    // A null session falls back to the app's session.
    GameSession2 s = session != null ? session : app.session;
    if (s == null) return;
    // A null widget focuses the session itself.
    Widget2 w = widget != null ? widget : s;
    Widget2 t = w.getTarget();
    // textEntry follows the last text field focused, directly or through a row.
    if (w instanceof T9Input) textEntry = (T9Input) w;
    else if (t instanceof T9Input) textEntry = (T9Input) t;
    Widget2 old = s.root;
    // Focusing the widget that already has the focus sends no events.
    if (old == w) return;
    s.root = w;
    // -128 tells the old focus it lost it (a text field stops typing), then the new widget and its
    // owners up to the screen that it has it; a widget it leads to (a row's text field) is told too.
    if (old != null) tell(old, w, -128, 0);
    // The old focus may have moved the focus while answering -128; this change is then given up.
    if (s.root != w) return;
    // post bubbles -128 up from w, so its owners hear it too.
    post(w, -128, 1, w);
    // Checked again, because an owner may have moved the focus while handling -128.
    if (t != null && t != w && s.root == w) tell(t, w, -128, 1);
    // A text field took or left the focus: the soft key in text-entry mode follows.
    updateClearKey();
  }

  /** Map a device key to a logical key: 17..26 digits, 1/2 up/down, 3/4 left/right, 5 OK/right soft, 6 back/left soft; FontRegistrar maps 7,13→5 and 9,10,14→6. */
  public static void registerHandler(int key, int action, GameSession2 session) {
    // The session may still be under construction here (FontRegistrar runs inside MainMenu's).
    if (key >= 0 && key < keyAliases.length) keyAliases[key] = action;
  }

  /** Deliver an event to `target.canDrop(src, type, arg)` and let it bubble to the screen's `handleEvent` (-110 text changed, -111 list moved, -115..-118 unit links, -122 group focus). ScrollHandler's `post(null, 31, n, screen)` posts to a screen (BaseState case 31). */
  public static void post(Widget2 src, int type, int arg, Widget2 target) {
    // Delivers exactly as deliver does, dropping the result.
    deliver(src, type, arg, target);
  }

  /** Move the insertion point `charCount` by delta and place the caret (+1 commits the pending letter, -1 after delete, 0 reposition). */
  public static void setDepth(int delta, T9Input input) {
    T9Input t = input;
    // The insertion point is kept within 0..text length.
    int n = length(t.text.chars);
    t.charCount += delta;
    if (t.charCount > n) t.charCount = n;
    if (t.charCount < 0) t.charCount = 0;
    if (t.caret == null || t.caretLabel == null) return;
    // The caret stands after the committed letters and a pending multi-tap letter: the label's x
    // plus their width in the label's font.
    int shown = t.charCount + (t.commitTimer > 0 && t.charCount < n ? 1 : 0);
    // The width covers the shown characters only: 'ab' with a pending 'c' measures 'abc'.
    PackedText head = new PackedText();
    setChars(t.text.chars, 0, shown, head);
    // A label without a font puts the caret at its left edge.
    int x = t.caretLabel.posX + (t.caretLabel.font != null ? width(head, t.caretLabel.font) : 0);
    setPosition((short) x, t.caret.posY, t.caret);
  }

  /** The command receiver (`state.context`, a Controller): ToggleBase cheats send 219, -68, -69; MainMenu boot sends -72. */
  public static Controller commandTarget() {
    return ((MainMenu) app.session).state.context;
  }

  /** Redisplay the edited text (copy `text` into the label and re-lay it out). */
  public static void attach(T9Input input) {
    // Always a new object, so setText treats it as different from label.text and skips the update
    // when the characters are the same.
    if (input.caretLabel != null) setText(new PackedText(input.text), true, input.caretLabel);
  }

  /** Show a soft key / list item pressed (`key != -121`). */
  public static void setPressed(boolean pressed, ComponentRef softKey) {
    // A soft key without a widget is ignored.
    if (softKey != null) setPressed(pressed, softKey.widget);
  }

  /** Show a soft key / list item pressed (`key != -121`). */
  public static void setPressed(boolean pressed, Actor2 button) {
    Actor2 a = button;
    if (a == null) return;
    if (pressed) {
      // Only a shown, usable button can be pressed; it stays held until its release.
      if (!a.visible || !a.attached) return;
      // Another held button is let go first, unless its list still shows it selected.
      if (heldButton != null && heldButton != a && !isSelectedRow(heldButton)) setHighlight(false, heldButton);
      heldButton = a;
      setHighlight(true, a);
      return;
    }
    // A release activates only the button its press held (-125 with 0); a list row stays lit while
    // it is the list's selection. A soft key outside the widget tree reports through the focus.
    if (heldButton != a) return;
    // Cleared before anything is posted, so a handler that presses another button starts clean.
    heldButton = null;
    if (!isSelectedRow(a)) setHighlight(false, a);
    // While a popup is shown, a button closes it, and the popup hands the button's command to its
    // screen once it has slid out.
    ActorBase popup = ((MainMenu) app.session).state.popups.target;
    // State 4 is a popup fully shown; closeActor slides it out.
    if (popup != null && popup.state == 4) {
      closeActor(a.command, popup);
      return;
    }
    Widget2 to = a;
    // A button not hung under the session, such as a soft key, reports to the focused widget
    // instead.
    if (!underSession(a) && app.session.root != null) to = app.session.root;
    post(a, -125, 0, to);
  }

  /** Clear the session's 33 pending/held key slots (`session.buffer`) on screen change. */
  public static void clearBuffer(int[] buf, int from, int n) {
    // Stops at the buffer's end whatever n is.
    for (int i = from; i < from + n && i < buf.length; i++) buf[i] = 0;
    // The held keys are forgotten, so a held button will get no release.
    if (heldButton != null) {
      // A selected row stays lit; it is only forgotten as held.
      if (!isSelectedRow(heldButton)) setHighlight(false, heldButton);
      heldButton = null;
    }
  }

  /** Character for the current multi-tap press (`keyMap.chars[cursorPos]`, upper-cased when shifted; the key's digit when numericOnly). */
  public static short keyChar(T9Input input) {
    // Digit keys are logical 17..26, so key 19 types '2'.
    if (input.numericOnly) return (short) ('0' + input.lastKeyCode - 17);
    short c = input.keyMap.chars[input.cursorPos];
    // Only the shifted flag decides the case.
    if (input.shifted) c = (short) Character.toUpperCase((char) c);
    return c;
  }

  /** Global hook for events -128,-127,-126,-125,-122 before a screen's switch; HomeScreen relays -127 to the inner list item with it. */
  public static void notifyEvent(Widget2 widget, int type, int arg) {
    // A row's look changed (-127 lit, -126 usable): redraw it. Screens add their own handling.
    if (widget != null && (type == -127 || type == -126)) invalidate(widget);
  }

  /** The active text-entry object. */
  public static T9Input textInput() {
    // Made on first use, so callers never get null.
    if (textEntry == null) textEntry = new T9Input();
    return textEntry;
  }

  /** Character code for an unhandled command -121..-81 (PanelScreen then types it). */
  public static int charForKey(int cmd) {
    int i = cmd + 121;
    // Out of range gives a space. -121 gives ' ', -120 'a', and -81 '@'.
    return i >= 0 && i < COMMAND_CHARS.length() ? COMMAND_CHARS.charAt(i) : ' ';
  }

  /** Re-parent: detach from the current owner and append to `parent`; null only detaches. */
  public static void attach(ClipGroup parentOrNull, Widget2 widget) {
    if (widget == null) return;
    // Taking away the focused widget, or a group around it, gives the focus back to the session.
    GameSession2 s = app != null ? app.session : null;
    // Checked while the focused widget is still inside widget, before the unlink.
    if (parentOrNull == null && s != null && widget != s && isWithin(s.root, widget)) setFocus(s, s);
    add(parentOrNull, widget);
  }

  /** Put a LabelView's content into the box of the popup being shown. */
  public static void attach(int slot, Widget2 parent) {
    ActorBase popup = ((MainMenu) app.session).state.popups.target;
    // With no popup panel, or when the parent is that panel, nothing moves; otherwise parent goes
    // inside the panel.
    if (popup != null && popup.mainLayer != null && popup.mainLayer != parent) attach(popup.mainLayer, parent);
  }

  /** Insert one character. */
  public static void insertChar(int at, short ch, PackedText text) {
    int n = length(text.chars);
    if (at < 0) at = 0;
    if (at > n) at = n;
    // n + 2 slots: the n characters, the new one and the closing 0.
    short[] c = new short[n + 2];
    System.arraycopy(text.chars, 0, c, 0, at);
    c[at] = ch;
    System.arraycopy(text.chars, at, c, at + 1, n - at);
    text.chars = c;
  }

  /** Show a message popup built from a ParamBlock. */
  public static void post(ParamBlock message) {
    if (message == null) return;
    // A message box queued for the popup handler; `health` is the command the owner screen gets
    // when it closes (-76 by default).
    LabelView box = new LabelView(message.pos != null ? message.pos : new PackedText(), message.layer);
    // The message's health field carries the closing command.
    box.index = message.health;
    setModel(box, ((MainMenu) app.session).state.popups.scrollState);
    play((Listener) ((MainMenu) app.session).state.popups);
  }

  /** Type one character into the active text entry. */
  public static void insertChar(short ch, T9Input input) {
    T9Input t = input;
    // A full text takes nothing.
    if (t == null || length(t.text.chars) >= t.maxLength) return;
    // A pending multi-tap letter is committed first; the new character is committed at once.
    if (t.commitTimer > 0) {
      t.commitTimer = -1;
      // setDepth(1) steps past the pending letter, which commits it.
      setDepth(1, t);
      if (t.caretLabel != null) setActive(false, t.caretLabel);
    }
    insertChar(t.charCount, ch, t.text);
    attach(t);
    // The insertion point moves past the new character.
    setDepth(1, t);
    // -110 tells the field and its owners that the text changed.
    post(t, -110, 1, t);
  }

  /** Take a widget out of its owner's child list, redrawing its old area; owner and parent (next sibling) are cleared. */
  public static void unlinkChild(Widget2 w) {
    ClipGroup g = w.owner;
    if (g != null) {
      // Redrawn while still linked, because invalidate needs the owner chain to find the area on
      // screen.
      invalidate(w);
      Widget2 prev = null;
      // Siblings form a singly linked list through parent; prev tracks the one before w.
      for (Widget2 c = g.firstChild; c != null; prev = c, c = c.parent) {
        if (c == w) {
          if (prev == null)
            g.firstChild = w.parent;
          else
            prev.parent = w.parent;
          // lastChild moves back when w was the last child.
          if (g.lastChild == w)
            g.lastChild = prev;
          break;
        }
      }
    }
    // Cleared even when there was no owner, so no stray sibling link is kept.
    w.owner = null;
    w.parent = null;
  }

  /** Show/hide a widget (Widget2 code 5). One method serves groups, slots and cells. */
  public static void setVisible(boolean visible, Widget2 widget) {
    if (widget == null || widget.visible == visible) return;
    // Invalidated after showing and before hiding, because invalidate skips invisible widgets.
    if (visible) {
      widget.visible = true;
      invalidate(widget);
    } else {
      invalidate(widget);
      widget.visible = false;
    }
  }

  /** Set posX/posY (Widget2 code 1); the old and new areas must be redrawn. */
  public static void setPosition(short x, short y, Widget2 widget) {
    if (widget.posX == x && widget.posY == y) return;
    // Invalidated on both sides of the move, so the old area and the new one are both redrawn.
    invalidate(widget);
    widget.posX = x;
    widget.posY = y;
    invalidate(widget);
  }

  /** Set width/height (Widget2 code 2); the area must be redrawn. */
  public static void setSize(short w, short h, Widget2 widget) {
    if (widget.width == w && widget.height == h) return;
    invalidate(widget);
    widget.width = w;
    widget.height = h;
    invalidate(widget);
    // the resize hook (a wrapped TileDrawable re-wraps its lines)
    widget.onHide();
  }

  /** n-th child of a group (null past the last). */
  public static Widget2 child(int n, ClipGroup group) {
    Widget2 child = group.firstChild;
    for (int i = 0; i < n && child != null; i++)
      child = child.parent;
    // A negative n gives null, although the loop above would leave the first child.
    return n < 0 ? null : child;
  }

  /** Part n of a list row. */
  public static Widget2 child(int n, Actor2 row) {
    return child(n, (ClipGroup) row);
  }

  /** Append a child to a group or list row while building (a different member from the re-parent call: T9Input, HomeScreen, LevelScene and LoadingLabel use both). */
  public static void add(ClipGroup parent, Widget2 child) {
    // A widget is in one list only: it leaves its current owner first (re-adding moves it last).
    if (child.owner != null || parent == null)
      unlinkChild(child);
    // A null parent only unlinks.
    if (parent == null) return;
    // The child becomes the last one, so its next-sibling link is cleared.
    child.parent = null;
    if (parent.lastChild == null)
      parent.firstChild = child;
    else
      parent.lastChild.parent = child;
    parent.lastChild = child;
    child.owner = parent;
    // Redrawn in its new place.
    invalidate(child);
  }

  /** Mark the widget's area dirty (adds rects to `Core.screen`); */
  public static void invalidate(Widget2 widget) {
    FrameRenderer screen = Engine.screen;
    if (widget == null || screen == null || app == null || app.session == null) return;
    GameSession2 session = app.session;
    // The session has no owner chain; its area is the whole screen.
    if (widget == session) {
      // the root covers the whole screen
      addDirtyRect((short) 0, (short) 0, (short) screen.widths[0], (short) screen.widths[1], screen);
      return;
    }
    // An invisible widget draws nothing, so there is nothing to redraw.
    if (!widget.visible) return;
    int x = widget.posX;
    int y = widget.posY;
    Widget2 top = widget;
    for (ClipGroup g = widget.owner; g != null; g = g.owner) {
      // A hidden group anywhere above hides the widget too.
      if (!g.visible) return;
      // A scrolling panel draws its content itself, not where the tree puts it: it is redrawn whole.
      if (g instanceof ScrollingPanel) {
        invalidate(g);
        return;
      }
      // Each group adds its position and subtracts its scroll. A child at 10 in a group at 20
      // scrolled by 5 lands at 25.
      x += g.posX - g.offsetX;
      y += g.posY - g.offsetY;
      top = g;
    }
    // A tree not hung under the session is not on screen.
    if (top != session) return;
    // clip to the screen
    int x1 = x + widget.width;
    int y1 = y + widget.height;
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x1 > screen.widths[0]) x1 = screen.widths[0];
    if (y1 > screen.widths[1]) y1 = screen.widths[1];
    // Only an area left non-empty after clipping is added.
    if (x1 > x && y1 > y)
      addDirtyRect((short) x, (short) y, (short) (x1 - x), (short) (y1 - y), screen);
  }

  /** Show/hide the loading/popup overlay. */
  public static void setSelected(boolean visible, Slot overlay) {
    // The loading/popup overlay: it covers the screen, so all is redrawn.
    if (overlay == null || overlay.visible == visible) return;
    overlay.visible = visible;
    if (app != null && app.session != null)
      invalidate((Widget2) app.session);
  }

  /** The item flag on a list row or soft-key button (`attached`; ListMenu skips unattached rows, new rows need true): the uncast Actor2 call; the `(Widget2)`-cast call beside it is `setVisible`. */
  public static void setSelected(boolean attached, Actor2 row) {
    if (row == null || row.attached == attached) return;
    row.attached = attached;
    invalidate(row);
  }

  /** Uncast `setVisible` on an Actor2 is the item flag for rows (BattleScreen) and the visibility for ListMenu's arrows: it sets both. */
  public static void setVisible(boolean visible, Actor2 row) {
    // The item flag goes first and the visibility second. When hiding, both redraws run while the
    // row is still visible.
    setSelected(visible, row);
    setVisible(visible, (Widget2) row);
  }

  /** Set position and size in one call. */
  public static void setBounds(short x, short y, short w, short h, Widget2 widget) {
    // Only a size change calls onHide; a move alone does not.
    boolean resized = widget.width != w || widget.height != h;
    if (!resized && widget.posX == x && widget.posY == y) return;
    invalidate(widget);
    widget.posX = x;
    widget.posY = y;
    widget.width = w;
    widget.height = h;
    invalidate(widget);
    if (resized)
      widget.onHide();
  }

  /** Centre the widget on a point ((88,104) = centre of the 176×208 screen). */
  public static void setOrigin(short cx, short cy, Widget2 widget) {
    // Halves round down: width 11 centred on 88 starts at 83.
    setPosition((short) (cx - widget.width / 2), (short) (cy - widget.height / 2), widget);
  }

  /** Re-link/raise a widget in its owner, always called as `(w, w.owner)` before a redraw. */
  public static void bringToFront(Widget2 widget, ClipGroup owner) {
    // MenuScreen3 calls it as (session, session): the session takes the focus back.
    if (widget == owner && owner == app.session) {
      setFocus(widget, app.session);
      return;
    }
    // Nothing is raised when the widget is already last or not a child of owner. add moves it to
    // the end of owner's list, so it is drawn last, on top.
    if (owner == null || widget.owner != owner || owner.lastChild == widget) return;
    add(owner, widget);
  }

  /** Label overload distinct from `setVisible` (callers cast labels to `(Widget2)` to reach the latter): T9Input turns it on while a multi-tap letter is pending, DualPlayerScreen turns a body label off. */
  public static void setActive(boolean active, TileDrawable label) {
    // Marks the label's pending multi-tap letter (its last character); the text drawing reads
    // the mark from `looping`.
    if (label.looping == active) return;
    label.looping = active;
    invalidate(label);
  }

  /** Configure a ScrollingPanel: bounds from `bounds`, anchor = content, speed/direction/range/marginX. */
  public static void initScroll(Widget2 content, ClipGroup bounds, int speed, int dir, int range, int margin, ScrollingPanel panel) {
    // The panel takes the bounds group's box; the content keeps its own size.
    setBounds(bounds.posX, bounds.posY, bounds.width, bounds.height, panel);
    panel.anchor = content;
    panel.speed = speed;
    panel.direction = dir;
    panel.range = range;
    panel.marginX = margin;
    panel.state = 0;
  }

  /** Reset scrollX/Y and wrapOffset to the start. */
  public static void rewind(ScrollingPanel panel) {
    // The anchor starts where the panel draws it unscrolled (x relative to the panel); a wrapping
    // copy follows one period (anchor size plus the gap) behind.
    int gap = panel.range * panel.speed / 1024;
    // Directions 0 and 2 start scrollX at -posX; directions 1 and 3 start it at 0.
    panel.scrollX = (panel.direction == 0 || panel.direction == 2) ? -panel.posX : 0;
    panel.scrollY = 0;
    panel.wrapOffsetX = 0;
    panel.wrapOffsetY = 0;
    // gap is range × speed / 1024: range 64 at speed 512 gives 32 px between the copies.
    if (panel.anchor != null && panel.direction == 0)
      panel.wrapOffsetX = panel.scrollX - (panel.anchor.width + gap);
    if (panel.anchor != null && panel.direction == 1)
      panel.wrapOffsetY = panel.scrollY - (panel.anchor.height + gap);
    // The panel starts going forward and waits for its first step (pendingStart).
    panel.forward = true;
    panel.pendingStart = true;
    panel.phaseTicks = 0;
    panel.tickCounter = 0;
    invalidate(panel);
  }

  /** Recompute the content size. */
  public static void refresh(ScrollingPanel panel) {
    // A text anchor is measured from its text: one line's width, or its lines' height when wrapped.
    if (!(panel.anchor instanceof TileDrawable)) return;
    TileDrawable text = (TileDrawable) panel.anchor;
    if (text.font == null) return;
    // A wrapped text keeps its width and takes lines × line height. A single line keeps its height
    // and takes the text's width.
    if (text.wrapping)
      setSize(text.width, (short) (text.lineCount * lineHeight(text.font)), text);
    else
      setSize((short) width(text.text, text.font), text.height, text);
  }

  /** Re-lay out a scroll group after its size/arrows change. */
  public static void relayout(ItemGroup group) {
    // Shows the scroll arrows when the body's content does not fit: `first` while more lies
    // below, `second` while more lies above (as ListMenu.updateIndicators). The items go into the
    // body first (a layout loads them into the group itself).
    intoBody(group);
    ClipGroup body = group.body != null ? group.body : group;
    // top starts as the body's scroll; a text body replaces it with its first shown line.
    int top = body.offsetY;
    int bottom = 0;
    Widget2 text = group.count > 0 && group.items != null ? (Widget2) group.items[0] : null;
    if (text instanceof TileDrawable && ((TileDrawable) text).font != null) {
      // a text body scrolls by lines
      TileDrawable t = (TileDrawable) text;
      int line = lineHeight(t.font);
      top = t.firstLine * line;
      // bottom is the text's full height in px: 5 lines of 13 px give 65.
      bottom = t.lineCount * line;
    } else if (group.count > 0 && group.items != null) {
      for (int i = 0; i < group.count; i++) {
        Widget2 item = (Widget2) group.items[i];
        // bottom ends as the lowest item edge.
        if (item != null && item.posY + item.height > bottom) bottom = item.posY + item.height;
      }
    } else {
      for (Widget2 c = body.firstChild; c != null; c = c.parent)
        if (c.posY + c.height > bottom) bottom = c.posY + c.height;
    }
    // first shows while content lies below the view; second shows while the view is scrolled down.
    if (group.first != null)
      setVisible(top + body.height < bottom, (Widget2) group.first);
    if (group.second != null)
      setVisible(top > 0, (Widget2) group.second);
    invalidate((Widget2) group);
  }

  /** Decide whether it must scroll (`enabled`). */
  public static void update(ScrollingPanel panel) {
    Widget2 a = panel.anchor;
    // Directions 1 and 3 compare heights, and 0 and 2 compare widths. The margin is taken off
    // whichever size is compared.
    if (a == null)
      panel.enabled = false;
    else if (panel.direction == 1 || panel.direction == 3)
      panel.enabled = a.height > panel.height - panel.marginX;
    else
      panel.enabled = a.width > panel.width - panel.marginX;
  }

  /** Build/measure the label box of a LabelView/LoadingLabel. */
  public static void layoutLabel(LabelView view) {
    // The message keeps its layout place and gets the box width less its left margin on both
    // sides, so its text wraps to the box before it is set (setup then makes the box text + 8 high).
    ClipGroup box = view.mainLayer;
    TileDrawable text = view.sprite;
    if (box == null || text == null) return;
    // A text at x 4 in a box 100 wide gets width 92.
    setSize((short) (box.width - 2 * text.posX), text.height, text);
  }

  /** Set the panel's content (`anchor`) and parent it. */
  public static void setContent(ScrollingPanel panel, Widget2 content) {
    panel.anchor = content;
    // add also takes the content out of any earlier parent.
    add(panel, content);
  }

  /** Switch a group on/off; null is ignored. */
  public static void setOwnerActive(boolean active, ClipGroup group) {
    if (group != null)
      setVisible(active, group);
  }

  /** Is target the item or inside it (pointer hit test, ListMenu). */
  public static boolean contains(Widget2 target, Widget2 item) {
    // The same walk as isWithin, with the arguments named the other way.
    for (Widget2 w = target; w != null; w = w.owner)
      if (w == item) return true;
    return false;
  }

  /** Move all children of a group. */
  public static void shiftChildren(short dx, short dy, ClipGroup group) {
    // A zero shift skips the redraws.
    if (dx == 0 && dy == 0) return;
    for (Widget2 c = group.firstChild; c != null; c = c.parent)
      setPosition((short) (c.posX + dx), (short) (c.posY + dy), c);
  }

  /** Switch a screen's active state. */
  public static void setActive(boolean active, BaseState state) {
    // The screen's `active` flag: applyKey shows the right soft key with it.
    state.active = active;
  }

  /** A group's scrolled body: `body`, or the group itself. Items live in it; its offsetX/offsetY is the scroll. */
  public static ClipGroup bodyOf(ItemGroup g) {
    return g.body != null ? g.body : g;
  }

  /** How far a group's body is scrolled along the group (x when horizontal, else y). */
  public static int scrollPos(ItemGroup g) {
    ClipGroup b = bodyOf(g);
    // offsetX or offsetY is the scroll, read along the group's axis.
    return g.horizontal ? b.offsetX : b.offsetY;
  }

  /** How far the body can scroll: the shown items' extent past the body's size, or 0. */
  public static int scrollMax(ItemGroup g) {
    ClipGroup b = bodyOf(g);
    int size = g.horizontal ? b.width : b.height;
    int end = 0;
    for (int i = 0; i < g.count; i++) {
      Widget2 w = item(i, g);
      // Hidden items do not extend the scroll range.
      if (w == null || !w.visible) continue;
      int e = g.horizontal ? w.posX + w.width : w.posY + w.height;
      if (e > end) end = e;
    }
    // Content 150 tall in a body 100 tall scrolls at most 50. A body of size 0 never scrolls.
    return size > 0 && end > size ? end - size : 0;
  }

  /** Scroll a group's body to pos (kept within 0..scrollMax), redraw it and update the arrows. */
  public static void scrollGroup(int pos, ItemGroup g) {
    int max = scrollMax(g);
    // The maximum is applied before 0, so an empty range puts pos at 0.
    if (pos > max) pos = max;
    if (pos < 0) pos = 0;
    // Only a changed offset redraws, but the arrows are updated on every call.
    if (pos != scrollPos(g)) {
      ClipGroup b = bodyOf(g);
      if (g.horizontal) b.offsetX = (short) pos;
      else b.offsetY = (short) pos;
      invalidate(b);
    }
    g.updateIndicators();
  }

  /** Scroll just enough for item i to be inside the body. */
  public static void showItem(int i, ItemGroup g) {
    Widget2 w = item(i, g);
    if (w == null) return;
    ClipGroup b = bodyOf(g);
    int size = g.horizontal ? b.width : b.height;
    int pos = scrollPos(g);
    int start = g.horizontal ? w.posX : w.posY;
    int end = start + (g.horizontal ? w.width : w.height);
    // An item below the view brings its end to the bottom edge, and one above brings its start to
    // the top. For an item larger than the body the second rule wins.
    if (size > 0 && end > pos + size) pos = end - size;
    if (start < pos) pos = start;
    scrollGroup(pos, g);
  }

  /** Up/down (left/right) on a group: a list moves its selection; a plain group scrolls its text one line (item 0, a label of several lines) or its body one row (the first item's size, or 13 px). False when nothing moved, so the key goes on to the screen. */
  public static boolean moveInGroup(int dir, ItemGroup g) {
    if (!(g instanceof ListMenu)) {
      TileDrawable t = scrolledText(g);
      if (t != null) {
        int start = t.firstLine + dir;
        // A start below 0 or past lastStartLine leaves the text alone and returns false, so the
        // key goes on.
        if (start < 0 || start > lastStartLine(t, g)) return false;
        t.firstLine = (short) start;
        invalidate(t);
        g.updateIndicators();
        return true;
      }
      intoBody(g);
      int pos = scrollPos(g);
      Widget2 first = item(0, g);
      ClipGroup b = bodyOf(g);
      int step = first == null ? 0 : g.horizontal ? first.width : first.height;
      // With no usable row size (no item, size 0, or as big as the body) the step is 13 px.
      if (step <= 0 || step >= (g.horizontal ? b.width : b.height)) step = 13;
      scrollGroup(pos + dir * step, g);
      // True only when the scroll moved; at an end the position is clamped and the key goes on.
      return scrollPos(g) != pos;
    }
    ListMenu l = (ListMenu) g;
    // An empty list never takes the key.
    if (l.count <= 0) return false;
    int old = l.selected;
    if (old < 0 || old >= l.count) {
      // Nothing selected yet: the first usable row is chosen.
      for (int i = 0; i < l.count; i++) {
        if (isUsable(i, l)) {
          // The first usable row is picked, focused and announced.
          setup(i, true, true, true, l);
          return true;
        }
      }
      return false;
    }
    l.moveBy(dir);
    // moveBy may leave the selection where it was; false then lets the key bubble.
    return l.selected != old;
  }

  /** The text a plain group scrolls by lines (its item 0, a label of several lines), or null. */
  public static TileDrawable scrolledText(ItemGroup g) {
    Widget2 w = g instanceof ListMenu ? null : item(0, g);
    if (!(w instanceof TileDrawable)) return null;
    TileDrawable t = (TileDrawable) w;
    // Single-line labels, and fonts of height 0 (which would divide by zero in lastStartLine), do
    // not scroll by lines.
    return t.font != null && t.lineCount > 1 && lineHeight(t.font) > 0 ? t : null;
  }

  /** The last first line of a scrolled text: its lines past those the body shows. */
  public static int lastStartLine(TileDrawable t, ItemGroup g) {
    int shown = bodyOf(g).height / lineHeight(t.font);
    // At least one line counts as shown.
    int max = t.lineCount - (shown > 0 ? shown : 1);
    return max > 0 ? max : 0;
  }

  /** Items not yet in the group's body (loaded before `body` was set) move into it. */
  public static void intoBody(ItemGroup g) {
    ClipGroup b = bodyOf(g);
    for (int i = 0; i < g.count; i++) {
      Widget2 w = item(i, g);
      // An item that is the body, or holds it, is not moved into it.
      if (w != null && w.owner != b && !isWithin(b, w)) add(b, w);
    }
  }

  /** Put w at position pos of a group (growing it) and into the group's body; a different item that was there leaves the body. */
  public static void putItem(Widget2 w, int pos, ItemGroup g) {
    if (g == null || w == null || pos < 0) return;
    // When too short, the array grows to exactly pos + 1.
    if (g.items == null || pos >= g.items.length) setCapacity(pos + 1, g);
    Object old = g.items[pos];
    g.items[pos] = w;
    if (g.count <= pos) g.count = pos + 1;
    // The old item leaves the body only when it is not also among the first count items.
    if (old != w && old instanceof Widget2 && !isItem((Widget2) old, g)) leaveBody((Widget2) old, g);
    if (w.owner != bodyOf(g)) add(bodyOf(g), w);
  }

  /** Make row i a list's selection (selected, previous and cursor) and scroll it into view; returns the old selection. */
  public static int pick(int i, ListMenu l) {
    int old = l.selected;
    // selected, previous and cursor all become i.
    l.selected = l.previous = l.cursor = i;
    showItem(i, l);
    l.updateIndicators();
    return old;
  }

  /** Light or unlight a row or soft key (`pressed`; Actor2 draws a bar behind a lit one): redraw it and tell it and its owners (-127: 1 lit, 0 not). LevelScene/HomeScreen's setEnabled(boolean, boolean, boolean, Actor2) is this with its first flag. */
  public static void setHighlight(boolean on, Actor2 row) {
    // No change sends no events.
    if (row == null || row.pressed == on) return;
    row.pressed = on;
    invalidate(row);
    // -127 bubbles up from the row: 1 lit, 0 not.
    post(row, -127, on ? 1 : 0, row);
  }

  /** row is the selection of the nearest list around it. */
  public static boolean isSelectedRow(Actor2 row) {
    // Only the nearest enclosing list is asked, not any list further out.
    for (ClipGroup g = row.owner; g != null; g = g.owner) {
      if (g instanceof ListMenu) {
        ListMenu l = (ListMenu) g;
        return l.selected >= 0 && l.selected < l.count && l.items[l.selected] == row;
      }
    }
    return false;
  }

  /** Move an item to pos along its group (x when horizontal, else y). */
  public static void moveAlong(int pos, Widget2 w, ItemGroup g) {
    if (g.horizontal) setPosition((short) pos, w.posY, w);
    else setPosition(w.posX, (short) pos, w);
  }

  /** Item i can be chosen: a row that is attached (ListMenu skips the others), or any other widget. */
  public static boolean isUsable(int i, ItemGroup g) {
    Widget2 w = item(i, g);
    // Items that are not rows are always usable.
    return w != null && (!(w instanceof Actor2) || ((Actor2) w).attached);
  }

  /** w is one of the group's first `count` items. */
  public static boolean isItem(Widget2 w, ItemGroup g) {
    // Slots past count are not looked at.
    for (int i = 0; i < g.count; i++)
      if (g.items[i] == w) return true;
    return false;
  }

  /** An item taken out of a group leaves the group's body (if it is there). */
  public static void leaveBody(Widget2 w, ItemGroup g) {
    // Only an item in the body is taken out; one moved elsewhere stays where it is.
    if (w.owner == bodyOf(g)) attach((ClipGroup) null, w);
  }

  /** Item i of a group (`items[i]`). */
  public static Widget2 item(int i, ItemGroup group) {
    // Bounded by items.length, not by count, so slots past count can be returned.
    if (group == null || group.items == null || i < 0 || i >= group.items.length) return null;
    return (Widget2) group.items[i];
  }

  /**
   * Throws ClassCastException when item i is not an Actor2.
   */
  public static Actor2 rowAt(int i, ItemGroup group) { return (Actor2) item(i, group); }

  /** Row i of a list: the same item, typed as the list row it is. */
  public static Actor2 item(int i, ListMenu list) { return (Actor2) item(i, (ItemGroup) list); }

  /** Insert a row at index with a vertical gap/anchor (0, 1, 2, 6). */
  public static void insert(ItemGroup group, Widget2 row, int index, int gap) {
    ItemGroup g = group;
    if (g == null || row == null) return;
    if (index < 0) index = 0;
    if (index > g.count) index = g.count;
    // Grows by 4 when full; the shift below needs one free slot past count.
    if (g.items == null || g.count >= g.items.length) setCapacity(g.count + 4, g);
    // Shifts items[index..count-1] up one slot.
    for (int i = g.count; i > index; i--) g.items[i] = g.items[i - 1];
    g.items[index] = row;
    g.count++;
    // Put into the body first; the position set below is relative to it.
    add(bodyOf(g), row);
    // Stacked along the group: gap pixels after the previous item's end; later items move along by
    // the room it takes.
    Widget2 prev = item(index - 1, g);
    // The first item goes gap px from the start, and each later one gap px after the previous
    // one's end.
    int at = gap + (prev == null ? 0 : g.horizontal ? prev.posX + prev.width : prev.posY + prev.height);
    moveAlong(at, row, g);
    // The items after it move by its size plus the gap: a 20-px row with gap 2 moves them 22.
    int room = gap + (g.horizontal ? row.width : row.height);
    for (int i = index + 1; i < g.count; i++) {
      Widget2 w = item(i, g);
      if (w != null) moveAlong((g.horizontal ? w.posX : w.posY) + room, w, g);
    }
  }

  /** Select item i with three behaviour flags (focus/scroll/notify), setting `selected`/`previous`. */
  public static void setup(int i, boolean focus, boolean notify, boolean force, ListMenu list) {
    // focus: the row takes the focus; notify: the list posts -111 (selection changed); force: apply even when
    // row i is already the selection (ListMenu.moveSelection passes false, so a key that cannot
    // move the selection does nothing).
    ListMenu l = list;
    if (l == null || i < 0 || i >= l.count) return;
    // Without force, choosing the current row again does nothing.
    if (!force && i == l.selected) return;
    // pick also scrolls and updates the arrows before any event is sent.
    int old = pick(i, l);
    Widget2 w = item(i, l);
    if (focus && w != null) setFocus(w, app.session);
    // The old row is unlit only when the selection moved.
    Widget2 was = old != i ? item(old, l) : null;
    if (was instanceof Actor2) setHighlight(false, (Actor2) was);
    if (w instanceof Actor2) {
      Actor2 row = (Actor2) w;
      // A row already lit still tells its owners so. An unlit row is lit, which posts the same
      // event.
      if (row.pressed) post(row, -127, 1, row);
      else setHighlight(true, row);
    }
    if (notify) post(l, -111, i, l);
  }

  /** Put an item at a position after `setCapacity`. */
  public static void insert(ItemGroup group, Actor2 row, int pos) {
    putItem(row, pos, group);
    // Shown once it is in place.
    setVisible(true, (Widget2) row);
  }

  /** The same with the arguments in the reversed order (LevelScene). */
  public static void insert(int pos, Actor2 row, ListMenu list) {
    insert((ItemGroup) list, row, pos);
  }

  /** Restore the saved selection on refresh (mode 0, 3 or 4; flag 1). */
  public static void configurePanel(ListMenu list, int mode, int row, int flag) {
    // The saved row is selected again (and lit) without taking the focus; sendBack focuses it.
    // mode and flag are not used.
    ListMenu l = list;
    if (l == null || l.count <= 0) return;
    // A saved row out of range falls back to row 0.
    int i = row >= 0 && row < l.count ? row : 0;
    // With bit 0 of wrapMode, an unusable saved row gives way to the first usable one. If none is
    // usable, it is kept.
    if ((l.wrapMode & 1) != 0 && !isUsable(i, l)) {
      for (int j = 0; j < l.count; j++) {
        if (isUsable(j, l)) {
          i = j;
          break;
        }
      }
    }
    // force true applies it even when it is already selected, without focus or -111.
    setup(i, false, false, true, l);
  }

  /** Set the item count / array size. */
  public static void setCapacity(int n, ItemGroup group) {
    ItemGroup g = group;
    if (n < 0) n = 0;
    Object[] old = g.items;
    Object[] a = new Object[n];
    // Items up to the smaller of the old and new sizes are kept.
    int keep = old == null ? 0 : Math.min(n, old.length);
    for (int i = 0; i < keep; i++) a[i] = old[i];
    g.items = a;
    if (g.count > n) g.count = n;
    // Items cut off leave the body.
    for (int i = keep; old != null && i < old.length; i++)
      if (old[i] instanceof Widget2 && !isItem((Widget2) old[i], g)) leaveBody((Widget2) old[i], g);
    // A selection that was cut off is cleared; cursor is left as it was.
    if (g instanceof ListMenu && ((ListMenu) g).selected >= n) {
      ListMenu l = (ListMenu) g;
      l.selected = l.previous = -1;
    }
  }

  /** Remove item i and shift the rest down. */
  public static void remove(ItemGroup group, int i) {
    ItemGroup g = group;
    if (g == null || i < 0 || i >= g.count) return;
    Widget2 w = item(i, g);
    // The rest shift down one, and the freed last slot is cleared.
    for (int j = i; j < g.count - 1; j++) g.items[j] = g.items[j + 1];
    g.items[--g.count] = null;
    if (w != null) {
      // The items after it close up the room it leaves; it is hidden and leaves the body.
      Widget2 next = item(i, g);
      // room is the distance from w's start to the next item's start: items at 0 and 22 close up
      // by 22. The last item leaves no room, so nothing moves.
      int room = next == null ? 0 : g.horizontal ? next.posX - w.posX : next.posY - w.posY;
      for (int j = i; room > 0 && j < g.count; j++) {
        Widget2 v = item(j, g);
        if (v != null) moveAlong((g.horizontal ? v.posX : v.posY) - room, v, g);
      }
      // Hidden before it leaves the body, while invalidate can still find its area.
      setVisible(false, w);
      leaveBody(w, g);
    }
    if (g instanceof ListMenu) {
      ListMenu l = (ListMenu) g;
      // A selection after the removed row moves down with it. A removed selected row passes to the
      // row after it, or to the one before when it was last.
      if (l.selected > i || l.selected >= l.count) l.selected--;
      l.previous = l.selected;
      // cursor never goes below 0, even when nothing is selected.
      l.cursor = l.selected < 0 ? 0 : l.selected;
    }
    // Clamps the scroll again to the shorter content.
    scrollGroup(scrollPos(g), g);
  }

  /** Lay out the items (always 0,0,1). */
  public static void arrange(ListMenu list, int x, int y, int gap) {
    // Shown rows are stacked from (x, y) along the list, gap pixels apart.
    ListMenu l = list;
    // Hidden rows take no room.
    int at = l.horizontal ? x : y;
    for (int i = 0; i < l.count; i++) {
      Widget2 w = item(i, l);
      if (w == null || !w.visible) continue;
      if (l.horizontal) setPosition((short) at, (short) y, w);
      else setPosition((short) x, (short) at, w);
      at += gap + (l.horizontal ? w.width : w.height);
    }
    // The selected row is scrolled into view; with no selection, the scroll is only clamped again.
    if (l.selected >= 0) showItem(l.selected, l);
    else scrollGroup(scrollPos(l), l);
  }

  /** Remove all rows. */
  public static void clear(ItemGroup group) {
    ItemGroup g = group;
    for (int i = 0; i < g.count; i++) {
      Widget2 w = item(i, g);
      // Each slot is cleared and its item leaves the body; count goes to 0 afterwards.
      g.items[i] = null;
      if (w != null) leaveBody(w, g);
    }
    g.count = 0;
    g.cursor = 0;
    if (g instanceof ListMenu) {
      ListMenu l = (ListMenu) g;
      l.selected = l.previous = -1;
    }
    // Back to the top.
    scrollGroup(0, g);
  }

  /** Row whose command id is `id`, or -1. */
  public static int indexOfItem(ListMenu list, int id) {
    for (int i = 0; i < list.count; i++)
      if (list.items[i] instanceof Actor2 && ((Actor2) list.items[i]).command == id) return i;
    return -1;
  }

  /** Scroll so row n is visible (HomeScreen then selects it with `setup`). */
  public static void scrollTo(ListMenu list, int n) {
    // Row n becomes the selection quietly (lit, scrolled into view, no events); a following setup
    // announces it.
    ListMenu l = list;
    if (l == null || n < 0 || n >= l.count) return;
    // pick also sets previous and cursor.
    int old = pick(n, l);
    Widget2 was = old != n ? item(old, l) : null;
    // The flags are set directly, not through setHighlight, so no -127 is posted.
    if (was instanceof Actor2 && ((Actor2) was).pressed) {
      ((Actor2) was).pressed = false;
      invalidate(was);
    }
    Widget2 w = item(n, l);
    if (w instanceof Actor2 && !((Actor2) w).pressed) {
      ((Actor2) w).pressed = true;
      invalidate(w);
    }
  }

  /** Update the screen after the list selection changed (-111, sendBack); only the screen's own list (`cursor`) sets the saved row (HomeScreen's buttons and group entries are lists too). */
  public static void syncSelection(ListMenu list, ScrollScreen scrollScreen) {
    if (list == null || scrollScreen == null) return;
    // Another list of the screen leaves the saved row alone. A screen without a list of its own
    // takes any list's.
    if (list.selected >= 0 && (list == scrollScreen.cursor || scrollScreen.cursor == null)) scrollScreen.savedSelection = list.selected;
    list.updateIndicators();
  }

  /** Set group flags (8 on BattleScreen's category lists). */
  public static void configureGroup(int flags, ItemGroup group) {
    group.flags = flags;
  }

  /** Select row n of an ItemGroup (MenuScreen, row 1); a list tells its screen (-111), so the row stands as the screen's saved row. */
  public static void select(ItemGroup group, int n) {
    if (group instanceof ListMenu) {
      setup(n, false, true, true, (ListMenu) group);
      return;
    }
    if (n < 0 || n >= group.count) return;
    group.cursor = n;
    showItem(n, group);
  }

  /** Sync the screen to the list selection. */
  public static void select(ListMenu list, int n, HomeScreen home) {
    // A negative n leaves the saved row alone.
    if (home != null && n >= 0) home.savedSelection = n;
    syncSelection(list, home);
    // A game's row leads to the buttons (its copies are given them by refresh; the template,
    // the first such row, is given them here).
    Actor2 row = home == null || n < 0 ? null : item(n, list);
    // rawBytes 1 marks a group row, which gets no buttons.
    if (row != null && row.child == null && home.grid.rawBytes[n] != 1)
      row.child = (Widget2) resource(4, home.layout);
  }

  /** Select an inventory item (ItemOverlay cheat). */
  public static void select(ActorBase item, ActorList inventory) {
    // The cheat's chosen entry becomes the inventory's current one (`first`).
    for (int i = 0; item != null && i < inventory.items.length; i++) {
      // Matched by identity; an item not in the inventory leaves first as it was.
      if (inventory.items[i] == item) {
        inventory.first = i;
        return;
      }
    }
  }

  /** The MIDP Graphics of the render target while painting, or null. */
  public static javax.microedition.lcdui.Graphics paintGraphics(Segment seg) {
    // Only a FrameRenderer carries a Graphics; any other segment draws nothing.
    return (seg instanceof FrameRenderer) ? ((FrameRenderer) seg).graphics : null;
  }

  /** Copy the segment clip (screen coordinates) to the Graphics clip. */
  public static void syncClip(Segment seg) {
    javax.microedition.lcdui.Graphics g = paintGraphics(seg);
    // Negative sizes become 0, an empty clip.
    if (g != null)
      g.setClip(seg.clipX, seg.clipY, seg.width < 0 ? 0 : seg.width, seg.height < 0 ? 0 : seg.height);
  }

  /** Show frame n of an animated slot; must store n in `valueIndex` (draw uses it). Called with `(slot.valueIndex, slot)` to refresh. */
  public static void bind(int n, ResourceSlot slot) {
    slot.valueIndex = n;
    // Dropping the cache makes the next draw use the new frame.
    slot.cache = null;
    invalidate(slot);
  }

  /** Draw a 1-px line in an RGB colour (lane dividers, gauge needle). */
  public static void drawPalette(short x0, short y0, short x1, short y1, short[] rgb, Segment seg) {
    javax.microedition.lcdui.Graphics g = paintGraphics(seg);
    if (g == null || rgb == null) return;
    // & 255 keeps each component within 0..255.
    g.setColor(rgb[0] & 255, rgb[1] & 255, rgb[2] & 255);
    // cursor and depth are the segment's x and y origin.
    g.drawLine(x0 + seg.cursor, y0 + seg.depth, x1 + seg.cursor, y1 + seg.depth);
  }

  /** Give a cell its image (and size); the PngImage form is HomeScreen's. */
  public static void setImage(DataChunk chunk, Cell cell) {
    cell.image = chunk;
    cell.cache = null;
    // A null chunk clears the image but keeps the size.
    if (chunk != null)
      setSize(chunk.width, chunk.height, cell);
    invalidate(cell);
  }

  /** Give a cell its image (and size); the PngImage form is HomeScreen's. */
  public static void setImage(PngImage image, Cell cell) {
    cell.image = image;
    cell.cache = null;
    if (image != null)
      setSize(image.width, image.height, cell);
    invalidate(cell);
  }

  /** Draw frame n of a sprite sheet in a box (ResourceSlot) or at a point (ChargingAttack). */
  public static void drawFrame(int frame, Segment seg, short x, short y, short w, short h, int anchor, int transform, short offsetX, short offsetY, DataSource sheet) {
    // Sprite sheets are blank placeholders: nothing to draw. A sheet without a picture is the
    // medal mark of the career screens: frames 1, 2, 3 are a bronze, silver, gold disc.
    javax.microedition.lcdui.Graphics g = paintGraphics(seg);
    // Only frames 1-3 of a sheet without an image draw, and only while painting.
    if (sheet.image != null || frame < 1 || frame > 3 || g == null) return;
    int[] rgb = {0xC07030, 0xC0C0C8, 0xFFC000};
    g.setColor(rgb[frame - 1]);
    // The disc takes the box's smaller side and is centred: a 20 × 12 box gets a 12-px disc 4 px
    // in.
    int d = Math.min(w, h);
    g.fillArc(x + seg.cursor + (w - d) / 2, y + seg.depth + (h - d) / 2, d, d, 0, 360);
  }

  /** Draw frame n of a sprite sheet in a box (ResourceSlot) or at a point (ChargingAttack). */
  public static void drawFrame(int frame, Segment seg, short x, short y, boolean flipX, boolean flipY, SpriteFrame sprite) {
    // Sprite frames are blank placeholders: nothing to draw.
  }

  /** Set the segment clip (clipX, clipY, width, height) and the Graphics clip. */
  public static void setClip(short x, short y, short w, short h, Segment seg) {
    // Kept in screen coordinates: the local x plus the segment's origin.
    seg.clipX = (short) (x + seg.cursor);
    seg.clipY = (short) (y + seg.depth);
    seg.width = w;
    seg.height = h;
    syncClip(seg);
  }

  /** Set a shape's colour (`savedOffsets`) and invalidate. */
  public static void setOffsets(short[] colour, SpriteShapeState shape) {
    if (colour == null) return;
    short[] rgb = shape.savedOffsets;
    // The same colour causes no redraw.
    if (rgb[0] == colour[0] && rgb[1] == colour[1] && rgb[2] == colour[2]) return;
    rgb[0] = colour[0];
    rgb[1] = colour[1];
    rgb[2] = colour[2];
    invalidate(shape);
  }

  /** Draw a glyph cell (9th flag stretches/tiles the middle). */
  public static void drawCell(int cell, Segment seg, short x, short y, short w, short h, boolean flipX, boolean flipY, boolean tile, boolean unused, GlyphSet glyphs) {
    // Glyph cells are pictures, blank placeholders; a cell whose values 4-6 give a colour (the
    // notes' cells, GaugeView) is drawn as a plain box of that colour.
    int o = cell << 3;
    // A cell is 8 values, so cell 3 needs values up to index 30.
    if (glyphs == null || glyphs.values == null || o + 6 >= glyphs.values.length) return;
    short[] v = glyphs.values;
    // A colour of 0,0,0 counts as none, so a black box is never drawn here.
    if (v[o + 4] != 0 || v[o + 5] != 0 || v[o + 6] != 0)
      drawShape(x, y, w, h, true, v[o + 4], v[o + 5], v[o + 6], seg);
  }

  /** Width of a glyph cell. */
  public static short cellWidth(int cell, GlyphSet glyphs) {
    // A cell is 8 values: x, y, width, height, ... (GaugeView reads the height at offset 3).
    if (glyphs == null || glyphs.values == null || (cell << 3) + 2 >= glyphs.values.length) return 0;
    return glyphs.values[(cell << 3) + 2];
  }

  /** Decode pixel data into an image (DataView). */
  public static void decodeImage(DataChunk header, byte[] pixels, PngImage image) {
    // Pictures are blank placeholders: only the size is kept (the header's width and height).
    if (header == null) return;
    image.width = header.width;
    image.height = header.height;
  }

  /** Draw an image chunk at x,y with size and two flips. */
  public static void drawChunk(DataChunk chunk, short x, short y, short srcX, short srcY, short w, short h, boolean flipX, boolean flipY, Segment seg) {
    // Image chunks are blank placeholders: nothing to draw.
  }

  /** Fill a rectangle in an RGB colour. */
  public static void drawShape(short x, short y, short w, short h, boolean fill, short r, short g, short b, Segment seg) {
    javax.microedition.lcdui.Graphics gr = paintGraphics(seg);
    // An empty box draws nothing.
    if (gr == null || w <= 0 || h <= 0) return;
    gr.setColor(r & 255, g & 255, b & 255);
    // An outline is given w - 1 × h - 1, because drawRect covers one pixel more than its size.
    if (fill)
      gr.fillRect(x + seg.cursor, y + seg.depth, w, h);
    else
      gr.drawRect(x + seg.cursor, y + seg.depth, w - 1, h - 1);
  }

  /** Current clip x in local coordinates (`seg.clipX`). */
  public static short getClipX(Segment seg) {
    return (short) (seg.clipX - seg.cursor);
  }

  /** Current clip y (`seg.clipY`). */
  public static short getClipY(Segment seg) {
    return (short) (seg.clipY - seg.depth);
  }

  /** Draw every visible child of a group. */
  public static void renderChildren(Segment seg, ClipGroup group) {
    // The Graphics clip follows the segment clip (GameCanvas sets the segment fields directly).
    syncClip(seg);
    Widget2 child = group.firstChild;
    while (child != null) {
      // next is read before render, so a child that moves itself while drawing does not break the
      // walk.
      Widget2 next = child.parent;
      if (child.visible)
        child.render(seg);
      child = next;
    }
  }

  /** Restore a saved clip after a dirty rect is drawn (GameCanvas uses it beside `setClip`). */
  public static void restoreClip(short x, short y, short w, short h, Segment seg) {
    // The saved values are screen coordinates (taken from the segment fields).
    seg.clipX = x;
    seg.clipY = y;
    seg.width = w;
    seg.height = h;
    syncClip(seg);
  }

  /** Append a dirty rect (rectX, rectY, rectW, rectH, rectArea, ++rectCount; at most 3). */
  public static void addDirtyRect(short x, short y, short w, short h, Segment seg) {
    // Empty rects are dropped.
    if (w <= 0 || h <= 0) return;
    int n = seg.rectCount;
    // A rect inside one already listed adds nothing. A larger rect covering old ones does not
    // remove them.
    for (int i = 0; i < n; i++) {
      // already covered by a rectangle in the list
      if (x >= seg.rectX[i] && y >= seg.rectY[i] && x + w <= seg.rectX[i] + seg.rectW[i] && y + h <= seg.rectY[i] + seg.rectH[i])
        return;
    }
    // At most 3 rects; the fourth and later ones grow the third until it covers both.
    if (n < 3) {
      seg.rectX[n] = x;
      seg.rectY[n] = y;
      seg.rectW[n] = w;
      seg.rectH[n] = h;
      seg.rectArea[n] = w * h;
      seg.rectCount = n + 1;
      return;
    }
    // The list is full: the new rectangle is merged into the last one.
    int x0 = Math.min(x, seg.rectX[2]);
    int y0 = Math.min(y, seg.rectY[2]);
    int x1 = Math.max(x + w, seg.rectX[2] + seg.rectW[2]);
    int y1 = Math.max(y + h, seg.rectY[2] + seg.rectH[2]);
    seg.rectX[2] = (short) x0;
    seg.rectY[2] = (short) y0;
    seg.rectW[2] = (short) (x1 - x0);
    seg.rectH[2] = (short) (y1 - y0);
    // rectArea is the area in pixels: 30 × 20 gives 600.
    seg.rectArea[2] = (x1 - x0) * (y1 - y0);
  }

  /** Apply the cell's draw mode. */
  public static void applyMode(Cell cell, int mode) {
    cell.mode = mode;
    invalidate(cell);
  }

  /** Colour as {r,g,b}. */
  public static short[] colorComponents(int r, int g, int b) {
    return new short[] { (short) r, (short) g, (short) b };
  }

  /** Build {x,y,w,h} (Segment.cells = viewport). */
  public static short[] makeRect(short x, short y, short w, short h) {
    return new short[] { x, y, w, h };
  }

  /** Set a cell's anchor. */
  public static void setAnchor(int anchor, Cell cell) {
    cell.anchor = anchor;
    cell.anchorX = anchor;
    invalidate(cell);
  }

  /** Tint (red 0xFFFF0000 on the health bar). */
  public static void setTint(int argb, ContainerNode timeline) {
    // Read as a timeline position: -65536 (frame -1 in 16.16) puts the bar's timeline before its
    // first frame, so the next tick resynchronises it. A timeline has no colour of its own.
    if (timeline != null)
      timeline.position = argb;
  }

  // Text markup, zero width and never drawn: 8308 switches a styled label (one given fonts by
  // setFonts) between its text style and the next; STYLE_BASE + k selects style k. Inline icons
  // (a square of the line height): getIcon(n) = ICON_BASE + n, and 8309.
  static final int STYLE_BASE = 0xE000;
  static final int ICON_BASE = 0xE100;
  static final short[] NEWLINE = { '\n', 0 };

  static boolean isIconChar(int u) {
    return u == 8309 || (u >= ICON_BASE && u < ICON_BASE + 256);
  }

  /** Pixel width of one character in a font record (null = the phone's default font). */
  static int charWidth(short c, ActorRecord f) {
    int u = c & 0xFFFF;
    // Line breaks and style marks take no room.
    if (u == '\n' || u == '\r' || u == 8308 || (u >= STYLE_BASE && u < STYLE_BASE + 16))
      return 0;
    // An icon is a square as wide as the line is high.
    if (isIconChar(u))
      return lineHeight(f);
    // A picture record is its width wide, whatever the character.
    if (f != null && f.font == null)
      return f.width;
    return (f == null ? javax.microedition.lcdui.Font.getDefaultFont() : f.font).charWidth((char) u);
  }

  /** The font record character i of a label is drawn in: its style's, else the label's own. */
  static ActorRecord fontAt(TileDrawable t, int i) {
    byte[] st = t.styles;
    // Falls back to the label's own font when the style index or its record is missing.
    if (st != null && t.frames != null && i < st.length && st[i] < t.frames.length && t.frames[st[i]] != null)
      return t.frames[st[i]];
    return t.font;
  }

  /** Style index of each character of a styled label (null for a label without fonts). */
  static byte[] textStyles(TileDrawable t, short[] c, int n) {
    ActorRecord[] f = t.frames;
    if (f == null)
      return null;
    // Text starts in the first style that is not a picture.
    int base = 0;
    // Leading picture styles are skipped, but never the last style.
    while (base < f.length - 1 && f[base] != null && f[base].font == null)
      base++;
    // One extra slot, so index n still has a style.
    byte[] st = new byte[n + 1];
    int s = base;
    for (int i = 0; i < n; i++) {
      int u = c[i] & 0xFFFF;
      // 8308 toggles between base and base + 1; with no style after base it stays on base.
      if (u == 8308)
        s = (s == base && base + 1 < f.length) ? base + 1 : base;
      else if (u >= STYLE_BASE && u < STYLE_BASE + f.length)
        s = u - STYLE_BASE;
      st[i] = (byte) s;
    }
    return st;
  }

  /** End (exclusive) of the line from first: at a '\n', or before the word passing maxW (0 = no limit). */
  static int lineEnd(short[] c, int first, int n, int maxW, TileDrawable t, ActorRecord font) {
    int i = first, w = 0, space = -1;
    // Stops at a newline without taking it; the caller steps over it.
    while (i < n && c[i] != '\n') {
      int cw = charWidth(c[i], t != null ? fontAt(t, i) : font);
      // Each line takes at least one character, so a glyph wider than maxW still advances. The
      // break goes at the last space when the overflowing character is not one; a lone long word
      // breaks inside itself.
      if (maxW > 0 && w + cw > maxW && i > first)
        return (c[i] != ' ' && space > first) ? space : i;
      if (c[i] == ' ')
        space = i;
      w += cw;
      i++;
    }
    return i;
  }

  static int spanWidth(short[] c, int start, int end, TileDrawable t, ActorRecord font) {
    int w = 0;
    for (int i = start; i < end; i++)
      w += charWidth(c[i], t != null ? fontAt(t, i) : font);
    return w;
  }

  /** Draw chars [start, start + len) from screen point (x, y), top-left, in the segment's clip. */
  static void drawTextRun(Segment seg, short[] c, int start, int len, int x, int y, ActorRecord font, TileDrawable t) {
    // Only a FrameRenderer is painted to.
    if (!(seg instanceof FrameRenderer) || c == null)
      return;
    javax.microedition.lcdui.Graphics g = ((FrameRenderer) seg).graphics;
    if (g == null)
      return;
    // The Graphics clip is set from the segment on every run.
    g.setClip(seg.clipX, seg.clipY, seg.width, seg.height);
    int end = start + len > c.length ? c.length : start + len;
    // At least 1, so a zero-length run still gets an array.
    char[] run = new char[len > 0 ? len : 1];
    int k = 0, runX = x;
    ActorRecord runFont = null;
    // One pass past the end (i == end) flushes the last run.
    for (int i = start < 0 ? 0 : start; i <= end; i++) {
      ActorRecord f = null;
      int u = 0, cw = 0;
      boolean plain = false;
      if (i < end && c[i] != 0) {
        f = t != null ? fontAt(t, i) : font;
        u = c[i] & 0xFFFF;
        cw = charWidth(c[i], f);
        plain = cw > 0 && !isIconChar(u) && f != null && f.font != null;
      }
      // A run of plain characters in one font is drawn at once.
      if (k > 0 && (!plain || f != runFont)) {
        g.setFont(runFont.font);
        g.setColor(runFont.color);
        g.drawChars(run, 0, k, runX, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
        k = 0;
      }
      if (i >= end || c[i] == 0)
        break;
      if (plain) {
        if (k == 0) {
          // runX is the x where the current run starts.
          runX = x;
          runFont = f;
        }
        run[k++] = (char) u;
      } else if (isIconChar(u) && cw > 3) {
        g.setColor(f != null ? f.color : 0xFFFFFF);
        g.drawRect(x + 1, y + 1, cw - 3, cw - 3);
      }
      // x advances for every character, whether drawn or not.
      x += cw;
    }
  }

  /** Set a label's text and re-wrap it (flag always true). */
  public static void setText(PackedText text, boolean remeasure, TileDrawable label) {
    // The label keeps its own copy; the same text at the same width changes nothing.
    if (label.spans != null && label.wrapWidth == label.width && text != null && text != label.text && textEquals(text, label.text))
      return;
    // A null text becomes an empty one.
    label.text = text == null ? new PackedText() : new PackedText(text);
    updateTiles(label);
    invalidate((Widget2) label);
  }

  /** Append 0-terminated chars to dst in place and return dst. ResourceReader needs that order ("/" + name + "."). PairButtons' comment expects keys "1a"/"2a", which this gives as "a1"/"a12" (the comment or the call is wrong). */
  public static PackedText append(short[] chars, PackedText dst) {
    appendRange(chars, 0, length(chars), dst);
    return dst;
  }

  /** Convert a literal to a PackedText; must not call `new PackedText(String)` (that constructor calls it). */
  public static PackedText text(String s) {
    PackedText result = new PackedText();
    int n = s == null ? 0 : s.length();
    // n + 1 slots leave room for the closing 0.
    short[] c = new short[n + 1];
    // chars above 0x7FFF become negative shorts, which is why readers mask with 0xFFFF.
    for (int i = 0; i < n; i++)
      c[i] = (short) s.charAt(i);
    result.chars = c;
    return result;
  }

  /** Characters before the first 0. */
  public static int length(short[] chars) {
    if (chars == null)
      return 0;
    int n = 0;
    // An array with no 0 ends at its length.
    while (n < chars.length && chars[n] != 0)
      n++;
    return n;
  }

  /** Replace dst with src[start..start+len) plus a 0 (empty → {0}). */
  public static void setChars(short[] src, int start, int len, PackedText dst) {
    if (src == null || start < 0)
      len = 0;
    else if (len > src.length - start)
      len = src.length - start;
    // A negative len, or a start past the end, gives an empty text.
    if (len < 0)
      len = 0;
    short[] c = new short[len + 1];
    if (len > 0)
      System.arraycopy(src, start, c, 0, len);
    dst.chars = c;
  }

  /** Pixel width of a text in a font. */
  public static int width(PackedText text, ActorRecord font) {
    // The widest of the text's lines.
    short[] c = text.chars;
    int n = length(c);
    int best = 0, w = 0;
    for (int i = 0; i < n; i++) {
      // A newline starts a new count, and the widest line wins: 'ab\nabcd' measures 'abcd'.
      if (c[i] == '\n')
        w = 0;
      else
        w += charWidth(c[i], font);
      if (w > best)
        best = w;
    }
    return best;
  }

  /** A label's current text. */
  public static PackedText textOf(TileDrawable label) {
    return label.text;
  }

  /** Give a label n fonts/inline picture sets (icon glyphs B/S/G). */
  public static void setFonts(ActorRecord[] fonts, short n, TileDrawable label) {
    ActorRecord[] f = null;
    // An n larger than fonts.length throws; an n of 0 or less clears the fonts.
    if (fonts != null && n > 0) {
      f = new ActorRecord[n];
      for (int i = 0; i < n; i++)
        f[i] = fonts[i];
      // A label without a font of its own takes the first real font.
      for (int i = 0; i < n && label.font == null; i++)
        if (f[i] != null && f[i].font != null)
          label.font = f[i];
    }
    label.frames = f;
    updateTiles(label);
    invalidate((Widget2) label);
  }

  /** Line height of a font (TileDrawable steps rows by it). */
  public static int lineHeight(ActorRecord font) {
    // null means the phone's default font.
    if (font == null)
      return javax.microedition.lcdui.Font.getDefaultFont().getHeight();
    // A picture record is its height high.
    if (font.font == null)
      return font.height;
    return font.font.getHeight();
  }

  /** Set a label's font. */
  public static void setFont(ActorRecord font, TileDrawable label) {
    if (label.font == font)
      return;
    label.font = font;
    updateTiles(label);
    invalidate((Widget2) label);
  }

  /** New text first + second ("B"/"S"/"G" + number). */
  public static PackedText concat(PackedText first, PackedText second) {
    PackedText r = new PackedText(first);
    append(second.chars, r);
    return r;
  }

  /** Write v's decimal digits right-aligned into buf (16 or 9 slots) and return the first digit's index. */
  public static int formatNumber(short[] buf, int v) {
    // Digits fill the end of buf; the slots before them get '0', so a 9-slot buffer shows a
    // zero-padded score and PackedText(int) copies from the returned index.
    int i = buf.length;
    // Digits go from the last slot backwards: 42 in 9 slots gives 000000042, with 7 as the first
    // index.
    int x = v;
    do {
      int d = x % 10;
      // The sign of % follows x, so a negative digit is flipped; Integer.MIN_VALUE needs no
      // negation this way.
      buf[--i] = (short) ('0' + (d < 0 ? -d : d));
      x /= 10;
    } while (x != 0 && i > 0);
    // A '-' goes before the digits when there is room, and it then counts as the first character.
    if (v < 0 && i > 0)
      buf[--i] = '-';
    int first = i;
    while (i > 0)
      buf[--i] = '0';
    return first;
  }

  /** Substring position (finds "[x]"). */
  public static int indexOf(PackedText needle, PackedText hay) {
    short[] a = needle.chars, h = hay.chars;
    int m = length(a), n = length(h);
    // An empty needle is found at 0.
    for (int i = 0; i + m <= n; i++) {
      int j = 0;
      while (j < m && h[i + j] == a[j])
        j++;
      if (j == m)
        return i;
    }
    return -1;
  }

  /** Character position or -1. */
  public static int indexOf(short ch, int from, PackedText text) {
    short[] c = text.chars;
    int n = length(c);
    // A negative from starts at 0.
    for (int i = from < 0 ? 0 : from; i < n; i++)
      if (c[i] == ch)
        return i;
    return -1;
  }

  /** Value equality. */
  public static boolean textEquals(PackedText text, PackedText other) {
    if (text == other)
      return true;
    if (text == null || other == null)
      return false;
    int n = length(text.chars);
    // Compared up to the first 0 only; anything after it is ignored.
    if (n != length(other.chars))
      return false;
    for (int i = 0; i < n; i++)
      if (text.chars[i] != other.chars[i])
        return false;
    return true;
  }

  /** Inline icon n. */
  public static PackedText getIcon(int n) {
    // An n above 255 falls outside the icon range that isIconChar accepts.
    return fromChar((short) (ICON_BASE + n));
  }

  /** Text id from the current-language table as a decoder (`toString()` gives the String); HomeScreen only. */
  public static ByteStringDecoder getText(int id, TextRef table) {
    TextRef t = table != null ? table : TextRef.current;
    ByteStringDecoder d = new ByteStringDecoder();
    if (t == null || t.offsets == null || id < 0 || id >= t.offsets.length) {
      // An unknown text is empty.
      d.bytes = new byte[0];
      return d;
    }
    // The decoder shares the table's bytes; they are not copied.
    d.flags = t.flags;
    d.bytes = t.bytes;
    d.offset = t.offsets[id];
    d.length = t.lengths[id];
    return d;
  }

  /** Process a table string in place before display (markers/markup). */
  public static void prepareText(PackedText text) {
    // Table names may be stored on several lines; they are shown on one.
    short[] c = text.chars;
    int n = length(c);
    // CR and LF both become spaces, so a CRLF gives two spaces.
    for (int i = 0; i < n; i++)
      if (c[i] == '\n' || c[i] == '\r')
        c[i] = ' ';
  }

  /** Replace marker character 175 with a value. */
  public static void replaceMarker(PackedText text, short marker, PackedText value) {
    int m = length(value.chars);
    // The search goes on after the inserted value, so a value holding the marker is not replaced
    // again.
    int at = indexOf(marker, 0, text);
    while (at >= 0) {
      replace(at, value, 1, text);
      at = indexOf(marker, at + m, text);
    }
  }

  /** Delete n characters. */
  public static void delete(int at, int n, PackedText text) {
    // A null replacement deletes.
    replace(at, null, n, text);
  }

  /** Draw a text span (pixel-data variant). */
  public static void drawPixelSpan(Segment seg, PackedText text, int start, int len, short x, short y, short w, int first, int attr, short lineW, TileDrawable label) {
    // Styled text: every character is drawn in its own style's font (label.styles).
    drawTextRun(seg, text.chars, start, len, seg.cursor + x + alignOffset(label.align, w, lineW), seg.depth + y, label.font, label);
  }

  /** Append an int as decimal. */
  public static void formatInt(int v, PackedText dst, boolean p2) {
    // p2 is not read.
    append(new PackedText(v).chars, dst);
  }

  /** One-character text ('/', '.'). */
  public static PackedText fromChar(short ch) {
    PackedText result = new PackedText();
    result.chars = new short[] { ch, 0 };
    return result;
  }

  /** X offset for left/centre/right alignment. */
  public static int alignOffset(byte align, short boxW, short lineW) {
    // 0 left, 1 centre, 2 right.
    if (align == 1)
      return (boxW - lineW) / 2;
    if (align == 2)
      return boxW - lineW;
    return 0;
  }

  /** Draw single-line text. */
  public static void drawSprite(PackedText text, short x, short y, short w, short h, ActorRecord font, byte align, int start, int end, short lineW, Segment seg) {
    drawTextRun(seg, text.chars, start, end - start, seg.cursor + x + alignOffset(align, w, lineW), seg.depth + y, font, null);
  }

  /** Draw one text line in a font. */
  public static void drawSpriteSpan(Segment seg, PackedText text, short x, short y, short lineW, int start, int len, ActorRecord font) {
    drawTextRun(seg, text.chars, start, len, seg.cursor + x, seg.depth + y, font, null);
  }

  /** Lower-case in place. */
  public static void lowerText(PackedText text) {
    short[] c = text.chars;
    int n = length(c);
    // ASCII A-Z and Latin-1 À-Þ, except × (0xD7), sit 32 below their lower case.
    for (int i = 0; i < n; i++)
      if ((c[i] >= 'A' && c[i] <= 'Z') || (c[i] >= 0xC0 && c[i] <= 0xDE && c[i] != 0xD7))
        c[i] += 32;
  }

  /** Style/colour attribute at a character index. */
  public static int spanAttribute(short idx, TileDrawable label) {
    byte[] st = label.styles;
    return (st != null && idx >= 0 && idx < st.length) ? st[idx] : 0;
  }

  /** Trim in place. */
  public static void trimText(PackedText text) {
    short[] c = text.chars;
    int e = length(c), s = 0;
    // Everything at or below space counts as blank, control characters too.
    while (s < e && (c[s] & 0xFFFF) <= ' ')
      s++;
    while (e > s && (c[e - 1] & 0xFFFF) <= ' ')
      e--;
    // setChars reads c before it replaces text.chars, so trimming in place works.
    setChars(c, s, e - s, text);
  }

  /** Re-wrap lines after a width change. */
  public static void updateTiles(TileDrawable label) {
    // Lines: spans[k] = (last << 16) | first, lineWidths[k] = pixel width, lineCount = lines,
    // plus a closing span that starts at endIndex. Only a wrapping label (wrapping) gets more
    // than its first line; it wraps at its width.
    if (label.text == null)
      label.text = new PackedText();
    short[] c = label.text.chars;
    int n = length(c);
    label.styles = textStyles(label, c, n);
    // A width of 0 means no wrapping in lineEnd.
    int maxW = label.wrapping ? label.width : 0;
    // Sized for the worst case of one line per character.
    int[] spans = new int[n + 2];
    short[] widths = new short[n + 1];
    int lines = 0, i = 0;
    // A do-loop, so even an empty text gets one line.
    do {
      int end = lineEnd(c, i, n, maxW, label, null);
      // span = (last << 16) | first: 'ab' on one line gives (1 << 16) | 0.
      spans[lines] = ((end - 1) << 16) | i;
      widths[lines++] = (short) spanWidth(c, i, end, label, null);
      // The space or newline that ended a line is drawn on neither line.
      i = (end < n && (c[end] == '\n' || c[end] == ' ')) ? end + 1 : end;
    } while (label.wrapping && i < n);
    label.lineCount = (short) lines;
    label.spans = new int[lines + 1];
    System.arraycopy(spans, 0, label.spans, 0, lines);
    // The closing span starts at n.
    label.spans[lines] = ((n - 1) << 16) | n;
    label.lineWidths = new short[lines];
    System.arraycopy(widths, 0, label.lineWidths, 0, lines);
    // For one line, endIndex is one past its last character; for more, it is the text's length.
    label.endIndex = lines > 1 ? n : (label.spans[0] >> 16) + 1;
    // The text is shown from its first line again.
    label.firstLine = 0;
    label.wrapWidth = label.width;
    // A wrapping label is as tall as its lines.
    if (label.wrapping && label.font != null)
      label.height = (short) (lines * lineHeight(label.font));
  }

  /** Break a text to fit a width (120 px). */
  public static void wrapText(PackedText text, ActorRecord font, int width) {
    // Puts a line break where each line ends (at a space, or inside a word too long alone).
    short[] c = text.chars;
    int n = length(c);
    PackedText out = new PackedText();
    int i = 0;
    while (i < n) {
      // The same break rule as updateTiles, with one plain font and no styles.
      int end = lineEnd(c, i, n, width, null, font);
      appendRange(c, i, end - i, out);
      if (end < n)
        append(NEWLINE, out);
      // The space or newline at the break gives way to the newline appended above.
      i = (end < n && (c[end] == '\n' || c[end] == ' ')) ? end + 1 : end;
    }
    text.chars = out.chars;
  }

  /** Replace len chars at `at`. */
  public static void replace(int at, PackedText with, int len, PackedText target) {
    short[] c = target.chars;
    int n = length(c);
    // An at outside 0..n changes nothing.
    if (at < 0 || at > n)
      return;
    if (len > n - at)
      len = n - at;
    if (len < 0)
      len = 0;
    short[] w = with == null ? null : with.chars;
    int m = length(w);
    // n - len + m characters plus the closing 0: replacing 1 char at 1 in 'abc' with 'xy' gives
    // 'axyc'.
    short[] r = new short[n - len + m + 1];
    System.arraycopy(c, 0, r, 0, at);
    if (m > 0)
      System.arraycopy(w, 0, r, at, m);
    System.arraycopy(c, at + len, r, at + m, n - at - len);
    target.chars = r;
  }

  /** Prefix an inline icon. */
  public static PackedText withIcon(PackedText icon, PackedText text) {
    PackedText r = new PackedText(icon);
    append(text.chars, r);
    return r;
  }

  /** PackedText slice as a Java String. */
  public static String textOf(PackedText text, int start, int len) {
    short[] c = text.chars;
    // Does not stop at a 0; callers pass length() to leave the terminator out.
    if (start < 0)
      start = 0;
    if (len > c.length - start)
      len = c.length - start;
    // A len past the array is cut; a negative len gives an empty string.
    char[] s = new char[len < 0 ? 0 : len];
    for (int i = 0; i < s.length; i++)
      s[i] = (char) c[start + i];
    return new String(s);
  }

  /** Append a slice. */
  public static void appendRange(short[] src, int start, int len, PackedText dst) {
    if (src == null || start < 0)
      len = 0;
    else if (len > src.length - start)
      len = src.length - start;
    if (len < 0)
      len = 0;
    short[] d = dst.chars;
    int m = length(d);
    // The old text, the slice and a closing 0.
    short[] c = new short[m + len + 1];
    if (m > 0)
      System.arraycopy(d, 0, c, 0, m);
    if (len > 0)
      System.arraycopy(src, start, c, m, len);
    dst.chars = c;
  }

  /** Loaded packs by physical file number (Integer -> CameraState; CameraState.count = holders). */
  public static java.util.Hashtable packs = new java.util.Hashtable();

  /** Physical file of a resource id: n, or b + language index for a localized id (bit 31 set). */
  static int fileOf(int resId) {
    // Only the low 15 bits name the file; higher bits of a non-negative id are ignored.
    if (resId >= 0) return resId & 0x7FFF;
    // The index of the current language in this list; an unknown language keeps index 1.
    short[] languages = { 9, 11, 12, 14, 19 };
    short language = languageId();
    int index = 1;
    for (int i = 0; i < languages.length; i++) {
      if (languages[i] == language) index = i;
    }
    // Bits 15-30 of a localized id give the base file, plus the language index: language 12 (index
    // 2) adds 2.
    return ((resId >>> 15) & 0xFFFF) + index;
  }

  /** Element n of a pack (index -1 = the main list, element 3); null when absent. */
  static Object element(Frame frame, int n) {
    // Any negative index means element 3.
    if (n < 0) n = 3;
    if (frame == null || frame.args == null || n >= frame.args.length) return null;
    return frame.args[n];
  }

  /** Read pack file /n.0 whole: args = its elements, anim = its int stream (left after them). */
  static Frame readPack(int file) {
    ResourceReader reader = new ResourceReader(text(String.valueOf(file)));
    ArrayMember data = new ArrayMember();
    // reader.count is in bytes, so a 400-byte file holds 100 ints; a missing file gives none.
    data.data = new int[reader.stream == null ? 0 : reader.count / 4];
    for (int i = 0; i < data.data.length; i++) data.data[i] = readInt(reader);
    if (reader.stream == null) System.out.println("missing resource /" + file + ".0");
    // All the ints are read first, so the file is closed before any object is built.
    closeStream(reader);
    Frame frame = new Frame();
    frame.index = file;
    frame.link = data;
    frame.anim = new ItemEntry(text("/" + file + ".0"));
    frame.anim.owner = data;
    // The first int is the element count.
    int count = readInt(frame.anim);
    frame.args = new Object[count];
    data.starts = new int[count];
    for (int i = 0; i < count; i++) {
      // The position before the reference is where loadItem reads the template again from.
      int at = data.pos;
      Object o = readObject(frame);
      // A Def inside the element may already have set starts[i]; that position is kept.
      if (data.starts[i] == 0) data.starts[i] = at;
      frame.args[i] = o;
    }
    return frame;
  }

  /**
   * Read one object reference: a class name ("" = null), then the object's payload. Reserved
   * names: Ref n (element n of this pack), Def n obj (element n given where first used), Res id n
   * (element n of pack id), Integer, PackedText, ShortArray, DataChunk (width, height).
   */
  static Object readObject(Frame frame) {
    ArrayMember data = frame.anim.owner;
    String name = readName(frame);
    // An empty class name stands for null.
    if (name.length() == 0) return null;
    // A Ref to an element not read yet gives null.
    if (name.equals("Ref")) return element(frame, readInt(frame.anim));
    if (name.equals("Def")) {
      int n = readInt(frame.anim);
      int at = data.pos;
      Object o = readObject(frame);
      // A template read again (loadItem) keeps the first object as the element.
      if (frame.args[n] == null) {
        // Only the first Def of n sets the element.
        frame.args[n] = o;
        data.starts[n] = at;
      }
      return o;
    }
    if (name.equals("Res")) {
      // Res loads pack id whole and keeps it loaded, then takes element n.
      Frame pack = resource(readInt(frame.anim));
      return element(pack, readInt(frame.anim));
    }
    if (name.equals("Integer")) return new Integer(readInt(frame.anim));
    if (name.equals("PackedText")) return readText(frame);
    if (name.equals("ShortArray")) return readShorts(readShort(frame), frame);
    if (name.equals("DataChunk")) {
      // A blank picture of a size (as DataView reads).
      DataChunk chunk = new DataChunk() {
        public void fill(byte[] img) { }
      };
      chunk.width = readShort(frame);
      chunk.height = readShort(frame);
      return chunk;
    }
    Object o = make(name);
    if (o == null) {
      // An unknown class name stops loading the whole pack.
      throw new RuntimeException("pack " + frame.index + ": cannot make " + name);
    }
    readPayload(o, frame);
    return o;
  }

  /** Read a new object's payload: widgets and timelines read their own (load), the rest here. */
  static void readPayload(Object o, Frame frame) {
    // ClipGroup is tested first and catches its subclasses too (Actor2 among them), which read
    // their own extra data in load.
    if (o instanceof ClipGroup) {
      ((ClipGroup) o).load(frame);
    } else if (o instanceof Cell) {
      ((Cell) o).load(frame);
    } else if (o instanceof ContainerNode) {
      ((ContainerNode) o).load(frame);
    } else if (o instanceof PngImage) {
      ((PngImage) o).readData(frame);
    } else if (o instanceof TileDrawable) {
      TileDrawable label = (TileDrawable) o;
      // Label data: the widget box, a font reference, an align byte, a wrap byte, then the text.
      loadWidget(frame, label);
      ActorRecord font = (ActorRecord) readObject(frame);
      label.align = readByte(frame.anim);
      label.wrapping = readByte(frame.anim) != 0;
      PackedText text = readText(frame);
      // The font is set before the text, so the text wraps with it; a null font keeps the label's
      // own.
      if (font != null) setFont(font, label);
      setText(text, true, label);
    } else if (o instanceof SpriteShapeState) {
      SpriteShapeState shape = (SpriteShapeState) o;
      loadWidget(frame, shape);
      for (int i = 0; i < 3; i++) shape.savedOffsets[i] = readShort(frame);
    } else if (o instanceof FrameCounter) {
      ((FrameCounter) o).load(frame);
    } else if (o instanceof ActorRecord) {
      ((ActorRecord) o).load(frame);
    } else if (o instanceof DataSource) {
      DataSource sheet = (DataSource) o;
      // The sheet's image reference comes before its frame count.
      sheet.image = (DataChunk) readObject(frame);
      sheet.count = readInt(frame.anim);
    } else if (o instanceof GlyphSet) {
      ((GlyphSet) o).values = readShorts(readShort(frame), frame);
    }
  }

  /** A string of the stream (int length, then the chars) as a Java String. */
  static String readName(Frame frame) {
    int n = readInt(frame.anim);
    // Each char is a whole stream int.
    char[] chars = new char[n];
    for (int i = 0; i < n; i++) chars[i] = (char) readInt(frame.anim);
    return new String(chars);
  }

  /** A string of the stream (int length, then the chars) as a PackedText. */
  static PackedText readText(Frame frame) {
    int n = readInt(frame.anim);
    short[] chars = new short[n];
    for (int i = 0; i < n; i++) chars[i] = (short) readInt(frame.anim);
    PackedText text = new PackedText();
    // setChars adds the closing 0.
    setChars(chars, 0, n, text);
    return text;
  }

  /** Next 4 bytes of the reader's open file, big-endian (0 past its end). */
  static int readRaw(ResourceReader reader) {
    int value = 0;
    for (int i = 0; i < 4; i++) {
      int b = -1;
      try {
        if (reader.stream != null) b = reader.stream.read();
      } catch (java.io.IOException e) {
      }
      // At the end of the file, with no stream, or after a read error, b < 0 shifts in a 0 byte.
      value = (value << 8) | (b < 0 ? 0 : b);
    }
    return value;
  }

  /** Close the reader's open file, if any. */
  static void closeStream(ResourceReader reader) {
    try {
      if (reader.stream != null) reader.stream.close();
    } catch (java.io.IOException e) {
    }
    // A null stream marks the reader as closed, so closing again does nothing.
    reader.stream = null;
  }

  /** Root frame of a resource pack / text table (usually loaded by SceneController; else loaded now and kept). */
  public static Frame resource(int resId) {
    // Looked up by physical file, so localized ids of the same language share one pack.
    CameraState camera = (CameraState) packs.get(new Integer(fileOf(resId)));
    if (camera == null) {
      // Not held by anyone: loaded now and kept (count 0) until a holder releases it.
      camera = loadCamera(resId);
      // loadCamera counted one holder, but nobody asked for it, so the count returns to 0. The
      // pack stays in packs until a holder's release takes the count to 0 or below.
      camera.count--;
    }
    return camera.sprite;
  }

  /** Layout element n as a label. */
  public static TileDrawable findLabel(Frame layout, int n) {
    return (TileDrawable) element(layout, n);
  }

  /** Layout element n as a group. */
  public static ClipGroup clipAt(Frame layout, int n) {
    return (ClipGroup) element(layout, n);
  }

  /** String i of a text table (-2143387546 main table). */
  public static PackedText getString(Frame table, int i) {
    // A copy of the stored text; a missing string gives an empty text.
    Object text = element(table, i);
    // A copy, so callers may change it; a missing string is empty.
    return text == null ? new PackedText() : new PackedText((PackedText) text);
  }

  /** Element n of a layout, untyped: widgets (index -1 = main list) or an Integer value. */
  public static Object resource(int n, Frame layout) {
    return element(layout, n);
  }

  /** Element n as a font/picture record (fonts 7 and 9 of pack 3506283). */
  public static ActorRecord recordAt(Frame layout, int n) {
    return (ActorRecord) element(layout, n);
  }

  /** Next int of a stream: layout data (`Frame.anim`), an opened data resource (SaveLoader), a packed resource file (ResourceReader). */
  public static int readInt(ItemEntry stream) {
    ArrayMember data = stream.owner;
    // Past the stream's end every read gives 0.
    if (data.pos >= data.data.length) return 0;
    return data.data[data.pos++];
  }

  /** Next int of a stream: layout data (`Frame.anim`), an opened data resource (SaveLoader), a packed resource file (ResourceReader). */
  public static int readInt(ItemSlots slots) {
    return readInt(slots.panel.sprite.anim);
  }

  /** Next int of a stream: layout data (`Frame.anim`), an opened data resource (SaveLoader), a packed resource file (ResourceReader). */
  public static int readInt(ResourceReader reader) {
    // At the end of a chunk the next one is loaded.
    if (reader.readPos + 4 > reader.limit && reader.position + reader.limit < reader.count) {
      // The next chunk follows from the position: at position 0 that is chunk 1.
      loadChunk(reader.position / reader.chunkSize + 1, reader);
    }
    // readPos counts the bytes read from the current chunk.
    reader.readPos += 4;
    return readRaw(reader);
  }

  /** Element n as an animated image slot. */
  public static ResourceSlot slotAt(Frame layout, int n) {
    return (ResourceSlot) element(layout, n);
  }

  /** Element n as a timeline. */
  public static ContainerNode timerAt(Frame layout, int n) {
    return (ContainerNode) element(layout, n);
  }

  /** Start loading a resource pack; `.sprite` is its root Frame. */
  public static CameraState loadCamera(int resId) {
    // A localized id resolves to its file first, so it shares that file's pack.
    Integer file = new Integer(fileOf(resId));
    CameraState camera = (CameraState) packs.get(file);
    if (camera == null) {
      camera = new CameraState();
      // speed holds the file number; releaseCamera finds the table entry by it.
      camera.speed = file.intValue();
      camera.sprite = readPack(camera.speed);
      camera.visible = true;
      packs.put(file, camera);
    }
    // Every call counts a holder, whether the pack is new or not.
    camera.count++;
    return camera;
  }

  /** Element n as a cell. */
  public static Cell findCell(Frame layout, int n) {
    return (Cell) element(layout, n);
  }

  /** Element n as an image chunk. */
  public static DataChunk chunkAt(Frame layout, int n) {
    return (DataChunk) element(layout, n);
  }

  /** Next byte of a layout data stream (`Frame.anim`). */
  public static byte readByte(ItemEntry stream) {
    // Only the low 8 bits are kept: 200 reads as -56.
    return (byte) readInt(stream);
  }

  /** Read the next embedded object reference of a type (0 Listener, 21 DataChunk, 33 byte[], 37 DataSource, 67 widget, 71 TileDrawable); null allowed. */
  public static Object loadResource(byte type, boolean p1, boolean p2, Frame frame) {
    if (type == 33) {
      // Raw bytes: int count, then one int per byte.
      byte[] bytes = new byte[readInt(frame.anim)];
      // Each byte is a whole stream int, cut to 8 bits.
      for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) readInt(frame.anim);
      return bytes;
    }
    // type, p1 and p2 do not change how other references are read.
    return readObject(frame);
  }

  /** Release a loaded pack. */
  public static void releaseCamera(CameraState camera) {
    if (camera == null) return;
    camera.count--;
    Integer file = new Integer(camera.speed);
    // Removed only while it is still the table's entry for its file, so a newer load of that file
    // is not dropped.
    if (camera.count <= 0 && packs.get(file) == camera) packs.remove(file);
  }

  /** Element n as a ranged timeline. */
  public static RangedContainer containerAt(Frame layout, int n) {
    return (RangedContainer) element(layout, n);
  }

  /** Next short of a layout stream. */
  public static short readShort(Frame frame) {
    // Only the low 16 bits of the stream int are kept.
    return (short) readInt(frame.anim);
  }

  /** Element n as a generic view (arguments in the other order from `resource`). */
  public static Actor2 viewAt(Frame layout, int n) {
    return (Actor2) element(layout, n);
  }

  /** Element n as a list. */
  public static ListMenu findList(Frame layout, int n) {
    return (ListMenu) element(layout, n);
  }

  /** Element n as a glyph set (GameScreen5 uses both names). */
  public static GlyphSet loadGlyphs(Frame layout, int n) {
    return (GlyphSet) element(layout, n);
  }

  /** Load a PNG by file name (mgi*.png, mgc*.png); null gives null. */
  public static PngImage loadImage(String nameOrNull) {
    if (nameOrNull == null) return null;
    // A name without a leading '/' is looked up from the root of the jar.
    String name = nameOrNull.startsWith("/") ? nameOrNull : "/" + nameOrNull;
    java.io.InputStream in = Engine.class.getResourceAsStream(name);
    if (in == null) return null;
    // The size is read from the PNG header (IHDR width and height at bytes 16 and 20).
    byte[] head = new byte[24];
    int got = 0;
    try {
      // read may return fewer bytes; the loop fills all 24 or stops at the end of the file.
      while (got < 24) {
        int n = in.read(head, got, 24 - got);
        if (n < 0) break;
        got += n;
      }
      in.close();
    } catch (java.io.IOException e) {
    }
    PngImage image = new PngImage();
    // A file shorter than 24 bytes gives an image of size 0.
    if (got == 24) {
      // Only the low 16 bits of the 32-bit big-endian width and height are read (bytes 18-19 and
      // 22-23).
      image.width = (short) (((head[18] & 255) << 8) | (head[19] & 255));
      image.height = (short) (((head[22] & 255) << 8) | (head[23] & 255));
    }
    return image;
  }

  /** Open chunk n of a packed resource file. */
  public static void openChunk(int n, ResourceReader reader) {
    closeStream(reader);
    // buffer holds "/" + name + "."; the chunk number completes the file name.
    short[] chars = reader.buffer.chars;
    StringBuffer name = new StringBuffer();
    // Copies up to the first 0 or the array's end.
    for (int i = 0; i < chars.length && chars[i] != 0; i++) name.append((char) chars[i]);
    // Chunk 2 of '/7.' opens '/7.2'.
    name.append(n);
    reader.stream = Engine.class.getResourceAsStream(name.toString());
    // The new chunk is read from its first byte.
    reader.readPos = 0;
  }

  /** Element n as a filled shape. */
  public static SpriteShapeState shapeAt(Frame layout, int n) {
    return (SpriteShapeState) element(layout, n);
  }

  /** Element n as a short table (RGB colours). */
  public static short[] findTable(Frame layout, int n) {
    return (short[]) element(layout, n);
  }

  /** Release the 4 shared primary packs when the language changes. */
  public static void releaseShared(TileBuffers buffers) {
    CameraState[] cameras = buffers.primaryTiles;
    // Entries are nulled, so a second release does not count down again.
    for (int i = 0; i < cameras.length; i++) {
      releaseCamera(cameras[i]);
      cameras[i] = null;
    }
  }

  /** Scan a compressed chunk's header. */
  public static void scanChunk(ResourceReader reader) {
    // The packs here are stored uncompressed (compressed stays false): there is nothing to scan.
  }

  /** Element n as a sprite sheet. */
  public static DataSource sheetAt(Frame layout, int n) {
    return (DataSource) element(layout, n);
  }

  /** Load chunk n into the reader. */
  public static void loadChunk(int n, ResourceReader reader) {
    openChunk(n, reader);
    // Chunk 0 starts with the two header ints (chunk size, total size).
    if (n == 0) {
      // The header ints are skipped with readRaw, not readInt, so they do not count in readPos.
      readRaw(reader);
      readRaw(reader);
    }
    // position is the chunk's first byte in the whole file. The last chunk's limit is what is
    // left: 2500 bytes in 1024-byte chunks leave 452 for chunk 2.
    reader.position = n * reader.chunkSize;
    reader.limit = Math.min(reader.chunkSize, reader.count - reader.position);
  }

  /** Read the base Widget2 data of a group. */
  public static void loadWidget(Frame frame, Widget2 widget) {
    // Widget data: x, y, width, height, visible.
    widget.posX = readShort(frame);
    widget.posY = readShort(frame);
    widget.width = readShort(frame);
    widget.height = readShort(frame);
    // visible is a whole stream int, and any value other than 0 shows the widget.
    widget.visible = readByte(frame.anim) != 0;
  }

  /** Next n shorts. */
  public static short[] readShorts(int n, Frame frame) {
    short[] values = new short[n];
    for (int i = 0; i < n; i++) values[i] = readShort(frame);
    return values;
  }

  /** Release the first n (8) secondary packs. */
  public static void releaseFirst(CameraState[] cameras, int n, TileBuffers buffers) {
    for (int i = 0; i < n; i++) {
      // n must not exceed cameras.length; buffers is not read.
      releaseCamera(cameras[i]);
      cameras[i] = null;
    }
  }

  /** Element n as a sprite frame set. */
  public static SpriteFrame spriteFrameAt(Frame layout, int n) {
    return (SpriteFrame) element(layout, n);
  }

  /** Element n as an animation channel. */
  public static FrameCounter counterAt(Frame layout, int n) {
    return (FrameCounter) element(layout, n);
  }

  /** Instantiate list-item template n. */
  public static Actor2 loadItem(Frame layout, int n) {
    // A fresh copy: the template's object reference is read again from where it starts.
    ArrayMember data = layout.anim.owner;
    // Without a start (never read, or position 0), the shared element itself is returned.
    if (n < 0 || n >= data.starts.length || data.starts[n] == 0) return (Actor2) element(layout, n);
    int saved = data.pos;
    // pos is moved to the template and restored afterwards, so reading a copy leaves the pack's
    // stream where it was.
    data.pos = data.starts[n];
    // The Def branch keeps the first object as the element, so the copy does not replace it.
    Object item = readObject(layout);
    data.pos = saved;
    return (Actor2) item;
  }

  /** A new object of a class a pack names (the classes a layout can hold). */
  static Object make(String name) {
    String[] names = { "ClipGroup", "Actor2", "ItemGroup", "ListMenu", "T9Input", "TileDrawable",
        "SpriteShapeState", "Cell", "ResourceSlot", "IntArrayCodec", "DataSource", "ActorRecord",
        "PngImage", "DataView", "GlyphSet", "SpriteFrame", "ContainerNode", "RangedContainer",
        "FrameCounter", "WaveRenderer", "DelegatingWidget", "ScrollingPanel",
        "CountdownEffect", "RenderNode", "Scene", "DetailView" };
    // Exact, case-sensitive names. Index i follows the names array, so the array and the switch
    // must stay in the same order.
    int i = 0;
    while (i < names.length && !names[i].equals(name)) i++;
    switch (i) {
      case 0: return new ClipGroup();
      case 1: return new Actor2();
      case 2: return new ItemGroup();
      case 3: return new ListMenu();
      case 4: return new T9Input();
      case 5: return new TileDrawable();
      case 6: return new SpriteShapeState();
      case 7: return new Cell();
      case 8: return new ResourceSlot();
      case 9: return new IntArrayCodec();
      case 10: return new DataSource();
      case 11: return new ActorRecord();
      case 12: return new PngImage();
      case 13: return new DataView();
      case 14: return new GlyphSet();
      case 15: return new SpriteFrame();
      case 16: return new ContainerNode();
      case 17: return new RangedContainer();
      case 18: return new FrameCounter();
      case 19: return new WaveRenderer();
      case 20: return new DelegatingWidget();
      case 21: return new ScrollingPanel();
      case 22: return new CountdownEffect();
      case 23: return new RenderNode();
      case 24: return new Scene();
      case 25: return new DetailView();
    }
    // Unknown names give null, and readObject then throws.
    return null;
  }

  /*
   * Saved data. Each progress record is one record store (named by its `state` text) holding one
   * record: int generation, int section count, then per section int length (-1 = none) and bytes,
   * and last an int checksum of all before it (a record that fails it is ignored at boot). The
   * writes alternate between the two records, so a write cut short leaves the other one whole.
   * Sections: 0 Settings2 and language, 1 Tables/Flags/FlagSet, 2 DecoderState scores and
   * statistics and the Cache counters, 3 career progress, 8 mode pages.
   */
  /** Sections of each progress record (ProgressRecord -> byte[][]; null entry = nothing saved). */
  static java.util.Hashtable saveSections = new java.util.Hashtable();
  /** Sections already put back into the live objects; later saveEntry calls write them. */
  static boolean[] sectionRead = new boolean[9];
  /** True once the boot merge is done (saves before that would overwrite a good record). */
  static boolean recordsReady;
  /** True once section 3 has been put back into the built career tree. */
  static boolean careerLoaded;
  static int[] savedSections = {0, 1, 2, 3, 8};
  /** The Tables and Flags of the running game (registered by their constructors). */
  static Tables liveTables;
  static Flags liveFlags;
  /** Every FlagSet made (mode pages); they are kept equal, `masterFlags` is the one saved. */
  static Vector flagSets = new Vector();
  static FlagSet masterFlags;
  /** The session the statics above belong to; a new MainMenu (a restart) starts them afresh. */
  static Object bootSession;
  /** The two record names seen at boot; writes alternate between them. */
  static Vector recordNames = new Vector();

  /** A new session is a new start: forget what the previous one registered and read. */
  static void bootCheck() {
    // The same session has nothing to forget.
    if (bootSession == app.session) return;
    bootSession = app.session;
    saveSections.clear();
    sectionRead = new boolean[9];
    recordsReady = false;
    careerLoaded = false;
    liveTables = null;
    liveFlags = null;
    flagSets.removeAllElements();
    masterFlags = null;
    recordNames.removeAllElements();
    languageSetting = null;
    playerName = "";
  }

  /** Save/load section n (0,1,2,3,8) through the two progress records. */
  public static void saveEntry(int section, PairButtons records) {
    ProgressRecord rec = records.buttons[0];
    // Every call marks the records ready, even for a section out of range.
    recordsReady = true;
    if (section < 0 || section >= sectionRead.length) return;
    // The first call for a section loads the saved bytes into the live objects and serializes them
    // again; it does not write the record.
    if (!sectionRead[section]) {
      // The first call (boot, after the merge) puts the saved section back.
      sectionRead[section] = true;
      readSection(section, sectionsOf(rec)[section]);
      storeSection(section, rec);
      return;
    }
    storeSection(section, rec);
    // Every later call writes the whole record with all its sections.
    writeRecord(rec);
  }

  /** 0 = load at start-up, 1 = write (MainMenu.tick). */
  public static void setRecordMode(int mode, ProgressRecord rec) {
    bootCheck();
    if (mode == 0) {
      // Each record name is remembered once; writeRecord alternates among them.
      if (!recordNames.contains(recordName(rec))) recordNames.addElement(recordName(rec));
      readRecord(rec);
    } else if (mode == 1 && recordsReady) {
      for (int i = 0; i < savedSections.length; i++) storeSection(savedSections[i], rec);
      writeRecord(rec);
    }
  }

  /** Fill the flag arrays from saved data. */
  public static void loadFlags(Flags flags) {
    bootCheck();
    // Built before the records are read: the boot load fills it. A later one copies the current.
    if (liveFlags != null) System.arraycopy(liveFlags.flagArray, 0, flags.flagArray, 0, flags.flagArray.length);
    // The newest Flags becomes the one saved.
    liveFlags = flags;
  }

  /** Fill the flag arrays from saved data. */
  public static void loadFlags(FlagSet flags) {
    bootCheck();
    // A new FlagSet starts as a copy of the current master.
    if (masterFlags != null) copyFlags(masterFlags, flags);
    flagSets.addElement(flags);
    masterFlags = flags;
  }

  /** Descriptor list of the saved sections. */
  public static Indices[] ownerOf(PairButtons records) {
    // Returns nine empty slots; records is not read.
    return new Indices[9];
  }

  /** Store the result-screen flag set. */
  public static void commit(FlagSet flags) {
    masterFlags = flags;
    // Every other registered FlagSet is made equal to the committed one before the write.
    for (int i = 0; i < flagSets.size(); i++) {
      FlagSet f = (FlagSet) flagSets.elementAt(i);
      if (f != flags) copyFlags(flags, f);
    }
    // Saved at once through record 0 of the animator's pair.
    setRecordMode(1, ((MainMenu) app.session).state.animator.buttons[0]);
  }

  /** Test a progress record's state (PanelScreen allows move 1 when state 1). */
  public static boolean isUnlocked(int state, ProgressRecord rec) {
    // Writes are synchronous, so a record is always idle (state 1); other states: something saved.
    return state == 1 || rec.index > 0;
  }

  /** Fill `valueTable` and `enabledFlags` from the record store. */
  public static void loadTables(Tables tables) {
    bootCheck();
    if (liveTables != null) {
      // Tables made later start as copies of the current ones.
      System.arraycopy(liveTables.valueTable, 0, tables.valueTable, 0, tables.valueTable.length);
      System.arraycopy(liveTables.enabledFlags, 0, tables.enabledFlags, 0, tables.enabledFlags.length);
    }
    liveTables = tables;
  }

  /** Register an opened store/stream ("gamelib"). */
  public static void registerEntry(ItemEntry entry) {
    // Nothing to keep: resources are read through ResourceReader, saves through the record store.
  }

  /** Save career progress. */
  public static void save(Cache cache) {
    setRecordMode(1, ((MainMenu) app.session).state.animator.buttons[0]);
  }


  /** Put the saved career (section 3) back into the built career tree, once; call before deriving category state. */
  public static void loadCareer() {
    GameContext2 st = ((MainMenu) app.session).state;
    GameContext g = st.background.profile;
    // Runs only after boot has read the records and the career tree has been built (dirty).
    if (careerLoaded || !recordsReady || !g.dirty) return;
    // Set before reading, so a read that fails part way is not tried again.
    careerLoaded = true;
    byte[] b = sectionsOf(st.animator.buttons[0])[3];
    if (b == null) return;
    // A short or broken section stops where it fails; entries read before that keep their values.
    try {
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(b));
      int n = in.readInt();
      // k counts entries across all categories. A saved count smaller than the tree leaves the
      // rest as built.
      int k = 0;
      for (int i = 0; i < g.canvas.items.size(); i++) {
        Vector bank = ((LayerEntry) g.canvas.items.elementAt(i)).bank.items;
        for (int j = 0; j < bank.size() && k < n; j++, k++) {
          ChannelState c = (ChannelState) bank.elementAt(j);
          c.counter = in.readInt();
          c.index = in.readInt();
          c.closed = in.readBoolean();
          c.ready = in.readBoolean();
          c.paused = in.readBoolean();
        }
      }
    } catch (Exception e) {
    }
  }

  static byte[][] sectionsOf(ProgressRecord rec) {
    byte[][] data = (byte[][]) saveSections.get(rec);
    if (data == null) {
      // At least 9 sections, so section 8 always has a slot.
      data = new byte[rec.level > 9 ? rec.level : 9][];
      saveSections.put(rec, data);
    }
    return data;
  }

  static String recordName(ProgressRecord rec) {
    StringBuffer sb = new StringBuffer();
    short[] c = rec.state.chars;
    // Copies up to the first 0 or the array's end.
    for (int i = 0; i < c.length && c[i] != 0; i++) sb.append((char) c[i]);
    return sb.toString();
  }

  /** Read a progress record from the record store: its generation into `index`, its sections. */
  static void readRecord(ProgressRecord rec) {
    byte[][] data = sectionsOf(rec);
    // Generation 0 until a good record has been read, so a missing record loses any merge.
    rec.index = 0;
    javax.microedition.rms.RecordStore rs = null;
    try {
      // With false, a store that does not exist throws instead of being created.
      rs = javax.microedition.rms.RecordStore.openRecordStore(recordName(rec), false);
      // The progress is always record 1 of its store.
      byte[] all = rs.getRecord(1);
      // The last four bytes are the checksum of the others: a record cut short or damaged fails it.
      int bodyLen = all.length - 4;
      // At least 8 body bytes: the generation and the section count.
      if (bodyLen < 8 || checksum(all, bodyLen) != (((all[bodyLen] & 255) << 24) | ((all[bodyLen + 1] & 255) << 16) | ((all[bodyLen + 2] & 255) << 8) | (all[bodyLen + 3] & 255)))
        throw new java.io.IOException("damaged");
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(all, 0, bodyLen));
      int gen = in.readInt();
      int n = in.readInt();
      for (int i = 0; i < n; i++) {
        int len = in.readInt();
        // A length of -1 reads back as a null section.
        byte[] b = len < 0 ? null : new byte[len];
        if (b != null) in.readFully(b);
        // Sections past data's size are read and dropped.
        if (i < data.length) data[i] = b;
      }
      // The generation is set only after every section has been read without error.
      rec.index = gen;
    } catch (Exception e) {
      // Missing or broken: nothing saved (the other record wins the merge).
      for (int i = 0; i < data.length; i++) data[i] = null;
    }
    if (rs != null) {
      try {
        rs.closeRecordStore();
      } catch (Exception e) {
      }
    }
  }

  /** Checksum of the first n bytes of a saved record. */
  static int checksum(byte[] b, int n) {
    int h = 17;
    // h = h × 31 + byte, starting at 17 and overflowing freely: a single byte 1 gives 17 × 31 + 1
    // = 528.
    for (int i = 0; i < n; i++) h = h * 31 + (b[i] & 255);
    return h;
  }

  /** Write a progress record with the next generation; on failure the record store keeps the old one. */
  static void writeRecord(ProgressRecord rec) {
    byte[][] data = sectionsOf(rec);
    javax.microedition.rms.RecordStore rs = null;
    // A failed write leaves the generation and the record name as they were.
    try {
      java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
      java.io.DataOutputStream out = new java.io.DataOutputStream(bo);
      // The stored generation is one above the record's current one.
      out.writeInt(rec.index + 1);
      out.writeInt(data.length);
      for (int i = 0; i < data.length; i++) {
        out.writeInt(data[i] == null ? -1 : data[i].length);
        if (data[i] != null) out.write(data[i]);
      }
      // The checksum covers everything written before it; the record is those bytes plus these
      // four.
      out.writeInt(checksum(bo.toByteArray(), bo.size()));
      byte[] b = bo.toByteArray();
      String name = recordName(rec);
      rs = javax.microedition.rms.RecordStore.openRecordStore(name, true);
      // A new store gets record 1 through addRecord; an existing one has record 1 overwritten.
      if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
      else rs.setRecord(1, b, 0, b.length);
      // The generation rises only after a successful write.
      rec.index++;
      // The next write goes to the other record, so one interrupted leaves this one whole.
      for (int i = 0; i < recordNames.size(); i++) {
        // rec.state switches to the other name, so the next write goes there; with only one name,
        // it stays.
        if (!name.equals(recordNames.elementAt(i))) rec.state = text((String) recordNames.elementAt(i));
      }
    } catch (Exception e) {
    }
    if (rs != null) {
      try {
        rs.closeRecordStore();
      } catch (Exception e) {
      }
    }
  }

  /** Serialize section n of the live objects into the record (kept as it was when there is nothing to write). */
  static void storeSection(int n, ProgressRecord rec) {
    byte[][] data = sectionsOf(rec);
    if (n < 0 || n >= data.length) return;
    try {
      java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
      // A section that returns false keeps the bytes it had, saved or read.
      if (writeSection(n, new java.io.DataOutputStream(bo))) data[n] = bo.toByteArray();
    } catch (Exception e) {
    }
  }

  static boolean writeSection(int n, java.io.DataOutputStream out) throws java.io.IOException {
    GameContext2 st = ((MainMenu) app.session).state;
    Cache cache = st.background;
    if (n == 0) {
      Settings2 s = st.settings;
      // Order: level, mode, enabled, muted, latency, language id, player name. readSection reads
      // them in the same order.
      out.writeInt(s.level);
      out.writeInt(s.mode);
      out.writeBoolean(s.enabled);
      out.writeBoolean(s.muted);
      out.writeInt(s.latency);
      // writeUTF limits the name to 65535 encoded bytes.
      out.writeShort(languageSetting().id);
      out.writeUTF(playerName);
    } else if (n == 1) {
      // Until all three are registered, section 1 keeps its bytes.
      if (liveTables == null || liveFlags == null || masterFlags == null) return false;
      putInts(out, liveTables.valueTable);
      putBools(out, liveTables.enabledFlags);
      putBools(out, liveFlags.flagArray);
      // tileFlags goes as a row count, then one boolean array per row.
      out.writeInt(masterFlags.tileFlags.length);
      for (int i = 0; i < masterFlags.tileFlags.length; i++) putBools(out, masterFlags.tileFlags[i]);
      putBools(out, masterFlags.lockFlags);
      putBools(out, masterFlags.seenFlags);
      putBools(out, masterFlags.eventFlags);
    } else if (n == 2) {
      DecoderState d = st.progress;
      out.writeInt(d.bestScores.length);
      for (int i = 0; i < d.bestScores.length; i++) putInts(out, d.bestScores[i]);
      short[] c = d.buffer.chars;
      int len = length(c);
      out.writeInt(len);
      for (int i = 0; i < len; i++) out.writeShort(c[i]);
      putInts(out, d.modePlays);
      putInts(out, d.partPlays);
      out.writeInt(d.playTime);
      out.writeInt(d.songsFinished);
      // cache.keys goes as a length, then the raw bytes.
      out.writeInt(cache.keys.length);
      out.write(cache.keys);
      putInts(out, cache.hashes);
      out.writeInt(cache.size);
    } else if (n == 3) {
      // The career tree exists only after the game data is loaded; until then the saved bytes stay.
      loadCareer();
      if (!careerLoaded) return false;
      Vector layers = cache.profile.canvas.items;
      int count = 0;
      // All entries are counted first, so the reader knows how many follow.
      for (int i = 0; i < layers.size(); i++) count += ((LayerEntry) layers.elementAt(i)).bank.items.size();
      out.writeInt(count);
      for (int i = 0; i < layers.size(); i++) {
        Vector bank = ((LayerEntry) layers.elementAt(i)).bank.items;
        for (int j = 0; j < bank.size(); j++) {
          ChannelState ch = (ChannelState) bank.elementAt(j);
          out.writeInt(ch.counter);
          out.writeInt(ch.index);
          out.writeBoolean(ch.closed);
          out.writeBoolean(ch.ready);
          out.writeBoolean(ch.paused);
        }
      }
    } else if (n == 8) {
      // Three ints per mode page, in page order.
      Actor[] pages = cache.store.pages;
      out.writeInt(pages.length);
      for (int i = 0; i < pages.length; i++) {
        out.writeInt(pages[i].cursor);
        out.writeInt(pages[i].selected);
        out.writeInt(pages[i].previous);
      }
    } else {
      // Sections 4-7 hold nothing, and their bytes stay as read.
      return false;
    }
    return true;
  }

  /** Put saved section n back into the live objects (section 3 waits for loadCareer). */
  static void readSection(int n, byte[] b) {
    // Without saved bytes the live objects keep their built values.
    if (b == null) return;
    GameContext2 st = ((MainMenu) app.session).state;
    Cache cache = st.background;
    // A read error stops this section where it failed; values read before it are kept.
    try {
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(b));
      if (n == 0) {
        Settings2 s = st.settings;
        s.level = in.readInt();
        s.mode = in.readInt();
        s.enabled = in.readBoolean();
        s.muted = in.readBoolean();
        s.latency = in.readInt();
        languageSetting().id = in.readShort();
        playerName = in.readUTF();
      } else if (n == 1) {
        // Until all three are registered the saved flags are not applied, and the bytes stay for
        // the next write.
        if (liveTables == null || liveFlags == null || masterFlags == null) return;
        getInts(in, liveTables.valueTable);
        getBools(in, liveTables.enabledFlags);
        getBools(in, liveFlags.flagArray);
        int rows = in.readInt();
        // Saved rows past the live ones are read and dropped.
        for (int i = 0; i < rows; i++) getBools(in, i < masterFlags.tileFlags.length ? masterFlags.tileFlags[i] : null);
        getBools(in, masterFlags.lockFlags);
        getBools(in, masterFlags.seenFlags);
        getBools(in, masterFlags.eventFlags);
        // The other FlagSets are made equal to the master just read.
        for (int i = 0; i < flagSets.size(); i++) {
          if (flagSets.elementAt(i) != masterFlags) copyFlags(masterFlags, (FlagSet) flagSets.elementAt(i));
        }
      } else if (n == 2) {
        DecoderState d = st.progress;
        int rows = in.readInt();
        // Saved rows past the live ones are read and dropped.
        for (int i = 0; i < rows; i++) getInts(in, i < d.bestScores.length ? d.bestScores[i] : null);
        int len = in.readInt();
        short[] c = new short[len + 1];
        for (int i = 0; i < len; i++) c[i] = in.readShort();
        setChars(c, 0, len, d.buffer);
        // Takes the returned array, which is a new one only when the live one was null.
        d.modePlays = getInts(in, d.modePlays);
        getInts(in, d.partPlays);
        d.playTime = in.readInt();
        d.songsFinished = in.readInt();
        byte[] keys = new byte[in.readInt()];
        in.readFully(keys);
        // Saved keys past the live array are dropped; live keys past the saved ones keep their
        // values.
        System.arraycopy(keys, 0, cache.keys, 0, Math.min(keys.length, cache.keys.length));
        getInts(in, cache.hashes);
        cache.size = in.readInt();
      } else if (n == 8) {
        Actor[] pages = cache.store.pages;
        int count = in.readInt();
        // Only pages that exist both in the save and live are read.
        for (int i = 0; i < count && i < pages.length; i++) {
          pages[i].cursor = in.readInt();
          pages[i].selected = in.readInt();
          pages[i].previous = in.readInt();
        }
      }
    } catch (Exception e) {
    }
  }

  static void copyFlags(FlagSet from, FlagSet to) {
    // Only the overlap of both sizes is copied, row by row.
    for (int i = 0; i < from.tileFlags.length && i < to.tileFlags.length; i++) {
      System.arraycopy(from.tileFlags[i], 0, to.tileFlags[i], 0, Math.min(from.tileFlags[i].length, to.tileFlags[i].length));
    }
    System.arraycopy(from.lockFlags, 0, to.lockFlags, 0, Math.min(from.lockFlags.length, to.lockFlags.length));
    System.arraycopy(from.seenFlags, 0, to.seenFlags, 0, Math.min(from.seenFlags.length, to.seenFlags.length));
    System.arraycopy(from.eventFlags, 0, to.eventFlags, 0, Math.min(from.eventFlags.length, to.eventFlags.length));
  }

  /** Int array: length (-1 = null), then the values. */
  static void putInts(java.io.DataOutputStream out, int[] a) throws java.io.IOException {
    // A null array is written as length -1 with no values.
    out.writeInt(a == null ? -1 : a.length);
    for (int i = 0; a != null && i < a.length; i++) out.writeInt(a[i]);
  }

  /** Read an int array into a (a null a gets a new array; values past a's end are skipped). */
  static int[] getInts(java.io.DataInputStream in, int[] a) throws java.io.IOException {
    int len = in.readInt();
    // A null a with length -1 stays null, and the loop then reads nothing.
    if (len >= 0 && a == null) a = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in.readInt();
      // Values past a's end are read to keep the stream in step, then dropped.
      if (i < a.length) a[i] = v;
    }
    return a;
  }

  static void putBools(java.io.DataOutputStream out, boolean[] a) throws java.io.IOException {
    // No -1 form for null here: a must not be null.
    out.writeInt(a.length);
    for (int i = 0; i < a.length; i++) out.writeBoolean(a[i]);
  }

  static void getBools(java.io.DataInputStream in, boolean[] a) throws java.io.IOException {
    int len = in.readInt();
    for (int i = 0; i < len; i++) {
      boolean v = in.readBoolean();
      // A null a reads the values and drops them.
      if (a != null && i < a.length) a[i] = v;
    }
  }

  /** Sound files tried for sound n: "/snd<n>" plus one of these, with its content type. */
  static String[] soundExts = {".mid", ".wav", ".amr", ".mp3"};
  static String[] soundTypes = {"audio/midi", "audio/x-wav", "audio/amr", "audio/mpeg"};
  /** Sound ids found to have no file (ids 0..63), so they are not looked up again. */
  static boolean[] soundMissing = new boolean[64];
  static short playerCount;

  /** Stop the sound player (before a new sound; ResultScreen stops `state.clock` on leaving). */
  public static void resetSettings(Settings settings) {
    SoundPlayer sp = settings.config.data;
    // Without a player there is nothing to stop.
    if (sp.player == null) return;
    try {
      // If stop throws, the player is left as it is.
      sp.player.stop();
    } catch (Exception e) {
    }
  }

  /** Play sound/music n on the sound player (3 = tick; MenuScreen3 plays `levelIndex`). */
  public static void applySetting(int id, boolean loop, Settings settings) {
    // The options' sound switch (saved) silences every sound.
    if (!settings.enabled || !currentOptions().enabled || id < 0) return;
    SoundPlayer sp = settings.config.data;
    // A new player each time: a player that played to its end may have closed itself (the
    // emulator's does), and its state cannot be trusted to tell.
    clearSettings(settings);
    // Opened after the old player was closed above; null when no file exists for id.
    sp.player = openSound(id);
    // id is kept even when no file opens.
    sp.id = id;
    if (sp.player == null) return;
    try {
      // -1 loops forever; 1 plays once.
      sp.player.setLoopCount(loop ? -1 : 1);
      sp.player.setMediaTime(0);
    } catch (Exception e) {
    }
    // The volume is set before start, so the first sound is already at the options' level.
    applyVolume(sp.player);
    try {
      sp.player.start();
    } catch (Exception e) {
    }
  }

  /** Attach sound bank 98307 to the player; null detaches. */
  public static void linkSettings(CameraState bankOrNull, Settings settings) {
    settings.config.data.bank = bankOrNull;
  }

  /** Clear the player after stopping it. */
  public static void clearSettings(Settings settings) {
    SoundPlayer sp = settings.config.data;
    // A closed player is not used again; a new one is opened for each sound.
    if (sp.player != null) sp.player.close();
    sp.player = null;
    sp.id = -1;
  }

  /** The registered sound banks. */
  public static PlayerState2 getTheme() {
    // The holder registers itself as app.player in its constructor.
    if (app.player == null) new PlayerState2();
    return app.player;
  }

  /** Register the sound-bank holder and return its id (`seed`). */
  public static short registerPlayer(PlayerState2 player) {
    // Ids count up from 1 in registration order; player is not read.
    return ++playerCount;
  }


  /** The options' volume on a player: step 0 loud (100), 1 medium (65), 2 quiet (30). */
  static void applyVolume(javax.microedition.media.Player p) {
    if (p == null) return;
    try {
      javax.microedition.media.control.VolumeControl vc =
          (javax.microedition.media.control.VolumeControl) p.getControl("VolumeControl");
      // Step 0 gives 100, 1 gives 65 and 2 gives 30.
      if (vc != null) vc.setLevel(100 - 35 * currentOptions().mode);
    } catch (Exception e) {
    }
  }

  /** A realized player for sound n from "/snd<n>.mid" (.wav, .amr, .mp3), or null when there is no such file. */
  static javax.microedition.media.Player openSound(int n) {
    // A sound known to be missing is not looked up again; ids past 63 are looked up every time.
    if (n < soundMissing.length && soundMissing[n]) return null;
    for (int i = 0; i < soundExts.length; i++) {
      java.io.InputStream in = Engine.class.getResourceAsStream("/snd" + n + soundExts[i]);
      // Tried in soundExts order, and the first file found is used.
      if (in == null) continue;
      try {
        javax.microedition.media.Player p = javax.microedition.media.Manager.createPlayer(in, soundTypes[i]);
        p.realize();
        return p;
      } catch (Exception e) {
        // A file that exists but will not play ends the search, and the id is marked missing.
        break;
      }
    }
    if (n < soundMissing.length) soundMissing[n] = true;
    return null;
  }

  /** Re-lay out and redraw the whole screen (end of refresh, after a selection change). */
  public static void redrawScreen(BaseState state) {
    // state is not read; the whole screen is redrawn.
    invalidate((Widget2) app.session);
  }

  /**
   * PagedMenu's page: the counter "page/total" between the two arrow pictures in its icon label,
   * and the page's chapter title and text (layout elements 5 and 4) from the page table: chapter
   * records from [2] (n, title text, n page texts); a page past them shows text [1].
   */
  public static void redrawMenu(PagedMenu menu) {
    Frame table = resource(-2143879150);
    // Chapter records run from element 2 as n, a title, then n page texts, so the next record
    // starts 2 + n later.
    int page = menu.cursorPos, first = 0, j = 2, title = -1, body = -1;
    for (int i = 0; i < menu.count; i++) {
      int n = ((Integer) element(table, j)).intValue();
      // The page falls in the chapter covering [first, first + n).
      if (page >= first && page < first + n) {
        title = ((Integer) element(table, j + 1)).intValue();
        body = ((Integer) element(table, j + 2 + page - first)).intValue();
      }
      first += n;
      j += 2 + n;
    }
    // Only a page past every chapter and below total gets text 1.
    if (body < 0 && page >= first && page < menu.total)
      body = ((Integer) element(table, 1)).intValue();
    Frame texts = resource(-2143387546);
    Frame layout = menu.layout;
    // Without a chapter, the title and the text are empty.
    setText(title < 0 ? new PackedText() : getString(texts, title), true, findLabel(layout, 5));
    setText(body < 0 ? new PackedText() : getString(texts, body), true, findLabel(layout, 4));
    // Style 0 and 2 are the pictures (one character each), style 1 the label's own font.
    PackedText counter = text("\uE000*\uE001 ");
    // Pages are shown from 1: cursorPos 0 of 5 reads 1/5.
    append(new PackedText(page + 1).chars, counter);
    append(text("/").chars, counter);
    append(new PackedText(menu.total).chars, counter);
    append(text(" \uE002*").chars, counter);
    setText(counter, true, menu.icon);
    redrawScreen(menu);
  }

  /** Set a soft key's command id (-60/-59 back, 163 choose, 0 none). */
  public static void setPanelOffset(int command, ComponentRef softKey) {
    // A soft key without its widget is left alone.
    if (softKey.widget != null) {
      softKey.widget.command = (short) command;
    }
  }

  /** Bind the option list/content group to a result screen. */
  public static void bindMenu(ItemGroup list, ResultScreen result) {
    // The result rows take the keys (up/down scroll them) until the next-action list is shown.
    list.updateIndicators();
    // The list takes the focus, so up and down reach it.
    setFocus(list, app.session);
  }

  /** Advance the calibration screen's `phase` (1→2→3→4, then the replay again) and restart `elapsed` and the notes. */
  public static void finish(GameScreen2 calibration) {
    // 1 intro -> 2 the eight beats (taps measured) -> 3 a pause -> 4 the replay, which plays
    // again each time it ends until the player confirms (command 156) or leaves.
    GameScreen2 s = calibration;
    if (s.phase == 2) {
      // The taps are measured: releaseAll stores their average (a skip clears this again).
      s.scaled = true;
    }
    // The phase stops at 4, and each finish in phase 4 starts the replay again.
    if (s.phase < 4) {
      s.phase++;
    }
    // elapsed and both step indices restart with every phase.
    s.elapsed = 0;
    s.nextStepA = 0;
    s.nextStepB = 0;
    // The skip key's release is taken by the screen (onKeyReleased), so its button is let go here.
    if (heldButton != null && !isSelectedRow(heldButton)) setHighlight(false, heldButton);
    heldButton = null;
    // Every run of the beats starts with the notes unplayed.
    resetSession(s.inputState);
    Binding b = s.spawner.app;
    if (b != null) {
      // Index -1 starts the walk before the first placement; every count and dirty flag goes back
      // to 0.
      b.index = -1;
      while (hasNext(b)) {
        Entry e = next(b);
        e.count = 0;
        e.dirty = false;
      }
    }
    // The intro message comes once, and only while introSeen is false.
    if (s.phase == 3 && !s.introSeen) {
      // A new player is told what comes next; closing the message ends the pause (sendBack).
      ParamBlock block = new ParamBlock();
      block.pos = getString(s.mainPanel.sprite, 11);
      block.visible = true;
      block.health = 167;
      block.layer = 1;
      post(block);
    }
    if (s.phase == 4) {
      // The replay shows HUD text 5 and status text 6.
      trigger(5, 6, s);
    }
  }

  /** Show/hide the loading indicator (`state.mapper`). */
  public static void markSlot(boolean shown, Slot slot) {
    // The loading indicator is element 0 of pack 0, put on top of everything while shown.
    slot.visible = shown;
    // Only a loaded indicator pack is moved; before that only the flag changes.
    if (slot.sprite != null && isLoaded(slot.sprite)) {
      ClipGroup indicator = clipAt(slot.sprite.sprite, 0);
      // Attaching to null takes it out of the tree.
      attach(shown ? (ClipGroup) app.session : null, indicator);
    }
  }

  /** Put background element 0 of pack 262152 behind the screen. */
  public static void setBackground(ClipGroup background, BaseState state) {
    // The background becomes the first child of the screen's root, so it is drawn first.
    ClipGroup root = state.target;
    if (background == null || root == null || root.firstChild == background) return;
    // Unlinked first, so it is not listed twice.
    add((ClipGroup) null, background);
    // Linked in front by hand, because add would put it last.
    background.parent = root.firstChild;
    root.firstChild = background;
    // An empty root gets it as both its first and last child.
    if (root.lastChild == null) root.lastChild = background;
    background.owner = root;
    invalidate(background);
  }

  /** Set the layer mode for the new screen (1 if score bit 4, 3 if bit 1, else 2). */
  public static void setLayerMode(int mode, Layer layer) {
    layer.mode = mode;
  }

  /** Choose the result layout ("detailed" goals mode, two-player mode, finished). */
  public static void setupLayout(boolean detailed, ResultScreen result) {
    // The eight failure cells belong to the plain (not passed, no goals) layout only.
    for (int i = 0; i < result.slots.length; i++)
      if (result.slots[i] != null) setVisible(!detailed, (Widget2) result.slots[i]);
  }

  /** Show texts on the calibration screen's HUD and status labels (GameScreen2 only). */
  public static void trigger(int right, int left, BaseState state) {
    // The calibration screen's HUD shows text `right` and its status line text `left` of the
    // screen's layout (elements 40 + n), the status with the offset at marker 175.
    if (!(state instanceof GameScreen2)) return;
    GameScreen2 s = (GameScreen2) state;
    // Texts come from layout element 40 + n: right 5 reads element 45.
    if (s.hudLayer != null) setText(getString(s.layout, 40 + right), true, s.hudLayer);
    if (s.statusLayer != null) {
      PackedText t = getString(s.layout, 40 + left);
      // The latency replaces every marker 175 in the status text.
      replaceMarker(t, (short) 175, new PackedText(s.latency));
      setText(t, true, s.statusLayer);
    }
  }

  /** Show pending unlock/save prompts; true if one is shown. */
  public static boolean checkSave(SplashScreen splash) {
    // One message per rank reward this result unlocked (FlagSet.lockFlags, set by refresh): the
    // reward's title, text 136 + 2i. False: the messages queue as popups, nothing waits for them.
    FlagSet f = ((DataCard) resolve(getCache())).flags;
    // Reward i shows text 136 + 2i: reward 0 reads 136 and reward 2 reads 140.
    for (int i = 0; i < f.lockFlags.length; i++)
      if (f.lockFlags[i]) showMessage(getString(resource(-2143387546), 136 + 2 * i), (byte) 0);
    return false;
  }

  /** GameScreen5's detail update after sendBack and on -111. */
  public static void dismiss(GameScreen5 gameScreen) {
    // The row under the cursor: on stage 0 its column's colour (tables 13-16) fills the score box
    // and its picture (32769/310 + row) the picture cell; the frame slots show row + 1.
    int row = gameScreen.cursor == null ? -1 : gameScreen.cursor.selected;
    // With no selection, nothing changes.
    if (row < 0) return;
    // Only on stage 0, and only for rows that have a colour table.
    if (gameScreen.stage == 0 && gameScreen.tables != null && row < gameScreen.tables.length && gameScreen.scoreBox != null) {
      setOffsets(gameScreen.tables[row], gameScreen.scoreBox);
      if (gameScreen.cameraMain != null && gameScreen.buttons != null) setImage(gameScreen.buttons[row], gameScreen.cameraMain);
    }
    ResourceSlot slot = gameScreen.stage == 0 ? gameScreen.layerA : gameScreen.layerB;
    // Frames are shown from 1: row 0 binds frame 1.
    if (slot != null) bind(row + 1, slot);
  }

  /** Mark shop tab i usable. */
  public static void enableTab(int tab, LevelScreen levelScreen) {
    // An open tab's row is attached and drawn in the highlight font; a locked one stays dim.
    Actor2 row = (Actor2) item(tab, levelScreen.tabs);
    // A tab that is not there is left alone.
    if (row == null) return;
    row.attached = true;
    Widget2 label = child(0, row);
    // Only a row whose first part is a label changes font.
    if (label instanceof TileDrawable) setFont(recordAt(resource(3506283), 9), (TileDrawable) label);
  }

  /**
   * GameScene's detail layout for the selected row: the detail (detailGroup: child 0 the picture,
   * child 1 the name clip, child 2 the text clip, each clip holding its label) takes the
   * highlight font (9) when the row's entry is unlocked, else the normal font (7).
   */
  public static void layoutScene(GameScene scene) {
    boolean open = sceneOpen(scene);
    setFont(open ? scene.nameFontOpen : scene.nameFont, sceneLabel(1, scene));
    setFont(open ? scene.textFontOpen : scene.textFont, sceneLabel(2, scene));
  }

  /** The gallery entry of the selected row (`indexMap`), or -1. */
  static int sceneEntry(GameScene scene) {
    int row = scene.cursor == null ? -1 : scene.cursor.selected;
    // A row past indexMap has no entry.
    return row >= 0 && row < scene.indexMap.length ? scene.indexMap[row] : -1;
  }

  /** Is the selected row's entry unlocked (a goal of career entry i reached)? */
  static boolean sceneOpen(GameScene scene) {
    int i = sceneEntry(scene);
    // Any reached goal unlocks the entry.
    return i >= 0 && isSet(i, ((MainMenu) app.session).state.store);
  }

  /** The label in clip n (1 name, 2 text) of the gallery's detail. */
  static TileDrawable sceneLabel(int n, GameScene scene) {
    return (TileDrawable) child(0, (ClipGroup) child(n, scene.detailGroup));
  }

  /** Size a label to its text in its clip: a wide text scrolls with the ticker, else is centred. */
  static void fitLabel(TileDrawable label, Scroller ticker) {
    ClipGroup clip = label.owner;
    // The label takes its text's width; the ticker then decides whether it must scroll.
    setSize((short) width(textOf(label), label.font), label.height, label);
    attachScroller(clip, ticker);
    // A scrolling label starts at the clip's left edge, and one that fits is centred: 60 in 100
    // starts at 20.
    if (needsScroll(ticker))
      setPosition((short) 0, label.posY, label);
    else
      setPosition((short) ((clip.width - label.width) / 2), label.posY, label);
  }

  /** List of a tab (`nodes[tab]`). */
  public static ListMenu listFor(int tab, LevelScreen levelScreen) {
    return (ListMenu) levelScreen.nodes[tab];
  }

  /**
   * GameScene's detail refresh: the name is the selected row's title (the row's child 1), the
   * text is layout text 31 (unlocked) or 32 (how to unlock it); each scrolls when wider than its
   * clip (nameTicker the name, textTicker the text).
   */
  public static void refreshScene(GameScene scene) {
    int row = scene.cursor == null ? -1 : scene.cursor.selected;
    if (row < 0) return;
    // The title label is child 1 of the row.
    TileDrawable title = (TileDrawable) child(1, item(row, scene.cursor));
    TileDrawable name = sceneLabel(1, scene), text = sceneLabel(2, scene);
    setText(textOf(title), true, name);
    // Text 31 for an unlocked entry, text 32 for a locked one.
    setText(getString(scene.layout, sceneOpen(scene) ? 31 : 32), true, text);
    fitLabel(name, scene.nameTicker);
    fitLabel(text, scene.textTicker);
  }

  /** Free the rank-text slide-in timeline (GameStage) of the shop/level-info screen. */
  public static void releaseStage(GameStage stage) {
    // The stage stops ticking before its timelines are let go.
    stop((Listener) stage);
    if (stage.clock != null) releaseTimer(stage.clock);
    if (stage.clockA != null) releaseTimer(stage.clockA);
    // clockB shares clock, so it needs no release of its own.
    stage.clock = stage.clockA = stage.clockB = null;
    stage.palette = null;
    stage.board = null;
    stage.started = false;
  }

  /** (Re)start the rank banner from startTime (the screen's onExit, the end of its entry, passes 0). */
  public static void resetStage(int startTime, GameStage stage) {
    if (stage.board == null) return;
    ClipGroup w = stage.board.owner;
    // Both keys hold the same off-screen point: the right edge of the banner's owner, at the
    // banner's own y.
    int[] away = {w.width, stage.board.posY};
    setKeyframe(0, 0, away, stage.palette);
    setKeyframe(1, 500, away, stage.palette);
    // Moved off-screen at once, so it is not seen before the slide starts.
    setPosition(w.width, stage.board.posY, stage.board);
    stage.startTime = startTime;
    stage.over = false;
    stage.started = true;
    // Both clocks start at startTime.
    play(stage.clock, startTime);
    play(stage.clockA, startTime);
    play((Listener) stage);
  }

  /**
   * GameScene's row selection: the detail picture (detailGroup child 0) shows frame `indexMap[row]`
   * of its sheet, only while that entry is unlocked.
   */
  public static void selectIndex(int row, GameScene scene) {
    ResourceSlot picture = (ResourceSlot) child(0, scene.detailGroup);
    int i = row >= 0 && row < scene.indexMap.length ? scene.indexMap[row] : -1;
    if (i >= 0)
      bind(i, picture);
    setVisible(i >= 0 && isSet(i, ((MainMenu) app.session).state.store), (Widget2) picture);
  }

  /** The soft key in text-entry mode (2): it reads "clear" while the focused text field has text. */
  static ComponentRef clearKey;

  /** Soft-key mode (2 = text entry/clear): BaseState sets it when a text row takes the focus and on every change of its text (-110). */
  public static void setPanelMode(int mode, ComponentRef softKey) {
    // Any other mode drops the key, so updateClearKey stops changing it.
    clearKey = mode == 2 ? softKey : null;
    // The text typed last is the player's name (the options' text row).
    if (mode == 2 && textEntry != null) playerName = textOf(textEntry.text, 0, length(textEntry.text.chars));
    // Runs after each change, so the key's label matches the field.
    updateClearKey();
  }

  /**
   * The soft key in text-entry mode shows its label part 1 ("clear") while the focused text field
   * holds text, else its part 0 (its own command, e.g. back): the field takes the key then and
   * deletes, and an empty field lets it through.
   */
  static void updateClearKey() {
    Actor2 key = clearKey != null ? clearKey.widget : null;
    // A key without a second part stays as it is.
    if (key == null || child(1, (ClipGroup) key) == null) return;
    // Only an active field that holds text shows 'clear'.
    boolean clear = textEntry != null && textEntry.active && length(textEntry.text.chars) > 0;
    setVisible(!clear, child(0, (ClipGroup) key));
    setVisible(clear, child(1, (ClipGroup) key));
  }

  /**
   * Set up the rank banner of a career screen (refresh; resetStage starts it): label child 0 of the
   * screen layout's element 41 waits off-screen for 500 ms, then GameStage.onMove writes the rank
   * name and slides it in from the right over 500 ms (clockA's channel moves it along palette); at
   * 1000 ms the stage stops. `paused` (the argument) makes it time on clockB instead of clock.
   */
  public static void setStageEnabled(boolean paused, GameStage stage) {
    stage.paused = paused;
    // Built only once; later calls change paused alone.
    if (stage.board != null) return;
    ClipGroup banner = clipAt(stage.listener.layout, 41);
    if (banner == null) return;
    // The banner's first child is the label that slides.
    stage.board = (TileDrawable) child(0, banner);
    stage.palette = new ShortRecord();
    stage.clock = new ContainerNode();
    // clockB is the same timeline as clock.
    stage.clockB = stage.clock;
    stage.clockA = new ContainerNode();
    WaveRenderer slide = new WaveRenderer();
    slide.params = stage.palette;
    slide.next = stage.board;
    slide.delay = 1;
    stage.clockA.children.addElement(slide);
    // Starts off to the right of the banner.
    setPosition(banner.width, stage.board.posY, stage.board);
  }

  /** The loop timeline is done (titleB). */
  public static boolean shouldPause(BaseScene scene) {
    // Done once titleB's position reaches index.
    return scene.titleB.position >= scene.index;
  }

  /** The intro timeline reached its end (titleA.position >= elapsed). */
  public static boolean shouldRelease(BaseScene scene) {
    return scene.titleA.position >= scene.elapsed;
  }

  /** Show the goals/details part of a result screen. */
  public static void showDetails(ResultScreen result) {
    setVisible(true, (Widget2) result.menu);
  }

  /** End the result sequence. */
  public static void finish(boolean finished, SplashScreen splash) {
    // The result is complete: its flags are kept and the next-action list takes the keys.
    splash.sequencer.finished = finished;
    // Committed with the current mode record's flags, which also saves the progress record.
    commit(((DataCard) resolve(getCache())).flags);
  }

  /** A transition is still running (else its queue listener is stopped). */
  public static boolean inTransition(SceneController controller) {
    // Any of the three queued screens keeps the transition going.
    return controller.current != null || controller.pending != null || controller.next != null;
  }

  /** Intro board finished. */
  public static boolean isFinished(PlayScreen playScreen) {
    // Its intro timeline has run and been released.
    return playScreen.titleA != null && !isInside(playScreen.titleA, playScreen.timer);
  }

  /** Intro board still pending. */
  public static boolean isPending(PlayScreen playScreen) {
    // A board that is not ticking cannot end its closing timeline: the screen need not wait.
    return !isRunning(playScreen);
  }

  /** Default/global command handler. */
  public static Table locks() {
    return ((MainMenu) app.session).state.network.commands;
  }

  /** Queue a screen change in the controller. */
  public static void requestScreen(BaseState next, BaseState from, SceneController controller) {
    // The screen that is showing starts leaving; the next one waits until it has been released.
    controller.current = from;
    // finished is cleared: no screen counts as entered until the next one is.
    controller.finished = null;
    controller.next = next;
    // It is told so, as it was told its entry with onScroll(0): the options write their section
    // now, and the leave waits for canMove(1).
    from.onScroll(1);
  }

  /** The result details are shown (`visible`) or not; showing them credits the career attempt. */
  public static void setDetailsVisible(boolean visible, SplashScreen splash) {
    // The goals are shown: this career attempt is credited (once), before refresh checks the rank
    // thresholds against the new total.
    if (visible) creditGoals(getCache());
  }

  /** Result-screen step run when the level was finished. */
  public static void setHidden(boolean hidden, MenuScreen menu) {
    // The figures (extraPanel) show, and the next-action list (hintPanel) waits for key 5, unless
    // hidden.
    if (menu.extraPanel != null) setVisible(!hidden, (Widget2) menu.extraPanel);
    if (menu.hintPanel != null) setVisible(hidden, (Widget2) menu.hintPanel);
  }

  /** Switch to a screen (MainMenu: `Core.homeScreen` after -79). */
  public static void showScreen(BaseState next) {
    SceneController controller = ((MainMenu) app.session).state.physics;
    Table table = ((MainMenu) app.session).state.network.commands;
    // A screen that asks for itself while it is being entered or shown (GameScreen5's refresh and
    // its 185) is redrawn; it does not leave and come again.
    if (next == controller.pending || next == controller.finished) {
      // No new transition is queued.
      redrawScreen(next);
      return;
    }
    if (next == homeScreen && table.current != next) {
      // The home screen (after -79) starts the way back afresh.
      table.history.removeAllElements();
      // The history is cleared only when coming to the home screen from another screen.
      table.current = next;
    }
    // With a screen shown and nothing moving, the change starts now.
    if (controller.finished != null && controller.current == null && controller.pending == null) {
      requestScreen(next, controller.finished, controller);
    } else if (controller.finished == null && controller.current == null && controller.pending == null) {
      // With nothing shown yet (start-up), the screen enters directly.
      controller.pending = next;
    } else {
      // While a change is in progress, the newest request replaces any earlier waiting one.
      controller.next = next;
    }
    // The controller's queue ticks to carry the change out.
    play(controller.queue);
  }

  /** Finish/close a popup. */
  public static void finish(ActorBase popup) {
    // A popup sliding out ends at once: its timeline jumps below 0 and its next frame frees it.
    if (popup.state == 5) play(popup.container, -1);
  }

  // ---- career data: goal n (1..3) of career entry g is reached when bit n-1 of
  // state.store.valueTable[g] is set (saved with Tables). Goal n pays its reward (points, bonus,
  // extra) in medals of currency n (1 = B, 2 = S, 3 = G); medals are never spent (no screen
  // subtracts; ranks, completion % and the B/S/G counts all read the medals won), so a total is
  // the sum over reached goals and an entry's price (limit, in its currency `category`) is the
  // number of medals of that kind to have won. `counter` counts the times an entry was chosen
  // (command 140; the unlock-all code sets 5): an entry chosen once stays choosable. Link fields:
  // kind = mode, script = level-name code (text 222+code), variant = score column, priority =
  // default song; reloadLayer copies them into id/code/defaultValue. A result is credited by
  // setDetailsVisible(true, SplashScreen) -> creditGoals, once (Config.credited).

  /** Action ids enabled by enableAction, one bit each. */
  public static int enabledActions;

  /** Goal n (1..3) of a career entry reached on an earlier, credited attempt. */
  public static boolean goalReached(int n, ChannelState ch) {
    int[] v = ((MainMenu) app.session).state.store.valueTable;
    // globalIndex is the entry's slot in valueTable; out of range means no goal reached.
    int g = ch.owner.globalIndex;
    // Goal 1 is bit 0, so a value of 5 has goals 1 and 3.
    return g >= 0 && g < v.length && (v[g] & (1 << (n - 1))) != 0;
  }

  /** Reward of goal n (1..3): points, bonus or extra. */
  public static int reward(int n, Link l) {
    // Any n other than 1 and 2 gives extra.
    return n == 1 ? l.points : n == 2 ? l.bonus : l.extra;
  }

  /** Medals of currency n won so far: the rewards of goal n over every reached entry. */
  public static int medals(int n, GameContext log) {
    int sum = 0;
    for (int i = 0; i < log.canvas.items.size(); i++) {
      LayerEntry layer = (LayerEntry) log.canvas.items.elementAt(i);
      for (int j = 0; j < layer.bank.items.size(); j++) {
        ChannelState ch = (ChannelState) layer.bank.items.elementAt(j);
        // A reached goal pays its reward every time the medals are counted, since they are never
        // used up.
        if (goalReached(n, ch)) sum += reward(n, ch.owner);
      }
    }
    return sum;
  }

  /** The category is open and its entry j can be chosen. */
  public static boolean isOpen(LayerEntry layer, int j) {
    ChannelState ch = entryAt(j, layer);
    // Both the category and the entry must be open.
    return isAvailable(layer, layer.cursor) && ch != null && canAfford(ch, ch.counter);
  }

  /**
   * Credit the current career attempt, once: the goals its result (page 2's Config, when
   * `detailed`) reached are added to its entry, and the page's FlagSet is cleared and then marks
   * what this opened (tileFlags[category][entry], seenFlags[category], eventFlags[entry]; the
   * result screen adds lockFlags). Called by setDetailsVisible(true, SplashScreen) in refresh,
   * after layoutResults and the goal marks have read the old state and before the rank loop
   * reads the new total. `cache.size` counts the credited attempts.
   */
  public static void creditGoals(Cache cache) {
    IndexedItem item = (IndexedItem) cache.store.pages[2];
    Config c = item.currentResult();
    // Only page 2 (career), a detailed result not yet credited, and a category of 0 or more.
    if (cache.store.current != 2 || !c.detailed || c.credited || item.type < 0) return;
    LayerEntry layer = categoryAt(item.type, cache);
    ChannelState ch = entryAt(item.row, layer);
    // With no entry at the row nothing is credited, and credited stays false.
    if (ch == null) return;
    GameContext log = cache.profile;
    int cats = log.canvas.items.size();
    boolean[][] was = new boolean[cats][];
    boolean[] catWas = new boolean[cats];
    // Open states are taken before the goals are added, to tell what this attempt opened.
    for (int i = 0; i < cats; i++) {
      LayerEntry l = (LayerEntry) log.canvas.items.elementAt(i);
      catWas[i] = isAvailable(l, l.cursor);
      was[i] = new boolean[l.bank.items.size()];
      for (int j = 0; j < was[i].length; j++) was[i][j] = isOpen(l, j);
    }
    Link link = ch.owner;
    int bits = 0;
    for (int n = 1; n <= 3; n++)
      if (goalMet(n, link)) bits |= 1 << (n - 1);
    int[] v = ((MainMenu) app.session).state.store.valueTable;
    int g = link.globalIndex;
    // An entry without a slot is not credited.
    if (g < 0 || g >= v.length) return;
    // Marked before the flags change, so a second call for this result returns early.
    c.credited = true;
    cache.size++;
    FlagSet f = item.flags;
    for (int i = 0; i < f.tileFlags.length; i++)
      for (int j = 0; j < f.tileFlags[i].length; j++) f.tileFlags[i][j] = false;
    for (int i = 0; i < f.seenFlags.length; i++) f.seenFlags[i] = false;
    for (int i = 0; i < f.eventFlags.length; i++) f.eventFlags[i] = false;
    for (int i = 0; i < f.lockFlags.length; i++) f.lockFlags[i] = false;
    // eventFlags marks an entry that reached its first goals on this attempt.
    if (v[g] == 0 && bits != 0 && g < f.eventFlags.length) f.eventFlags[g] = true;
    // OR keeps goals reached earlier: 1 | 4 gives 5.
    v[g] |= bits;
    // ready follows goal 1.
    ch.ready = goalReached(1, ch);
    for (int i = 0; i < cats; i++) {
      LayerEntry l = (LayerEntry) log.canvas.items.elementAt(i);
      if (!catWas[i] && isAvailable(l, l.cursor) && i < f.seenFlags.length) f.seenFlags[i] = true;
      for (int j = 0; j < was[i].length; j++) {
        if (!was[i][j] && isOpen(l, j) && i < f.tileFlags.length && j < f.tileFlags[i].length)
          f.tileFlags[i][j] = true;
        // closed is set from the new state for every entry.
        entryAt(j, l).closed = !isOpen(l, j);
      }
    }
  }

  /** The game-data cache (`GameContext2.background`). */
  public static Cache getCache() {
    return ((MainMenu) app.session).state.background;
  }

  /** Current mode record `cache.store.pages[cache.store.current]` (DataCard / VoiceSet / IndexedItem). */
  public static Actor resolve(Cache cache) {
    return cache.store.pages[cache.store.current];
  }

  /** Career category i (`cache.profile.canvas.items[i]`). */
  public static LayerEntry categoryAt(int type, Cache cache) {
    return (LayerEntry) cache.profile.canvas.items.elementAt(type);
  }

  /** Song/stage j of a category (`layer.bank.items[j]`). */
  public static ChannelState entryAt(int j, LayerEntry layer) {
    // Rows out of range give null.
    if (j < 0 || j >= layer.bank.items.size()) return null;
    return (ChannelState) layer.bank.items.elementAt(j);
  }

  /** Career total: medals won in all three currencies; ranks (CursorState.offset) and categories open on it. */
  public static int totalCount(GameContext log) {
    return medals(1, log) + medals(2, log) + medals(3, log);
  }

  /** First currency (bronze) count. */
  public static int firstCurrencyOf(GameContext log) {
    return medals(1, log);
  }

  /** Second currency (silver) count. */
  public static int secondCurrencyOf(GameContext log) {
    return medals(2, log);
  }

  /** Third currency (gold) count. */
  public static int thirdCurrencyOf(GameContext log) {
    return medals(3, log);
  }

  /** Rank record i (`.offset` = threshold of the total, `.index` = i). */
  public static CursorState getLevel(int i, Cache cache) {
    return (CursorState) cache.profile.store.items.elementAt(i);
  }

  /** Goal 1 reached on an earlier, credited attempt (see creditGoals). */
  public static boolean goal1Reached(ChannelState entry) {
    return goalReached(1, entry);
  }

  /** Goal 2 reached on an earlier, credited attempt (see creditGoals). */
  public static boolean goal2Reached(ChannelState entry) {
    return goalReached(2, entry);
  }

  /** Goal 3 reached on an earlier, credited attempt (see creditGoals). */
  public static boolean goal3Reached(ChannelState entry) {
    return goalReached(3, entry);
  }

  /** Price of an entry, in medals of its currency (`limit`). */
  public static int priceOf(ChannelState entry) {
    return entry.owner.limit;
  }

  /** Scale a tracker value before comparing it with the target table (no scaling is visible: identity). */
  public static int scaleScore(int value) {
    return value;
  }

  /** The 20-song table (`GameContext2.queue`). */
  public static WorldState slotTable() {
    WorldState w = ((MainMenu) app.session).state.queue;
    // Filled from the song pack on first use.
    if (w.slots[0].slotData == null) loadSongs(w);
    return w;
  }

  /** Entry can be chosen: opened (count > 0; the unlock-all code sets 5), free, or enough medals won. */
  public static boolean canAfford(ChannelState entry, int count) {
    int c = currencyOf(entry);
    // Chosen before, free (currency outside 1..3), or affordable: a price of 10 in silver needs 10
    // silver medals won.
    return count > 0 || c < 1 || c > 3 || medals(c, entry.source) >= priceOf(entry);
  }

  /** 1 = B, 2 = S, 3 = G (`category`; 0 = free). */
  public static int currencyOf(ChannelState entry) {
    return entry.owner.category;
  }

  /** Record action n as enabled (what 5 and 7 enable is not in the code). */
  public static void enableAction(int action, CommandStore store) {
    // Actions 0..31 fit one bit each; store is not read.
    enabledActions |= 1 << action;
  }

  /** Index of the largest of the first n values (the first one on ties). */
  public static int findIndex(int[] values, int n) {
    int best = 0;
    // Strictly greater, so a tie keeps the earlier index.
    for (int i = 1; i < n && i < values.length; i++)
      if (values[i] > values[best]) best = i;
    return best;
  }

  /** This attempt's value for a goal type: 0 score, 1 accuracy, 2 best, 3 current. */
  public static int getStat(int goalType, SplashScreen splash) {
    Config c = resolve(getCache()).currentResult();
    switch (goalType) {
      case 0: return c.score;
      case 1: return c.accuracy;
      case 2: return c.best;
      // Any other type reads current.
      default: return c.current;
    }
  }

  /** Display name of a career entry: main text 222 + code. */
  public static PackedText nameOf(ChannelState entry) {
    // A copy of the copy that getString made.
    return new PackedText(getString(resource(-2143387546), 222 + entry.owner.code));
  }

  /** Medals won, the numerator of the completion ratio (achievable: countTotal). */
  public static int countDone(Cache cache) {
    return totalCount(cache.profile);
  }

  /** Career entries (of 17) with a reached goal, as the gallery shows them. */
  public static int countSolved(DecoderState decoder) {
    Tables t = ((MainMenu) app.session).state.store;
    int n = 0;
    // Only the first 17 entries count.
    for (int i = 0; i < 17; i++)
      if (isSet(i, t)) n++;
    return n;
  }

  /** Medals achievable (`log.level`; 0 before the career data is read, which throws in the ratio). */
  public static int countTotal(Cache cache) {
    return cache.profile.level;
  }

  /** Goal n (1..3) of the entry met by this attempt's result: its value reaches the target. */
  public static boolean goalMet(int n, Link link) {
    // Each goal names a stat type and a target: goal 1 reads height and group, goal 2 order and
    // icon, goal 3 quota and attribute.
    int type = n == 1 ? link.height : n == 2 ? link.order : link.quota;
    int target = n == 1 ? link.group : n == 2 ? link.icon : link.attribute;
    // Met at or above the target.
    return getStat(type, null) >= target;
  }

  /**
   * The part of this attempt's reward already credited: the rewards of the goals it met that an
   * earlier attempt had reached. SplashScreen shows (rewards of the met goals) - this, which is
   * then exactly the reward of the newly reached goals (0 once credited).
   */
  public static int getClaimed(ChannelState entry) {
    int sum = 0;
    for (int n = 1; n <= 3; n++)
      if (goalReached(n, entry) && goalMet(n, entry.owner)) sum += reward(n, entry.owner);
    return sum;
  }

  /** Category open: the total reaches the threshold of its required rank (null = none), or that rank's flag is on (code 298 turns all six on). */
  public static boolean isAvailable(LayerEntry layer, CursorState requiredRank) {
    boolean[] ranks = ((MainMenu) app.session).state.store.enabledFlags;
    // A rank whose flag is on opens the category whatever the total.
    if (requiredRank != null && requiredRank.index >= 0 && requiredRank.index < ranks.length && ranks[requiredRank.index]) return true;
    // With no rank required the threshold is 0, so the category is always open.
    return totalCount(layer.world) >= (requiredRank == null ? 0 : requiredRank.offset);
  }

  /** Gallery entry i unlocked: a goal of career entry i was reached. */
  public static boolean isSet(int i, Tables tables) {
    // Any goal bit set counts.
    return i >= 0 && i < tables.valueTable.length && tables.valueTable[i] != 0;
  }

  /** True when best scores must not be recorded; the code shows no such case, so never. */
  public static boolean noRecord() {
    return false;
  }

  /** Derive a category's entries after the career data is read: Link id/code/defaultValue, busy, ready, closed. */
  public static void reloadLayer(LayerEntry layer) {
    // The saved career is put back before anything below reads it.
    loadCareer();
    // The song table is read with the game data too: the career briefing reads it directly (GameScreen).
    slotTable();
    for (int j = 0; j < layer.bank.items.size(); j++) {
      ChannelState ch = entryAt(j, layer);
      Link l = ch.owner;
      // id, code and defaultValue are copied from globalIndex, script and priority.
      l.id = l.globalIndex;
      l.code = l.script;
      l.defaultValue = l.priority;
      ch.busy = false;
      ch.ready = goalReached(1, ch);
      ch.closed = !isOpen(layer, j);
    }
  }

  /** Clear one result before a new attempt (Actor.update, VoiceSet.update). */
  public static void updateConfig(Config result) {
    result.present = false;
    result.detailed = false;
    result.accuracy = 0;
    result.progress = 0;
    result.score = 0;
    result.stars = 0;
    result.best = 0;
    result.current = 0;
    // credited goes back to false, so the next attempt can be credited.
    result.credited = false;
  }

  /** Current UI language id (5 values {9,11,12,14,19}, default 11; 12 puts "best" before the number, 14 shows another logo frame). */
  public static short languageId() {
    // Before MainMenu exists the language is 11.
    if (app == null || !(app.session instanceof MainMenu)) return 11;
    GameContext2 s = ((MainMenu) app.session).state;
    return s == null ? 11 : s.scene.depth;
  }

  /** Action id of a row's primary link: LINK_OPEN when `found` and the link (`target`) is not empty (a JAD without the entry's MG_BUYURI_ property gives ""), else 0. */
  public static int resolve(ScanState scan) {
    return scan.found && length(scan.target.chars) > 0 ? LINK_OPEN : 0;
  }

  /** Rank index for a total: the last rank whose threshold it reaches (0 if none). */
  public static int levelFor(int total, GameContext log) {
    int rank = 0;
    // The last rank whose threshold the total reaches wins, even when it comes after one the total
    // does not reach.
    for (int i = 0; i < log.store.items.size(); i++)
      if (total >= ((CursorState) log.store.items.elementAt(i)).offset) rank = i;
    return rank;
  }

  /** Total needed to open a category: its required rank's threshold (0 if none). */
  public static int requiredLevel(LayerEntry layer) {
    // A rank whose flag is on (reached, or code 298) needs nothing more.
    boolean[] ranks = ((MainMenu) app.session).state.store.enabledFlags;
    // A rank whose flag is on needs no total.
    if (layer.cursor != null && layer.cursor.index >= 0 && layer.cursor.index < ranks.length && ranks[layer.cursor.index]) return 0;
    return layer.cursor == null ? 0 : layer.cursor.offset;
  }

  // ---- gameplay. The run's clock is song time in ms (BaseUnit.beat). The highway
  // (Rotor beat lines, GaugeView notes) runs in beat units, 500 a beat, through the tempo map
  // (GameState.inventory: Reward(microseconds per beat, from ms)). A note is a GaugeBar (code =
  // lane 0-2, time, endTime = end; end > time for a hold) judged by its BarBase.judge; it
  // reaches the hit line (GaugeView y 91) LEAD_UNITS after it enters the highway. Judging state:
  // GameSession.cards[lane] (GameContext3: score = next note to judge, level = next note to show,
  // lives = hit window in ms, frame = lane, current = the held note, pool/poolCursor = the notes on
  // screen). Results are game events sent to the run's ResourceHolder dispatcher: 1 hit, 2 empty
  // press, 3 release, 4 bonus event caught, 5 miss, 8 hold completed, 9 hold released early;
  // param = lane | note index << 2.

  /** Beat units a beat (one Rotor step, GaugeView's hold-tail step). */
  static final int BEAT_UNITS = 500;
  /** Units from a note's entry at the top of the highway to the hit line. */
  static final int LEAD_UNITS = 3338;
  /** The song table and charts (file 47). */
  static final int SONG_PACK = 1540143;
  /** The highway widget bound to each run's ResourceHolder (attachWidget). */
  static java.util.Hashtable runWidgets = new java.util.Hashtable();
  /** The plain box drawn for each lane key slot (bindSlots), and its idle colour. */
  static java.util.Hashtable slotBoxes = new java.util.Hashtable();
  static java.util.Hashtable slotColours = new java.util.Hashtable();
  /** The session being judged and its chart (setupSession). */
  static GameSession runSession;
  static GameState runLevel;
  /** Built-in note cells for a layout without its own (per lane, then the bonus event). */
  static GlyphSet[] noteCells = new GlyphSet[4];

  /** Floor of a / b for b > 0. */
  static int floorDiv(int a, int b) {
    // -1 / 500 gives -1, not 0, so the highway frame just before the start is -1.
    return a >= 0 ? a / b : -((b - 1 - a) / b);
  }

  /** Beat units from the song start to time t (ms) through the tempo map. */
  public static int unitsAt(int t, GameState s) {
    Vector map = s.inventory.items;
    int from = 0;
    long units = 0;
    // Without a tempo entry the song runs at 500000 µs a beat (120 per minute).
    int us = map.size() > 0 ? ((Reward) map.elementAt(0)).value : 500000;
    // Tempo entries at or after t are not used; entry 0 holds from time 0.
    for (int i = 1; i < map.size() && ((Reward) map.elementAt(i)).time < t; i++) {
      Reward r = (Reward) map.elementAt(i);
      // units = ms × 500 × 1000 / µs per beat: 1000 ms at 500000 µs is 1000 units, two beats.
      units += (long) (r.time - from) * BEAT_UNITS * 1000 / us;
      from = r.time;
      us = r.value;
    }
    // long math: 300000 ms × 500 × 1000 needs more than 32 bits.
    return (int) (units + (long) (t - from) * BEAT_UNITS * 1000 / us);
  }

  /** The time (ms) at which the song reaches u beat units (the inverse of unitsAt). */
  public static int timeAtUnits(int u, GameState s) {
    Vector map = s.inventory.items;
    int from = 0;
    long units = 0;
    int us = map.size() > 0 ? ((Reward) map.elementAt(0)).value : 500000;
    for (int i = 1; i < map.size(); i++) {
      Reward r = (Reward) map.elementAt(i);
      long next = units + (long) (r.time - from) * BEAT_UNITS * 1000 / us;
      // Stops at the tempo segment in which u is reached.
      if (next > u) break;
      units = next;
      from = r.time;
      us = r.value;
    }
    // The inverse of the step above: 1000 units at 500000 µs are 1000 ms.
    return (int) (from + (u - units) * us / (BEAT_UNITS * 1000L));
  }

  /** Highway/beat-line colour mode 0/1/2 (colours: elements mode and 3 + mode of pack 77). */
  public static void setRotorMode(int mode, RotorGroup painter) {
    Frame colours = painter.group != null ? painter.group.sprite : null;
    short[] line = findTable(colours, mode);
    short[] divider = findTable(colours, 3 + mode);
    if (line != null && painter.rotors != null) {
      for (int i = 0; i < painter.rotors.length; i++) {
        Rotor r = painter.rotors[i];
        if (r == null) continue;
        // The half-beat lines (odd types) are drawn at half brightness.
        int k = (r.type & 1) == 0 ? 1 : 2;
        // Halved by integer division: 201 becomes 100.
        r.offsets = new short[] {(short) (line[0] / k), (short) (line[1] / k), (short) (line[2] / k)};
        invalidate(r);
      }
    }
    // Only a CountdownEffect takes a divider colour.
    if (divider != null && painter instanceof CountdownEffect) {
      ((CountdownEffect) painter).palette = divider;
      invalidate(painter);
    }
  }

  /** Send a game event to the run's screen (the session's ResourceHolder dispatcher). */
  static void sendGameEvent(GameSession s, int id, int param) {
    ResourceHolder h = s != null ? s.resources : null;
    // Without a dispatcher the event is dropped.
    if (h != null && h.dispatcher != null) h.dispatcher.handleEvent(null, id, param);
  }

  /** Advance note judging to `time`: notes enter the highway, passed notes are missed, held notes run out, and the notes on screen move. */
  public static void advanceSession(int time, int dt, GameState level, GameSession session) {
    // With no chart there is nothing to judge.
    if (level.world.lanes == null) return;
    CompositeWidget cw = session.resources != null ? (CompositeWidget) runWidgets.get(session.resources) : null;
    ClipGroup group = cw != null ? cw.innerWidget : null;
    // The highway timeline runs in beat units at the tempo in force.
    if (cw != null && cw.timeline != null)
      cw.timeline.scale = (int) (65536L * BEAT_UNITS / Math.max(1, beatLength(time, level)));
    // now is in beat units: notes enter and move by units, while judging works in ms.
    int now = unitsAt(time, level);
    // Notes are judged at the time less the player's tap lateness, as presses are (spawn).
    int judged = time - currentOptions().level;
    for (int lane = 0; lane < 3; lane++) {
      GameContext3 c = session.cards[lane];
      int n = stepCount(lane, level);
      while (c.level < n) {
        GaugeBar note = noteAt(lane, c.level, level);
        // A note enters at most LEAD_UNITS before the hit line. A lane's notes are in time order,
        // so the first note not yet due stops the loop.
        if (unitsAt(note.time, level) - now > LEAD_UNITS) break;
        // Without a highway group the note still counts as shown.
        if (group != null) showNote(c, lane, c.level, note, group);
        c.level++;
      }
      while (c.score < n) {
        GaugeBar note = noteAt(lane, c.score, level);
        Actor3 a = note.judge;
        // An unjudged note is given the time; if it is still unjudged, later notes are not due
        // either.
        if (a.state == 0) a.moveTo(judged, judged);
        if (a.state == 0) break;
        c.score++;
        // State 3 is a miss: event 5 with the index of the note just passed.
        if (a.state == 3) sendGameEvent(session, 5, lane | (c.score - 1) << 2);
      }
      PlayerState held = c.current;
      if (held != null) {
        Actor3 a = held.entry.judge;
        a.moveTo(judged, judged);
        // State 4 means the hold is complete: event 8.
        if (a.state == 4) {
          c.current = null;
          sendGameEvent(session, 8, lane | held.index << 2);
        }
      }
      moveNotes(c, now, level);
    }
  }

  /** Put a note on the highway: a pooled PlayerState's GaugeView (head) and BrickSprite (hold tail). */
  static void showNote(GameContext3 c, int lane, int idx, GaugeBar note, ClipGroup group) {
    // With no free state the note is not drawn, but it still counts as shown.
    if (c.pool.count <= 0) return;
    PlayerState st = obtainState(c.pool);
    st.entry = note;
    st.index = idx;
    st.done = false;
    st.enabled = true;
    GaugeView v = st.animator;
    boolean bonus = note.judge instanceof ActorSprite;
    v.phase = lane;
    v.dirty = true;
    v.mode = 0;
    v.progress = 0;
    // The hold length in beats, rounded: 800 units (1.6 beats) gives 2.
    int beats = note.endTime > note.time ? (unitsAt(note.endTime, runLevel) - unitsAt(note.time, runLevel) + BEAT_UNITS / 2) / BEAT_UNITS : 0;
    // A hold is at least 1 beat long; a tap has step 0.
    v.step = note.endTime > note.time ? Math.max(1, beats) : 0;
    v.cells = cellsFor(bonus ? 3 : lane, group);
    BrickSprite tail = st.sound;
    tailColour(tail, lane, true);
    tail.shown = false;
    // The tail covers the whole highway group and draws itself inside it.
    setBounds((short) 0, (short) 0, group.width, group.height, tail);
    // The tail goes in first and the head after, so the head is drawn on top.
    attach(group, tail);
    attach(group, v);
  }

  /** The hold tail's colours: the lane's while it can still be held, grey once dropped. */
  static void tailColour(BrickSprite tail, int lane, boolean live) {
    GlyphSet g = noteCells[lane] != null ? noteCells[lane] : defaultCells(lane);
    short[] v = g.values;
    if (live) {
      // A live tail takes its outer colour from cell 1 (a middle cell) and its inner colour from
      // cell 0.
      tail.outerColors = new short[] {v[8 + 4], v[8 + 5], v[8 + 6]};
      tail.innerColors = new short[] {v[4], v[5], v[6]};
    } else {
      tail.outerColors = new short[] {70, 70, 70};
      tail.innerColors = new short[] {50, 50, 50};
    }
  }

  /** Note cells k (lane 0-2, 3 = bonus event): the layout's GlyphSet at 35 + k, else built-in ones. */
  static GlyphSet cellsFor(int k, ClipGroup group) {
    BaseState screen = runSession != null && runSession.resources != null ? runSession.resources.dispatcher : null;
    Object o = screen != null ? element(screen.layout, 35 + k) : null;
    // A layout's cells replace the built-in ones and are kept for later runs.
    if (o instanceof GlyphSet) noteCells[k] = (GlyphSet) o;
    return noteCells[k] != null ? noteCells[k] : defaultCells(k);
  }

  /** Plain note cells: 6 rows (heights 9-14) of left cap, middle, right cap; x y w h r g b 0 each. */
  static GlyphSet defaultCells(int k) {
    int[][] rgb = {{70, 210, 70}, {230, 70, 60}, {235, 210, 60}, {150, 230, 255}};
    GlyphSet g = new GlyphSet();
    g.values = new short[144];
    for (int cell = 0; cell < 18; cell++) {
      int o = cell << 3;
      // Caps are 3 px wide and the middle 1 px.
      g.values[o + 2] = (short) (cell % 3 == 1 ? 1 : 3);
      // Rows of three cells, with heights 9 to 14.
      g.values[o + 3] = (short) (9 + cell / 3);
      // Caps are at half brightness: 230 becomes 115.
      for (int j = 0; j < 3; j++) g.values[o + 4 + j] = (short) (cell % 3 == 1 ? rgb[k][j] : rgb[k][j] / 2);
    }
    return g;
  }

  /** Move a lane's notes on screen to `now` (beat units); notes gone past the bottom go back to the pool. */
  static void moveNotes(GameContext3 c, int now, GameState s) {
    c.poolCursor.cursor = -1;
    Vector gone = null;
    while (hasNext(c.poolCursor)) {
      PlayerState st = next(c.poolCursor);
      GaugeView v = st.animator;
      // progress reaches LEAD_UNITS when the note's time is now.
      v.progress = LEAD_UNITS + now - unitsAt(st.entry.time, s);
      v.onMove(0, 0);
      // tailEnd is where the hold's end is; for a tap it equals progress.
      int tailEnd = v.progress - BEAT_UNITS * v.step;
      // Gone when the head is 900 units past the line and the tail is past it too; the held note
      // always stays.
      if (v.progress > LEAD_UNITS + 900 && tailEnd > LEAD_UNITS && st != c.current) {
        if (gone == null) gone = new Vector();
        gone.addElement(st);
      }
    }
    // Dropped after the walk, because dropState reorders the pool the cursor walks.
    for (int i = 0; gone != null && i < gone.size(); i++) dropState(c, (PlayerState) gone.elementAt(i));
  }

  /** Take a note off the highway and give its state back to the lane's pool. */
  static void dropState(GameContext3 c, PlayerState st) {
    attach(null, st.animator);
    attach(null, st.sound);
    st.done = true;
    if (c.current == st) c.current = null;
    ObjectPool pool = c.pool;
    // Taken states are items[count + 1 .. size]; the freed one moves to count + 1, then count grows.
    int p = -1;
    // Found by identity among the taken states; a state that is not taken is left alone.
    for (int i = pool.count + 1; i <= pool.size; i++) if (pool.items[i] == st) p = i;
    if (p < 0) return;
    // The freed state moves to count + 1 and becomes the top free one, which obtainState takes as
    // items[count].
    for (int i = p; i > pool.count + 1; i--) pool.items[i] = pool.items[i - 1];
    pool.items[pool.count + 1] = st;
    pool.count++;
  }

  /** The lane's on-screen state of note idx, or null. */
  static PlayerState stateOf(GameContext3 c, GaugeBar note) {
    c.poolCursor.cursor = -1;
    while (hasNext(c.poolCursor)) {
      PlayerState st = next(c.poolCursor);
      if (st.entry == note) return st;
    }
    return null;
  }

  /** Lane 0..2 for a key, -1 if none. */
  public static int laneForKey(int key) {
    // Lanes 0/1/2: keys 4/5/6 (21/22/23), or left / fire / right (3, 13 and its alias 5, 4).
    switch (key) {
      case 21: case 3: return 0;
      case 22: case 13: case 5: return 1;
      case 23: case 4: return 2;
      default: return -1;
    }
  }

  /** Reset the judging session: every note back to unjudged and off the highway. */
  public static void resetSession(GameSession session) {
    for (int lane = 0; lane < 3; lane++) {
      GameContext3 c = session.cards[lane];
      // The held note goes first; then every taken state is given back.
      c.current = null;
      c.poolCursor.cursor = -1;
      while (c.pool.size > 0 && c.pool.count < c.pool.size) dropState(c, c.pool.items[c.pool.count + 1]);
      c.score = 0;
      c.level = 0;
      c.tick = 0;
    }
    session.selectedIndex = -1;
    // Judges are reset only for the chart being run.
    if (session == runSession && runLevel != null) {
      Vector notes = runLevel.camera.items;
      for (int i = 0; i < notes.size(); i++) {
        Actor3 a = ((BarBase) notes.elementAt(i)).judge;
        if (a != null) {
          a.state = 0;
          a.reset();
        }
      }
    }
  }

  /** Count a statistic (0/1 hit quality, 3 press without note, 7 miss). */
  public static void addStat(int id, Stats stats) {
    // Ids outside counts are not counted but still move the combo.
    if (id >= 0 && id < stats.counts.length) stats.counts[id]++;
    // Hits (quality 0 or 1) build the combo, a miss breaks it.
    if (id == 0 || id == 1) {
      stats.combo++;
      if (stats.combo > stats.maxCombo) stats.maxCombo = stats.combo;
    } else if (id == 7) {
      stats.combo = 0;
    }
  }

  /** Mark the lane unit for redraw. */
  public static void invalidateUnit(TowerUnit unit) {
    // The unit's visible part is its turret (the highway group).
    if (unit.turret != null && unit.turret.innerWidget != null) {
      invalidate((Widget2) unit.turret.innerWidget);
    }
  }

  /** Record a note result: 0 hit, 1 event 4, 2 missed. */
  public static void markNote(int time, int kind, Context2 spawner) {
    // Kinds out of range are ignored; time is not read.
    if (kind >= 0 && kind < spawner.cache.marks.length) spawner.cache.marks[kind]++;
  }

  /** Note idx of a lane. */
  public static GaugeBar noteAt(int lane, int idx, GameState level) {
    // lanes[lane] maps the lane's note index to the chart's index.
    return (GaugeBar) level.camera.items.elementAt(level.world.lanes[lane][idx]);
  }

  /** Release on a lane: a hold let go before its end is dropped (event 9); then event 3. */
  public static void playCard(GameContext3 card) {
    int lane = card.frame;
    PlayerState held = card.current;
    // When canStop is true the hold is left to end normally (state 4 in advanceSession).
    if (held != null && !held.entry.judge.canStop(lane)) {
      card.current = null;
      held.animator.mode = 0;
      // A dropped hold turns grey, and its head goes back to moving.
      tailColour(held.sound, lane, false);
      sendGameEvent(runSession, 9, lane | held.index << 2);
    }
    // Event 3 follows every release, whether a hold was dropped or not.
    sendGameEvent(runSession, 3, lane);
  }

  /** Paint a lane key's box: 0 idle, 1 pressed, 2 hit flash. */
  static void paintSlot(RenderContext rc, int look) {
    SpriteShapeState box = rc != null ? (SpriteShapeState) slotBoxes.get(rc) : null;
    if (box == null) return;
    short[] idle = (short[]) slotColours.get(rc);
    short[] c = new short[3];
    // Pressed doubles the idle colour and adds 60, up to 255 (50 becomes 160); a flash is white.
    for (int i = 0; i < 3; i++) c[i] = (short) (look == 0 ? idle[i] : look == 1 ? Math.min(255, idle[i] * 2 + 60) : 255);
    setOffsets(c, box);
  }

  /** Lane slot released animation. */
  public static void playSlot(RenderContext slot) {
    paintSlot(slot, 0);
  }

  /** Reset the beat/health widget (CompositeWidget): performer mode 0, timeline and beat lines at 0. */
  public static void resetWidget(CompositeWidget widget) {
    widget.offsetValue = 0;
    ContainerNode tl = widget.timeline;
    if (tl != null) {
      tl.position = 0;
      // fraction too, so the next tick starts exactly at 0.
      tl.fraction = 0;
      // false: it runs.
      tl.active = false;
      // A child moved with position 0 restarts (Rotor: the angle is set, not added).
      tl.updateChildren(0, 0);
    }
    if (widget.painter != null) setRotorMode(0, widget.painter);
    if (widget.innerWidget != null) invalidate(widget.innerWidget);
  }

  /**
   * Register a lane press at a time (judging): the lane's first unjudged note within the hit
   * window is hit (event 1; a hold is then held), else a bonus event in any lane is caught
   * (event 4), else the press is empty (event 2).
   */
  public static void spawn(int time, int lane, GameState level, Context2 spawner, GameSession session) {
    // The player's measured tap lateness (calibration, Settings2.level; 0 while calibrating) is
    // taken off the press time (advanceSession and skipTo judge at the same corrected time).
    time -= currentOptions().level;
    // pressTime keeps the corrected time that isNoteHit compares with.
    spawner.cache.pressTime = time;
    // Kept even when there is no chart.
    if (level.world.lanes == null) return;
    for (int k = 0; k < 3; k++) {
      // The pressed lane first, then the other two for bonus events only.
      int l = (lane + k) % 3;
      GameContext3 c = session.cards[l];
      int n = stepCount(l, level);
      // The press counts for the note in the window nearest to it; a note already judged is not judged twice.
      int i = -1;
      // Notes are in time order, so the scan stops at the first one whose window has not opened.
      for (int j = 0; j < n && noteAt(l, j, level).time - c.lives <= time; j++) {
        GaugeBar b = noteAt(l, j, level);
        // Passed notes, and plain notes of the other lanes, are skipped.
        if (time > b.time + c.lives || (k > 0 && !(b.judge instanceof ActorSprite))) continue;
        // The note nearest the press wins; a tie keeps the earlier one.
        if (i < 0 || Math.abs(b.time - time) < Math.abs(noteAt(l, i, level).time - time)) i = j;
      }
      if (i >= 0) {
        GaugeBar note = noteAt(l, i, level);
        Actor3 a = note.judge;
        boolean bonus = a instanceof ActorSprite;
        // A judged note, or one refusing the press, passes the press on to the next lane. A bonus
        // event is asked with the pressed lane.
        if (a.state != 0 || !a.accept(bonus ? lane : l)) continue;
        PlayerState st = stateOf(c, note);
        if (a.state == 1) {
          // A hold: the head goes, the tail stays pinned at the hit line while the key is held.
          if (st == null) {
            // A hold that is not on screen gets a state of its own while it is held.
            st = new PlayerState();
            st.entry = note;
          }
          st.index = i;
          st.animator.mode = 1;
          st.animator.dirty = false;
          invalidate(st.animator);
          // The lane now holds this note until its release or its end.
          c.current = st;
        } else if (st != null) {
          dropState(c, st);
        }
        // Event 4 for a bonus event, else event 1, with the note's lane and index.
        sendGameEvent(session, bonus ? 4 : 1, l | i << 2);
        return;
      }
    }
    // No note took the press: event 2 on the pressed lane.
    sendGameEvent(session, 2, lane);
  }

  /**
   * Attach the beat/health widget to the run's ResourceHolder: its painter (a CountdownEffect:
   * lane dividers, and the eight beat lines riding on the widget's timeline) goes into its inner
   * group, where the notes go too.
   */
  public static void attachWidget(ResourceHolder holder, CompositeWidget widget) {
    // advanceSession looks the widget up by holder.
    runWidgets.put(holder, widget);
    widget.layoutHelper = holder;
    ClipGroup g = widget.innerWidget;
    // Built once per widget; a widget that already has a painter keeps it.
    if (widget.painter != null || g == null || widget.timeline == null) return;
    CountdownEffect painter = new CountdownEffect();
    widget.painter = painter;
    setBounds((short) 0, (short) 0, g.width, g.height, painter);
    attach(g, painter);
    painter.onEnter(widget.timeline);
  }

  /** Beat length (ms) at a time (tempo map). */
  public static int beatLength(int beat, GameState level) {
    Vector map = level.inventory.items;
    int us = map.size() > 0 ? ((Reward) map.elementAt(0)).value : 500000;
    // The last tempo entry at or before the time counts: 500000 µs gives 500 ms.
    for (int i = 1; i < map.size() && ((Reward) map.elementAt(i)).time <= beat; i++) us = ((Reward) map.elementAt(i)).value;
    return us / 1000;
  }

  /**
   * Bind the lane key slots from the layout: lane i's frame slot is element 10 + i (a ResourceSlot)
   * and its key is drawn as the plain box at element 13 + i (a SpriteShapeState), when present.
   */
  public static void bindSlots(Frame layout, SlotSet slots) {
    for (int i = 0; i < 3; i++) {
      RenderContext rc = new RenderContext();
      Object slot = element(layout, 10 + i);
      // A lane without its slot element gets an empty ResourceSlot.
      rc.palette = slot instanceof ResourceSlot ? (ResourceSlot) slot : new ResourceSlot();
      rc.renderer = rc.palette.dataSource;
      rc.frameCount = 4;
      rc.frontLayer = new ContainerNode();
      rc.backLayer = new ContainerNode();
      rc.frontLayer.active = true;
      rc.backLayer.active = true;
      Object box = element(layout, 13 + i);
      if (box instanceof SpriteShapeState) {
        SpriteShapeState s = (SpriteShapeState) box;
        slotBoxes.put(rc, s);
        // The idle colour is copied, so later paints do not change it.
        slotColours.put(rc, new short[] {s.savedOffsets[0], s.savedOffsets[1], s.savedOffsets[2]});
      }
      slots.nodes[i] = rc;
    }
  }

  /** Release the lane slots. */
  public static void clearSlots(SlotSet slots) {
    for (int i = 0; i < 3; i++) {
      if (slots.nodes[i] == null) continue;
      // The contexts stay in slots.nodes; only their boxes and colours are forgotten.
      slotBoxes.remove(slots.nodes[i]);
      slotColours.remove(slots.nodes[i]);
    }
  }

  /** Release the beat/health widget: the painter and its beat lines leave the group and the timeline. */
  public static void clearWidget(CompositeWidget widget) {
    RotorGroup painter = widget.painter;
    if (painter != null) {
      for (int i = 0; painter.rotors != null && i < painter.rotors.length; i++) {
        if (painter.rotors[i] == null) continue;
        // Rotors leave the timeline before they leave the tree.
        if (widget.timeline != null) widget.timeline.remove(painter.rotors[i]);
        attach(null, painter.rotors[i]);
      }
      attach(null, painter);
      // The painter's colour pack is released once, then dropped.
      if (painter.group != null) releaseCamera(painter.group);
      painter.group = null;
      painter.rotors = null;
      widget.painter = null;
    }
    if (widget.layoutHelper != null) runWidgets.remove(widget.layoutHelper);
  }

  /** Flash a slot on a hit. */
  public static void flashSlot(RenderContext slot) {
    paintSlot(slot, 2);
  }

  /** Iterator test over placements/queued states (Binding, TowerUnit queue). */
  public static boolean hasNext(Cursor cursor) {
    // Taken states sit at items[count + 1 .. size] (see obtainState); cursor -1 is before them.
    ObjectPool pool = cursor.target;
    // The walk ends past size, past the array, or at an empty slot.
    int i = (cursor.cursor < 0 ? pool.count : cursor.cursor) + 1;
    return i <= pool.size && i < pool.items.length && pool.items[i] != null;
  }

  /** Note still held/valid at time; false turns it into a miss. */
  public static boolean isHeld(int time, Actor3 judge) {
    // Still catchable until the hit window of its lane has passed.
    int lane = judge.bar.code;
    GameContext3 c = runSession != null && lane >= 0 && lane < 3 ? runSession.cards[lane] : null;
    // Catchable until its time plus the lane's window, 125 ms when there is no session.
    return time <= judge.index + (c != null ? c.lives : 125);
  }

  /** Next item of the `hasNext` iterator. */
  public static PlayerState next(Cursor cursor) {
    ObjectPool pool = cursor.target;
    // Does not check for the end; call hasNext first.
    cursor.cursor = (cursor.cursor < 0 ? pool.count : cursor.cursor) + 1;
    return pool.items[cursor.cursor];
  }

  /** Lane key-slot pressed animation. */
  public static void pressSlot(RenderContext slot) {
    paintSlot(slot, 1);
  }

  /** Reset the lane slots. */
  public static void resetSlots(SlotSet slots) {
    for (int i = 0; i < 3; i++) {
      RenderContext rc = slots.nodes[i];
      if (rc == null) continue;
      rc.frontLayer.position = 0;
      rc.frontLayer.active = true;
      rc.backLayer.position = 0;
      rc.backLayer.active = true;
      paintSlot(rc, 0);
    }
  }

  /** Select card/lane state from a packed param. */
  public static void selectCard(int param, GameSession session) {
    // Only the lane bits of param are used.
    session.selectedIndex = param & 3;
  }

  /** Switch the lane unit on/off. */
  public static void setUnitActive(boolean active, TowerUnit unit) {
    unit.active = active;
  }

  /** Set up judging (4000 or 125 as the second value). */
  public static void setupSession(GameState level, int window, GameSession session) {
    // The second value is the hit window in ms (125 in play, 4000 in calibration).
    runSession = session;
    runLevel = level;
    for (int lane = 0; lane < 3; lane++) {
      GameContext3 c = session.cards[lane];
      // Every lane gets the same window.
      c.lives = window;
      c.frame = lane;
      ObjectPool pool = c.pool;
      // The pool is filled once, and later runs reuse it.
      if (pool.size == 0) {
        // Twenty notes on screen per lane: free states are items[1 .. count].
        pool.items = new PlayerState[21];
        // Slot 0 stays empty; the states live in slots 1..20.
        for (int i = 1; i <= 20; i++) pool.items[i] = new PlayerState();
        pool.size = 20;
        pool.count = 20;
      }
    }
    // Every note goes back to unjudged for the new run.
    resetSession(session);
  }

  /** Show hint 18/19/20. */
  public static void showHint(int id, boolean visible, MainMenu menu) {
    // Hints 18-20 are the lane counters (secret code 2886): element id of the screen's layout
    // shows lane id - 18's count.
    BaseState screen = locks().current;
    // Only a label at that element shows the count.
    Object o = screen != null ? element(screen.layout, id) : null;
    if (!(o instanceof TileDrawable)) return;
    UnitCounters uc = (UnitCounters) menu.state.toggles[20];
    // Hint 18 shows lane 0's count and hint 20 lane 2's.
    setText(new PackedText(uc.counts[id - 18]), true, (TileDrawable) o);
    setVisible(visible, (TileDrawable) o);
  }

  /** Notes in a lane. */
  public static int stepCount(int lane, GameState level) {
    // With no chart a lane has 0 notes.
    return level.world.lanes == null ? 0 : level.world.lanes[lane].length;
  }

  /** Highway animation frame for a beat time. */
  public static int frameAt(int beat, GameState level) {
    // A frame is a beat: the highway timeline holds 500 units a frame (frameOf).
    return floorDiv(unitsAt(beat, level), BEAT_UNITS);
  }

  /** Start time of that frame. */
  public static int frameStart(int beat, GameState level) {
    // Converts the frame's first unit back to ms.
    return timeAtUnits(frameAt(beat, level) * BEAT_UNITS, level);
  }

  /** Prepare the intro board (the calibration's PlayScreen): its timeline starts empty at 0; enter() starts the intro. */
  public static void initBoard(PlayScreen board) {
    stop((Listener) board);
    board.timer.children.removeAllElements();
    board.timer.position = 0;
    board.timer.active = false;
  }

  /** Prepare the chart after `score` is set. */
  public static void initLevel(GameState level) {
    // The lanes' note lists, and a judge for every note without one (a ChargingAttack: a tap, or
    // a hold lasting endTime - time).
    Vector notes = level.camera.items;
    // A chart without tempo gets 120 per minute from time 0.
    if (level.inventory.items.size() == 0) level.inventory.items.addElement(new Reward(500000, 0));
    int[] count = new int[3];
    for (int i = 0; i < notes.size(); i++) {
      GaugeBar g = (GaugeBar) notes.elementAt(i);
      // Notes outside lanes 0-2 are skipped in both passes.
      if (g.code < 0 || g.code > 2) continue;
      count[g.code]++;
      // A note keeps a judge set while loading (a bonus event's).
      if (g.judge == null) g.judge = new ChargingAttack(g, g.time, false, Math.max(0, g.endTime - g.time), null);
    }
    int[][] lanes = new int[3][];
    for (int l = 0; l < 3; l++) lanes[l] = new int[count[l]];
    int[] k = new int[3];
    for (int i = 0; i < notes.size(); i++) {
      int l = ((GaugeBar) notes.elementAt(i)).code;
      // Lane lists keep chart order.
      if (l >= 0 && l <= 2) lanes[l][k[l]++] = i;
    }
    level.world.lanes = lanes;
  }

  /** Prepare the note spawner. */
  public static void initSpawner(GameState level, Context2 spawner) {
    // Made once; later runs rewind it.
    if (spawner.app == null) spawner.app = new Binding(spawner.cache);
    spawner.app.index = -1;
    // Far in the past, so no note counts as hit before a press. Halved so that subtracting a note
    // time cannot overflow.
    spawner.cache.pressTime = Integer.MIN_VALUE / 2;
    for (int i = 0; i < spawner.cache.marks.length; i++) spawner.cache.marks[i] = 0;
  }

  /** Hit-quality test. */
  public static boolean isNoteHit(int noteTime, Context2 spawner) {
    // A perfect hit: the last press within half the hit window of the note's time.
    int window = runSession != null ? runSession.cards[0].lives : 125;
    // With a window of 125, up to 62 ms either side is perfect.
    int d = spawner.cache.pressTime - noteTime;
    return d <= window / 2 && d >= -window / 2;
  }

  /** Take a state from the pool; must decrement `pool.count`. */
  public static PlayerState obtainState(ObjectPool pool) {
    // Free states are items[1 .. count] (slot 0 unused); the top one is taken.
    PlayerState s = pool.items[pool.count];
    pool.count--;
    return s;
  }

  /** Record score in play mode. */
  public static void recordScore(int score, int beat, GameState level, UnitCounters counters) {
    // The lane counters keep the running score and beat beside their per-lane counts.
    counters.level = score;
    // phase holds the beat as a highway frame.
    counters.phase = frameAt(beat, level);
  }

  /** Release the intro board: it stops ticking and its timelines are let go. */
  public static void releaseBoard(PlayScreen board) {
    stop((Listener) board);
    board.timer.children.removeAllElements();
  }

  /** Release the chart. */
  public static void releaseLevel(GameState level) {
    level.camera.items.removeAllElements();
    level.inventory.items.removeAllElements();
    level.world.lanes = null;
    // The run forgets its chart only when it was this one.
    if (runLevel == level) runLevel = null;
  }

  /** Release the note spawner. */
  public static void releaseSpawner(Context2 spawner) {
    for (int i = 0; i < spawner.cache.marks.length; i++) spawner.cache.marks[i] = 0;
    spawner.cache.size = 0;
  }

  /** Reset per-run values once all members exist (end of the GameState constructor). */
  public static void resetState(GameState level) {
    level.world.lanes = null;
    level.score = 0;
    level.lives = 480;
    level.timer = 0;
  }

  /** Reset a note sprite to state 0. */
  public static void setState(int state, ClipGroup sprite) {
    // Only state 0 is shown.
    if (sprite != null) setVisible(state == 0, sprite);
  }

  /** Step the highway across a frame boundary. */
  public static void syncWidget(int fromFrame, int before, int toFrame, int after, CompositeWidget widget) {
    // Up to the boundary (`before` ms), then the timeline is put exactly on frame `toFrame` and the beat lines
    // restart from it (a Rotor moved with position 0 sets its angle), then the rest (`after` ms).
    if (before > 0) widget.onMove(0, before);
    ContainerNode tl = widget.timeline;
    // Placed exactly on the frame: frame 3 is 1500 units.
    tl.position = toFrame * BEAT_UNITS;
    tl.fraction = 0;
    tl.updateChildren(0, 0);
    if (after > 0) widget.onMove(0, after);
  }

  /** Is there a next placement in the binding's pool? */
  public static boolean hasNext(Binding binding) {
    // An index of -1 starts before the first placement.
    return binding.index + 1 < binding.target.size;
  }

  /** Next placement of the binding's pool. */
  public static Entry next(Binding binding) {
    binding.index++;
    return binding.target.items[binding.index];
  }

  // ---- songs and charts (file 47; its top comment gives the format)

  /** Fill the 20-song table: title (hintText, titleText), artist part (extraText), sound id and flags (slotData), sound holders. */
  public static void loadSongs(WorldState w) {
    Frame f = resource(SONG_PACK);
    for (int k = 0; k < w.slots.length; k++) {
      SlotState s = w.slots[k];
      // Five elements a song, from element 1: title, artist, info, tempo, chart. Song 2's title is
      // element 11.
      Object title = element(f, 1 + 5 * k);
      // A song without a title is left as it was.
      if (!(title instanceof PackedText)) continue;
      s.hintText = new PackedText((PackedText) title);
      s.titleText = new PackedText((PackedText) title);
      s.extraText = getString(f, 2 + 5 * k);
      short[] info = findTable(f, 3 + 5 * k);
      // info[0] is the sound id and info[1] the flags.
      s.slotData = new byte[] {(byte) info[0], (byte) info[1]};
      s.slotFlags = (byte) info[1];
      s.leftImage = new Holder2();
      s.rightImage = new Holder2();
      s.iconImage = new Holder2();
      s.badgeImage = new Holder2();
    }
  }

  /** The sound id of song k (played from "/snd<id>.wav"). */
  public static int songSound(int k) {
    SlotState s = slotTable().slots[k];
    // & 255 reads the id as 0..255.
    return s.slotData != null ? s.slotData[0] & 255 : -1;
  }

  /** Time (ms) of quarter-beat q through a song's tempo map (pairs: beats per minute, from q). */
  static int quarterTime(int q, short[] tempo) {
    int ms = 0;
    int from = 0;
    int us = 500000;
    // Only entries at or before q; each pair gives bpm, then its starting quarter.
    for (int i = 0; i + 1 < tempo.length && tempo[i + 1] <= q; i += 2) {
      // A quarter lasts µs per beat / 4000 ms: 125 ms at 120 bpm (500000).
      ms += (tempo[i + 1] - from) * us / 4000;
      from = tempo[i + 1];
      // bpm to µs per beat: 120 gives 500000.
      us = 60000000 / tempo[i];
    }
    // Integer division in each segment drops the remainders.
    return ms + (q - from) * us / 4000;
  }

  /**
   * Load song k's chart for score column `column` (0-3: every lane shifted by it) and mode
   * `mode` (0 easy: whole-beat notes only; 1 normal; 2 hard: a tap half a beat after each
   * whole-beat tap with room for it, in the next lane) into s: the tempo map, the notes, the end
   * time (score: two beats after the last note ends), then initLevel.
   */
  public static void loadChart(int k, int column, int mode, GameState s) {
    releaseLevel(s);
    Frame f = resource(SONG_PACK);
    short[] tempo = findTable(f, 4 + 5 * k);
    short[] chart = findTable(f, 5 + 5 * k);
    // Each tempo pair becomes a Reward at the ms its quarter falls on.
    for (int i = 0; i + 1 < tempo.length; i += 2)
      s.inventory.items.addElement(new Reward(60000000 / tempo[i], quarterTime(tempo[i + 1], tempo)));
    int end = 0;
    for (int i = 0; i + 3 < chart.length; i += 4) {
      // Chart records are four shorts: quarter, lane, length in quarters, kind. The column shifts
      // lanes round: lane 2 with column 2 gives lane 1.
      int q = chart[i], lane = (chart[i + 1] + column) % 3, len = chart[i + 2], kind = chart[i + 3];
      // Easy keeps whole beats only, quarters divisible by 4.
      if (mode == 0 && q % 4 != 0) continue;
      int t = quarterTime(q, tempo);
      // Length 0 is a tap, whose end equals its time.
      GaugeBar g = new GaugeBar(lane, t, len > 0 ? quarterTime(q + len, tempo) : t);
      // Kind 1 is a bonus event.
      if (kind == 1) g.judge = new ActorSprite(g, t, false, null);
      s.camera.items.addElement(g);
      end = Math.max(end, g.endTime);
      // There is room when the next record is at least a beat later, or when there is none.
      boolean room = i + 4 >= chart.length || chart[i + 4] >= q + 4;
      if (mode == 2 && kind == 0 && len == 0 && q % 4 == 0 && room) {
        // The extra tap lands two quarters later, in the next lane round.
        GaugeBar extra = new GaugeBar((lane + 1) % 3, quarterTime(q + 2, tempo), quarterTime(q + 2, tempo));
        s.camera.items.addElement(extra);
        end = Math.max(end, extra.time);
      }
    }
    // The song ends two beats after the last note.
    s.score = end + 2 * beatLength(end, s);
    s.level = k;
    s.wave = column;
    s.coins = mode;
    initLevel(s);
  }

  /** Go on at song time `time` (after a pause): the notes whose hit window has passed count as judged, unscored. */
  public static void skipTo(int time, GameState s, GameSession session) {
    for (int lane = 0; lane < 3; lane++) {
      GameContext3 c = session.cards[lane];
      int n = stepCount(lane, s);
      // Passed when its window closed before the corrected time; the tap lateness moves the cutoff
      // as it moves judging.
      while (c.score < n && noteAt(lane, c.score, s).time + c.lives < time - currentOptions().level) {
        // State 2: judged, with no event sent.
        noteAt(lane, c.score, s).judge.state = 2;
        c.score++;
      }
      // Skipped notes are not shown.
      c.level = c.score;
    }
  }

  /** Both popup packs loaded. */
  public static boolean isReady(ActorBase popup) {
    // Both packs must exist and be loaded.
    return popup.secondAnim != null && popup.mainAnim != null && isLoaded(popup.secondAnim) && isLoaded(popup.mainAnim);
  }

  /** Attach the popup layers to the screen. */
  public static void showActor(ActorBase popup) {
    // The panel goes on top of the owner screen (inside its dialog box, so the popup's events
    // bubble to the screen); the content and the Dialog decoration go inside the panel.
    BaseState owner = popup.owner;
    // Without a dialog box the panel goes on the session.
    ClipGroup parent = (owner != null && owner.dialogBox != null) ? (ClipGroup) owner.dialogBox : (ClipGroup) app.session;
    attach(parent, (Widget2) popup.mainLayer);
    // Put into the panel only when it is not already hung somewhere.
    if (popup.thirdLayer != null && popup.thirdLayer.owner == null) {
      attach(popup.mainLayer, (Widget2) popup.thirdLayer);
    }
    if (popup.secondLayer != null) {
      attach(popup.mainLayer, (Widget2) popup.secondLayer);
    }
  }

  /** Show a message/tip popup. */
  public static void showMessage(PackedText message, byte originX) {
    ScrollHandler h = ((MainMenu) app.session).state.popups;
    setModel(new LabelView(message, originX), h.scrollState);
    play((Listener) h);
  }

  /** Build the popup after loading (setup, slide-in timeline, state 3). */
  public static void startActor(ActorBase popup) {
    // The screen's soft keys are kept, so applyKey gives them back when the popup has closed.
    BaseState owner = popup.owner;
    // The right soft key's command and visibility are saved before the popup changes them.
    if (owner != null && owner.rightPanel.widget != null) {
      owner.pendingKey = owner.rightPanel.widget.command;
      owner.active = owner.rightPanel.widget.visible;
    }
    if (owner != null && owner.leftPanel.widget != null) {
      owner.lastKey = owner.leftPanel.widget.command;
      owner.paused = owner.leftPanel.widget.visible;
    }
    if (popup.mainLayer == null) {
      // The packs are loaded once, the first time.
      popup.loadResources();
    }
    popup.setup();
    popup.initialize();
    setVisible(true, (Widget2) popup.mainLayer);
    // Slide in: the timeline runs forward from 0; ActorBase.onMove (state 3) waits for > 267.
    RangedContainer c = popup.container;
    // A positive scale runs forward.
    if (c.scale < 0) {
      c.scale = -c.scale;
    }
    play(c, 0);
    // State 3: sliding in.
    popup.state = 3;
    play((Listener) popup);
  }

  /**
   * Close the shown popup (state 4) with a command: it slides out, then ActorBase.onMove (state 5)
   * frees it and gives the owner applyKey(command). Called when a soft key or row fires a command
   * while the popup is shown.
   */
  public static void closeActor(int command, ActorBase popup) {
    // Only a popup fully shown (state 4) closes; any other ignores the command.
    if (popup == null || popup.state != 4) {
      return;
    }
    // index keeps the command for the owner's applyKey.
    popup.index = command;
    popup.state = 5;
    GameSession2 s = app.session;
    // The focus goes back to the session while the popup slides out.
    setFocus((Widget2) s, s);
    // Nothing more queued: the launcher stops, so no event 31 arrives once the popup is gone.
    ScrollHandler h = ((MainMenu) app.session).state.popups;
    if (h.scrollState.size == 0) {
      stop((Listener) h);
    }
    // Slide out: the same timeline runs backwards from the end of the slide-in to below 0.
    RangedContainer c = popup.container;
    int pos = c.position;
    // Starts back from 268 at most, so a popup shown for long does not first run back from far
    // past the slide-in's end.
    if (pos > 268) {
      pos = 268;
    }
    if (c.scale > 0) {
      // A negative scale runs backwards.
      c.scale = -c.scale;
    }
    play(c, pos);
    play((Listener) popup);
  }

  /** Focus may go back to the list (no popup open). */
  public static boolean canRefocus(MenuOverlay2 menu) {
    return menu.target == null && ((MainMenu) app.session).state.popups.target == null;
  }

  /** Build the next queued popup (BaseState case 31, mode 5). */
  public static ActorBase nextPopup(GrList queue) {
    if (queue.models.isEmpty()) {
      return null;
    }
    ActorBase a = (ActorBase) queue.models.elementAt(0);
    queue.models.removeElementAt(0);
    // size mirrors the models' count.
    queue.size = queue.models.size();
    return a;
  }

  /** Take the screen's dialog box out of use. */
  public static void hide(DelegatingWidget box) {
    stop((Listener) box);
    GameSession2 s = app.session;
    // A focus inside the box goes back to the session before the box leaves.
    for (Widget2 w = s.root; w != null; w = w.owner) {
      if (w == box) {
        setFocus((Widget2) s, s);
        break;
      }
    }
    attach((ClipGroup) null, (Widget2) box);
    // The screen's popup is gone (releaseAll): with nothing queued the launcher stops too.
    ScrollHandler h = ((MainMenu) app.session).state.popups;
    // The launcher stops only when nothing is shown or queued.
    if (h.target == null && h.scrollState.size == 0) {
      stop((Listener) h);
    }
  }

  /** Open the in-game menu. */
  public static void openMenu(MenuOverlay2 menu) {
    // The menu's target, when it is a popup, is queued like any other popup.
    if (menu.target instanceof ActorBase) {
      ScrollHandler h = ((MainMenu) app.session).state.popups;
      setModel((ActorBase) menu.target, h.scrollState);
      menu.target = null;
      play((Listener) h);
    }
  }

  /** Queue a popup model for the ScrollHandler. */
  public static void setModel(ActorBase popup, GrList queue) {
    queue.models.addElement(popup);
    queue.size = queue.models.size();
  }

  /** A popup is open. */
  public static boolean isBusy(ScrollHandler handler) {
    return handler.target != null;
  }

  /** The "please wait" popup (`state.input`, a LoadingLabel) stays up this long (ms) at least: its dots step every 300. */
  static final int WAIT_SHOWN = 1200;
  /** Time the open "please wait" popup has still to stay. */
  static int waitLeft;
  /** Ticks the open "please wait" popup (its dots) and closes it when its time is up. */
  static Listener waitTicker = new Listener() {
    public void onMove(int time, int delta) {
      tickWait(time, delta);
    }
  };

  /** Queue the "please wait" popup with a message; it closes by itself with its command 218 (its left soft key, 167, cancels). */
  public static void showWait(PackedText message) {
    LoadingLabel w = ((MainMenu) app.session).state.input;
    ScrollHandler h = ((MainMenu) app.session).state.popups;
    setChars(message.chars, 0, length(message.chars), w.textBuffer);
    // Three dots, starting over.
    w.dotCount = 3;
    w.progress = 0;
    // Counted down only while the popup is shown (state 4), not while it is queued.
    waitLeft = WAIT_SHOWN;
    setModel(w, h.scrollState);
    play((Listener) h);
    play(waitTicker);
  }

  static void tickWait(int time, int delta) {
    LoadingLabel w = ((MainMenu) app.session).state.input;
    ScrollHandler h = ((MainMenu) app.session).state.popups;
    // In state 4 the popup is shown; its dots move and its time runs.
    if (w.state == 4) {
      w.onMove(time, delta);
      waitLeft -= delta;
      // Closes with its right command when the time is up.
      if (waitLeft <= 0) closeActor(w.rightCommand, w);
    } else if (w.state == 0 && h.target != w && !h.scrollState.models.contains(w)) {
      // Neither shown, showing nor queued: the ticker stops.
      stop(waitTicker);
    }
  }

  /** The saved language setting (id 2 = automatic, the value before any choice). */
  static CurveLut languageSetting;
  static Options sceneOptions;
  static Preferences cheatPreferences;
  static ProfileData profileData;
  static DataSource volumeSheet;
  static ActorList cheatInventory;

  /** Store the toggle at `array[id]` (31 slots). */
  public static void addToggle(ToggleBase toggle, ToggleBase[] toggles) {
    // The toggle's id (defaultValue) is its slot, so a second toggle with the same id replaces the
    // first.
    toggles[toggle.defaultValue] = toggle;
  }

  /** Set up a cheat toggle (id, key sequence, length, digits typed after it). */
  public static void initToggle(int id, int[] keys, int keyCount, int argDigits, ToggleBase toggle) {
    toggle.defaultValue = id;
    toggle.sequence = keys;
    toggle.length = keyCount;
    toggle.argLength = argDigits;
  }

  /** Game options (`state.settings`: muted, level, latency...). */
  public static Settings2 currentOptions() {
    return ((MainMenu) app.session).state.settings;
  }

  /** Scene options read by BaseScene/BattleScene. */
  public static Options config() {
    if (sceneOptions == null) sceneOptions = new Options();
    return sceneOptions;
  }

  /** Persistent language setting. */
  public static CurveLut languageSetting() {
    if (languageSetting == null) {
      languageSetting = new CurveLut();
      // 2: automatic.
      languageSetting.id = 2;
    }
    return languageSetting;
  }

  /** Clear the typed code (on match, mismatch, or 3 s idle). */
  public static void resetThrottle(Throttle throttle) {
    // Back to the locked state: 0-1-2-3 must be typed again.
    throttle.unlocked = false;
    throttle.position = 0;
    throttle.idleTime = 0;
    // The idle ticker stops with the reset.
    stop(throttle.ticker);
  }

  /** Language id of a language-list command (-121..-81). */
  public static int languageOfCommand(int cmd) {
    // Row command = language id - 121 (9, 11, 12, 14, 19 -> -112, -110, -109, -107, -102).
    return cmd + 121;
  }

  /**
   * Open/activate a value panel: its option steps to the next value (kept in the options, saved
   * with section 0 when the screen is left), the panel shows it and the screen gets event 33 (the
   * volume button then plays the preview sound at the new volume).
   */
  public static void openPanel(PanelView panel) {
    // -1 for a panel whose data belongs to neither option.
    int option = panel.itemView == null ? -1 : optionOf(panel.itemView.dataSource);
    if (option >= 0) {
      // Steps round: volume 2 goes back to 0, and sound 1 back to 0.
      setOptionValue(option, (optionValue(option) + 1) % panel.itemView.dataSource.count);
      refreshPanel(panel);
    }
    setVisible(true, panel);
    invalidate(panel);
    // The event carries the new value.
    if (option >= 0) post(panel, 33, optionValue(option), panel);
  }

  /** Redraw a value panel after a key: the frame and the name of its option's value. */
  public static void refreshPanel(PanelView panel) {
    if (panel.itemView != null) {
      int option = optionOf(panel.itemView.dataSource);
      // A panel without an option shows its own frame.
      bind(option >= 0 ? optionValue(option) : panel.itemView.valueIndex, panel.itemView);
      // The value's name (layout 950301, from element 11 for option 0 and 14 for option 1) in the
      // panel's label (element 16 or 17).
      Frame f = resource(OPTIONS_LAYOUT);
      // Option 0 fills label 16 and option 1 fills label 17.
      Object label = option >= 0 ? element(f, 16 + option) : null;
      // Value names: volume from 11 (11, 12, 13) and sound from 14 (14 off, 15 on).
      Object name = option >= 0 ? element(f, OPTION_NAMES[option] + optionValue(option)) : null;
      if (label instanceof TileDrawable && name instanceof PackedText) {
        // The label moves into the panel the first time.
        if (((TileDrawable) label).owner != panel) add(panel, (TileDrawable) label);
        setText((PackedText) name, true, (TileDrawable) label);
      }
    }
    invalidate(panel);
  }

  /** The options screen's layout: its option buttons 6 and 7, value names and labels, name field 10. */
  static final int OPTIONS_LAYOUT = 950301;
  /** First value name of option 0 (volume: loud, medium, quiet) and option 1 (sound: off, on). */
  static final int[] OPTION_NAMES = {11, 14};
  /** The player's name, typed in the options' text row (saved with section 0). */
  static String playerName = "";

  /** Option behind a value panel's data: 0 the volume (volumeValues), 1 the sound (profile), -1 none. */
  static int optionOf(DataSource d) {
    // Compared by identity with the two shared sources.
    return d == null ? -1 : d == volumeValues() ? 0 : d == profile().data ? 1 : -1;
  }

  /** Value of an option: the volume step (0 loud .. 2 quiet) or the sound (1 on, 0 off). */
  static int optionValue(int option) {
    Settings2 s = currentOptions();
    // The sound reads 1 on and 0 off.
    return option == 0 ? s.mode : s.enabled ? 1 : 0;
  }

  /** Set an option; sound off silences what plays now, a new volume applies to it. */
  static void setOptionValue(int option, int value) {
    Settings2 s = currentOptions();
    Settings clock = ((MainMenu) app.session).state.clock;
    if (option == 0) {
      s.mode = value;
      // The new volume applies to what plays now.
      applyVolume(clock.config.data.player);
    } else {
      s.enabled = value != 0;
      // Turning the sound off closes the current player.
      if (!s.enabled) clearSettings(clock);
    }
  }

  /** Put the saved name into the options' text field while it is not being typed in. */
  static void showPlayerName() {
    Object f = element(resource(OPTIONS_LAYOUT), 10);
    // Not overwritten while the player is typing in the field.
    if (!(f instanceof T9Input) || ((T9Input) f).active) return;
    T9Input t = (T9Input) f;
    t.text = text(playerName);
    t.charCount = playerName.length();
    // No pending letter.
    t.commitTimer = 0;
    attach(t);
    // The caret goes after the name.
    setDepth(0, t);
  }

  /** Tell the engine a toggle is on/off. */
  public static void setToggled(boolean on, ToggleBase toggle) {
    // Toggle 3 shows the FPS meter (sprites[2]), toggle 4 the memory monitor (sprites[3]).
    int i = toggle.defaultValue - 1;
    Widget[] overlays = ((MainMenu) app.session).state.sprites;
    // Only toggles 3 and 4 (slots 2 and 3); a missing overlay is ignored.
    if (i < 2 || i > 3 || overlays[i] == null) return;
    overlays[i].visible = on;
    setShown(on, overlays[i]);
  }

  /** Data source for the left value panel: the volume's three values. */
  public static DataSource volumeValues() {
    if (volumeSheet == null) {
      volumeSheet = new DataSource();
      volumeSheet.count = 3;
    }
    return volumeSheet;
  }

  /** Apply a changed option. */
  public static void changeOption(int value, Preferences preferences) {
    preferences.option14 = value;
  }

  /** Default language (what "automatic" id 2 resolves to). */
  public static short defaultLanguageId() {
    // The five ids are de, en, es, fr, it in that order; anything else is English (11).
    String loc = System.getProperty("microedition.locale");
    // A missing or short locale means English.
    if (loc == null || loc.length() < 2) return 11;
    // Only the language part, lower-cased: 'de-AT' reads 'de'.
    loc = loc.substring(0, 2).toLowerCase();
    if (loc.equals("de")) return 9;
    if (loc.equals("es")) return 12;
    if (loc.equals("fr")) return 14;
    if (loc.equals("it")) return 19;
    return 11;
  }

  /** Cheat inventory. */
  public static ActorList inventory() {
    if (cheatInventory == null) cheatInventory = new ActorList();
    return cheatInventory;
  }

  /** Result stored when a code's stage scores match (purpose not visible). */
  public static int lookup(int index, Tables tables) {
    return tables.valueTable[index];
  }

  /** Option fields option14..16 edited by OptionsPanel. */
  public static Preferences preferences() {
    if (cheatPreferences == null) cheatPreferences = new Preferences();
    return cheatPreferences;
  }

  /** Profile settings (`.data`: the sound's two values, off and on). */
  public static ProfileData profile() {
    if (profileData == null) {
      profileData = new ProfileData();
      profileData.data = new DataSource();
      profileData.data.count = 2;
    }
    return profileData;
  }

  /** Apply a language to the settings record. */
  public static void applyLanguage(short id, CurveLut record) {
    // The current language is AppConfig.depth (what languageId answers). Only the five known ids
    // change it; the record keeps its own id (2 = automatic).
    short[] ids = ((MainMenu) app.session).state.timer.columns;
    // Only an id in the list changes the language; record is not written.
    for (int i = 0; i < ids.length; i++) {
      if (ids[i] == id) ((MainMenu) app.session).state.scene.depth = id;
    }
  }

  /** Bind data to a value panel (`itemView.dataSource`). */
  public static void bindData(DataSource data, PanelView panel) {
    if (panel.itemView == null) panel.itemView = new ResourceSlot();
    attach(panel, panel.itemView);
    panel.itemView.dataSource = data;
    // The panel is as big as its value's name; the name field shows the saved name.
    setSize((short) 56, (short) 14, panel);
    refreshPanel(panel);
    // The saved name is shown whenever a panel is bound.
    showPlayerName();
  }

  // ---- "more games" catalogue. A link resolves to one of two command ids that the
  // screen's command handler answers by opening the resolver's text with
  // platformRequest: LINK_OPEN opens state.scoreState.target, LINK_OPEN_ALT its origin.
  // ScanState.mark keeps the MG_Impl variant (0-3).

  /** Command: open the primary link held in state.scoreState.target. */
  public static final int LINK_OPEN = 610;
  /** Command: open the secondary link held in state.scoreState.origin. */
  public static final int LINK_OPEN_ALT = 611;
  /** Language codes of the catalogue ("hdr"), in catalogue index order; filled by decode("hdr"). */
  public static int[] catalogueLanguages;

  /** The shared link resolver (`GameContext2.scoreState`). */
  public static ScanState scanState() {
    return ((MainMenu) app.session).state.scoreState;
  }

  /** Expand placeholders in a link text (none are known: a copy). */
  public static PackedText expand(PackedText link, HomeScreen home) {
    return new PackedText(link);
  }

  /** Language code → index (<0 if absent); also called with 12 before loading (result unused; pairs with `flush(12)`). */
  public static int request(int code) {
    // Before decode("hdr"), every code is absent.
    if (catalogueLanguages == null) return -1;
    for (int i = 0; i < catalogueLanguages.length; i++)
      if (catalogueLanguages[i] == code) return i;
    return -1;
  }

  /** Action id of the secondary link: LINK_OPEN_ALT when `locked` and the link (`origin`) is not empty, else 0. */
  public static int resolveAlt(ScanState scan) {
    return scan.locked && length(scan.origin.chars) > 0 ? LINK_OPEN_ALT : 0;
  }

  /** Select the catalogue language index (`Engine.language`). */
  public static void setIndex(int index) {
    // Only the low 8 bits are kept.
    language = (byte) index;
  }

  /** Switch the detail area between plain-row mode (title, description, buttons shown) and group mode; the panels around the title and the buttons draw their content whatever its own visibility, so the panels are hidden too. */
  public static void showPromo(boolean visible, HomeScreen home) {
    setVisible(visible, (Widget2) home.titleBar);
    setVisible(visible, (Widget2) resource(11, home.layout));
    setVisible(visible, (Widget2) resource(4, home.layout));
    setVisible(visible, (Widget2) home.buttonBar);
  }

  /** Release group 12 (nothing is held). */
  public static void flush(int group) {
    // nothing is held between request(12) and flush(12): the catalogue texts and images are
    // loaded straight into the screen's TileData
  }

  /** Allocate `sprites`, `captions` and `labels` for the longest group. */
  public static void prepareTable(PlayerState3 catalogue) {
    int n = 0;
    // The widest group decides the size.
    for (int g = 0; catalogue.grid != null && g < catalogue.grid.length; g++)
      if (catalogue.grid[g] != null && catalogue.grid[g].length > n) n = catalogue.grid[g].length;
    // sprites only grows, while captions and labels are made anew on every call.
    if (catalogue.sprites == null || catalogue.sprites.length < n) catalogue.sprites = new ByteStringDecoder[n];
    catalogue.captions = new String[n];
    catalogue.labels = new String[n];
  }

  /** "More games" variant 0..3 from `MG_Impl`. */
  public static void setVariant(int variant, ScanState scan) {
    scan.mark = variant;
  }

  /**
   * Open the named data item (the UTF-8 text file "/" + name: "hdr", "moregames") as a text; ""
   * when it is missing. Decoding "hdr" also keeps its language codes in `catalogueLanguages`.
   */
  public static PackedText decode(String name) {
    StringBuffer b = new StringBuffer();
    java.io.InputStream in = Engine.class.getResourceAsStream("/" + name);
    // A missing file gives an empty text.
    try {
      if (in != null) {
        // Decoded as UTF-8; a read error keeps what was read before it.
        java.io.Reader r = new java.io.InputStreamReader(in, "UTF-8");
        for (int c = r.read(); c >= 0; c = r.read()) b.append((char) c);
        r.close();
      }
    } catch (java.io.IOException e) {
    }
    if (name.equals("hdr")) {
      // the language codes of the catalogue's text columns, in order (comment lines left out)
      java.util.Vector codes = catalogueLines(b.toString());
      // A word that is not a number stops the parse with NumberFormatException.
      catalogueLanguages = new int[codes.size()];
      for (int i = 0; i < codes.size(); i++)
        catalogueLanguages[i] = Integer.parseInt((String) codes.elementAt(i));
    }
    return text(b.toString());
  }

  /** The words of a catalogue text ("#" comment lines left out), split at white space. */
  static java.util.Vector catalogueLines(String s) {
    java.util.Vector words = new java.util.Vector();
    int i = 0;
    while (i < s.length()) {
      int end = s.indexOf('\n', i);
      // The last line needs no newline.
      if (end < 0) end = s.length();
      String line = s.substring(i, end).trim();
      i = end + 1;
      // Only lines starting with '#' after trimming are comments.
      if (line.startsWith("#")) continue;
      int w = 0;
      while (w < line.length()) {
        int sp = line.indexOf(' ', w);
        if (sp < 0) sp = line.length();
        // Runs of spaces give no empty words; tabs do not separate words.
        if (sp > w) words.addElement(line.substring(w, sp));
        w = sp + 1;
      }
    }
    return words;
  }

  /** A catalogue record's fields: the line split at ";", each trimmed. */
  static String[] catalogueFields(String line) {
    java.util.Vector v = new java.util.Vector();
    int i = 0;
    while (true) {
      int end = line.indexOf(';', i);
      // Empty fields are kept: 'a;;b' gives three fields.
      v.addElement(line.substring(i, end < 0 ? line.length() : end).trim());
      if (end < 0) break;
      i = end + 1;
    }
    String[] f = new String[v.size()];
    v.copyInto(f);
    return f;
  }

  static short shortOf(String s) {
    // Values outside the short range wrap.
    return (short) Integer.parseInt(s.trim());
  }

  /**
   * Parse the "moregames" table (its format: the file's top comment) into the catalogue record:
   * rows (`scores`: -1 own logo, a game's number, or the high bit and a group's number), their
   * links (`options`, `names`), the games' names, texts and badges per language, the groups'
   * entries, keys and headers, and the own row's texts; the texts of the current catalogue
   * language (`language`) become the table `getText(id, null)` reads.
   */
  public static void readTable(PackedText table, PlayerState3 catalogue) {
    String s = textOf(table, 0, length(table.chars));
    java.util.Vector lines = new java.util.Vector();
    int i = 0;
    while (i < s.length()) {
      int end = s.indexOf('\n', i);
      if (end < 0) end = s.length();
      String line = s.substring(i, end).trim();
      i = end + 1;
      // Empty lines and comment lines are left out.
      if (line.length() > 0 && !line.startsWith("#")) lines.addElement(line);
    }
    // Without a language header there is one column.
    int langs = catalogueLanguages == null || catalogueLanguages.length == 0 ? 1 : catalogueLanguages.length;
    java.util.Vector texts = new java.util.Vector(), games = new java.util.Vector(),
        groups = new java.util.Vector(), rows = new java.util.Vector(), badges = new java.util.Vector();
    String[] own = null;
    for (int k = 0; k < lines.size(); k++) {
      String line = (String) lines.elementAt(k);
      int sp = line.indexOf(' ');
      String key = sp < 0 ? line : line.substring(0, sp);
      // A line without a space gives a single empty field.
      String[] f = catalogueFields(sp < 0 ? "" : line.substring(sp + 1));
      if (key.equals("text")) {
        // Text ids may come in any order; the gaps stay null.
        int id = Integer.parseInt(f[0]);
        while (texts.size() <= id) texts.addElement(null);
        // the text in the current language; an empty or missing column is no text
        int col = 1 + (language < langs ? language : 0);
        // Column 1 + language; a language index past the header uses column 1.
        texts.setElementAt(col < f.length ? f[col] : "", id);
      } else if (key.equals("game")) games.addElement(f);
      else if (key.equals("badge")) badges.addElement(f);
      else if (key.equals("own")) own = f;
      else if (key.equals("group")) groups.addElement(f);
      else if (key.equals("row")) rows.addElement(f);
    }
    String[] all = new String[texts.size()];
    for (int k = 0; k < all.length; k++) all[k] = (String) texts.elementAt(k);
    // These texts become what getText(id, null) reads.
    TextRef.current = new TextRef(all);

    int n = games.size();
    catalogue.entries = new String[n];
    catalogue.flags = new short[n];
    catalogue.offsets = new short[n];
    catalogue.frames = new short[n];
    catalogue.buffer = new short[langs][n];
    catalogue.mask = new short[langs][n];
    for (int g = 0; g < n; g++) {
      String[] f = (String[]) games.elementAt(g);
      catalogue.entries[g] = f[0];
      catalogue.flags[g] = shortOf(f[1]);
      catalogue.offsets[g] = shortOf(f[2]);
      catalogue.frames[g] = shortOf(f[3]);
      // With no badge, both tables hold -1 for every language.
      for (int l = 0; l < langs; l++) catalogue.buffer[l][g] = catalogue.mask[l][g] = -1;
    }
    for (int k = 0; k < badges.size(); k++) {
      String[] f = (String[]) badges.elementAt(k);
      int g = Integer.parseInt(f[0]), l = Integer.parseInt(f[1]);
      // A badge line names the game, the language, then the two values.
      catalogue.buffer[l][g] = shortOf(f[2]);
      catalogue.mask[l][g] = shortOf(f[3]);
    }
    catalogue.icons = new ByteStringDecoder[4];
    // Slot 0 stays null, and the own texts fill 1..3. Without an own line they are empty texts.
    for (int k = 1; k < 4; k++) catalogue.icons[k] = getText(own == null ? -1 : Integer.parseInt(own[k - 1]), null);

    int m = groups.size();
    catalogue.grid = new short[m][];
    catalogue.tableNames = new String[m][];
    catalogue.extras = new short[m];
    for (int g = 0; g < m; g++) {
      String[] f = (String[]) groups.elementAt(g);
      // Field 0 is the group's extra value, and each later field is an entry.
      catalogue.extras[g] = shortOf(f[0]);
      catalogue.grid[g] = new short[f.length - 1];
      catalogue.tableNames[g] = new String[f.length - 1];
      for (int e = 1; e < f.length; e++) {
        // "<text> <key>"
        int sp = f[e].indexOf(' ');
        // An entry without a space throws here.
        catalogue.grid[g][e - 1] = shortOf(f[e].substring(0, sp));
        catalogue.tableNames[g][e - 1] = f[e].substring(sp + 1).trim();
      }
    }

    int r = rows.size();
    catalogue.scores = new int[r];
    catalogue.options = new String[r];
    catalogue.names = new String[r];
    for (int k = 0; k < r; k++) {
      String[] f = (String[]) rows.elementAt(k);
      // Spaces become field breaks, so the row kind and its number split: 'group 3' gives group
      // and 3.
      String[] w = catalogueFields(f[0].replace(' ', ';'));
      // logo gives -1, group the high bit plus the number, and anything else the number itself.
      if (w[0].equals("logo")) catalogue.scores[k] = -1;
      else if (w[0].equals("group")) catalogue.scores[k] = 0x80000000 | Integer.parseInt(w[w.length - 1]);
      else catalogue.scores[k] = Integer.parseInt(w[w.length - 1]);
      // A missing link is the text NULL.
      catalogue.options[k] = f.length > 1 ? f[1] : "NULL";
      catalogue.names[k] = f.length > 2 ? f[2] : "NULL";
    }
  }

  /**
   * Before HomeScreen's refresh builds its list: group entries without a name, then group rows
   * left empty or past the layout's group layers (`groupCount`), are dropped from the data, so
   * every list position is its data row and every inner list position its data entry (the row
   * loop skips rows in place, and releaseAll and the handlers index the data by position).
   */
  public static void compact(TileData d, int groupCount) {
    int c = d.count;
    boolean[] keep = new boolean[c];
    int kept = 0, groups = 0;
    for (int r = 0; r < c; r++) {
      // rawBytes 1 marks a group row.
      if (d.rawBytes[r] == 1) {
        int k = 0;
        for (int e = 0; e < d.frameIndex[r]; e++) {
          PackedText name = d.frameNames[r][e];
          // Unnamed entries are dropped, and the rest move up in place.
          if (name == null || length(name.chars) == 0) continue;
          d.frameNames[r][k] = name;
          d.frameImages[r][k] = d.frameImages[r][e];
          d.tileNames[r][k++] = d.tileNames[r][e];
        }
        d.frameIndex[r] = k;
        // A group row stays only when it kept entries and a group layer is left for it.
        keep[r] = k > 0 && groups < groupCount;
        if (keep[r]) groups++;
      } else keep[r] = true;
      if (keep[r]) kept++;
    }
    // When nothing was dropped, the arrays stay as they are.
    if (kept == c) return;
    byte[] raw = new byte[kept];
    // Row texts form six blocks of the row count, and the images two.
    PackedText[] texts = new PackedText[kept * 6];
    PngImage[] images = new PngImage[kept * 2];
    short[] widths = new short[kept], heights = new short[kept];
    int[] index = new int[kept];
    PngImage[][] frameImages = new PngImage[kept][];
    PackedText[][] frameNames = new PackedText[kept][], tileNames = new PackedText[kept][];
    for (int r = 0, k = 0; r < c; r++) {
      if (!keep[r]) continue;
      raw[k] = d.rawBytes[r];
      // Block b of row r sits at count × b + r: with 4 rows, text 2 of row 1 is at 9.
      for (int b = 0; b < 6; b++) texts[kept * b + k] = d.tileRow[c * b + r];
      for (int b = 0; b < 2; b++) images[kept * b + k] = d.tileImages[c * b + r];
      widths[k] = d.tileWidths[r];
      heights[k] = d.frameHeights[r];
      index[k] = d.frameIndex[r];
      frameImages[k] = d.frameImages[r];
      frameNames[k] = d.frameNames[r];
      tileNames[k++] = d.tileNames[r];
    }
    d.count = kept;
    d.rawBytes = raw;
    d.tileRow = texts;
    d.tileImages = images;
    d.tileWidths = widths;
    d.frameHeights = heights;
    d.frameIndex = index;
    d.frameImages = frameImages;
    d.frameNames = frameNames;
    d.tileNames = tileNames;
  }

  /**
   * HomeScreen's lists (rows side by side, buttons and entries stacked): put the item at pos,
   * right after the item before it along the list, and show it.
   */
  public static void insert(ListMenu list, Actor2 child, int pos) {
    putItem(child, pos, list);
    // Placed right after the item before it, or at 0 when it is the first.
    Widget2 prev = item(pos - 1, (ItemGroup) list);
    moveAlong(prev == null ? 0 : list.horizontal ? prev.posX + prev.width : prev.posY + prev.height, child, list);
    setVisible(true, (Widget2) child);
  }

  /** The last link handed to the phone (`openLink`). */
  public static String openedLink;

  /** Hand a "more games" link to the phone (`MIDlet.platformRequest`: its browser opens it). */
  public static void openLink(PackedText link) {
    // Kept even when the phone cannot open the link.
    openedLink = textOf(link, 0, length(link.chars));
    try {
      midlet.platformRequest(openedLink);
    } catch (Exception e) {
      // the phone cannot open it: nothing more to do
    }
  }

  private static java.util.Random random = new java.util.Random();

  /** Random int in [lo, hi]. */
  public static int randomInt(int lo, int hi) {
    // An empty or reversed range gives lo.
    if (hi <= lo) return lo;
    // Both ends are included: (3, 5) gives 3, 4 or 5.
    return lo + random.nextInt(hi - lo + 1);
  }

  /** Random short in [lo, hi]. */
  public static short randomShort(short lo, short hi) {
    // Values outside the short range wrap.
    return (short) randomInt(lo, hi);
  }

  /** Root group of a debug overlay widget's loaded view. */
  public static ClipGroup rootOf(Widget overlay) {
    // Without a loaded view there is no root.
    if (overlay.view == null || overlay.view.sprite == null) return null;
    return clipAt(overlay.view.sprite, 0);
  }

  /** Show/hide a debug overlay widget (FPS, memory). */
  public static void setShown(boolean shown, Widget overlay) {
    ClipGroup root = rootOf(overlay);
    // The controller ticks only while the overlay is shown and has a root.
    if (root != null) setVisible(shown, root);
    if (shown && root != null) {
      overlay.onUpdate();
      // onUpdate runs first, so the first frame already has values.
      play(overlay.controller);
    } else {
      stop(overlay.controller);
    }
  }

  /** Debug log. */
  public static void log(String message, int level) {
    // level is not read.
    if (debugEnabled) System.out.println(message);
  }

}
