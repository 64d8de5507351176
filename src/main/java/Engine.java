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
    for (int i = 0; i < 128; i++) isoTable[i] = (char) (128 + i);
  }

  // ---- section 1 ----

  /** The running MIDlet: application properties and the end of the program. */
  public static javax.microedition.midlet.MIDlet midlet;
  /** The canvas everything is drawn on. */
  public static GameCanvas canvas;

  /** Push a start-up step: `values[++index] = step` (Config2 pushes 9,8,7,5,4,2). */
  public static void pushStep(int step, Config2 steps) {
    steps.values[++steps.index] = step;
  }

  /** Pop the next start-up step (`values[--index]`); MainMenu.onMove runs steps 2,4,5,7,8,9 in that order. */
  public static int advance(Config2 steps) {
    return steps.values[--steps.index];
  }

  /** MIDlet/JAD property by key ("MG_Impl", "MIDlet-Version"); HomeScreen's `resolveText` turns "MG_BUYURI_<name>" into its value the same way. */
  public static PackedText appProperty(PackedText key) {
    String value = midlet.getAppProperty(textOf(key, 0, length(key.chars)));
    return text(value == null ? "" : value);
  }

  public static PackedText resolveText(PackedText key) { return appProperty(key); }

  /** Display state; `ready` allows animated transitions (BytecodeRewriter:6). */
  public static Runner getDisplayState() {
    return runner;
  }

  /** Touch/pointer screen present. */
  public static boolean hasPointer() {
    return canvas.hasPointerEvents();
  }

  /** Global "loading finished" flag (MenuScreen3:18): the loop runs and may animate. */
  public static boolean isLoaded() {
    return runner.ready;
  }

  /** Pack finished loading. */
  public static boolean isLoaded(CameraState camera) {
    return camera.sprite != null;
  }

  public static void advance(int time, int dt, GameState p2, GameSession p3) { advanceSession(time, dt, p2, p3); }

  /** Queue an input event for the loop: 1 key pressed (a = keyCode>>>16, b = keyCode&0xFFFF), 2 key released, 7 canvas shown. */
  public static void postEvent(short type, short a, short b, short c, Runner loop) {
    loop.post(type, (a << 16) | (b & 0xFFFF));
  }

  /** Pause the main loop, timers and sound when the canvas is hidden (GameCanvas.hideNotify). */
  public static void suspend(Runner loop) {
    loop.events.removeAllElements();
    if (loop.hidden || app == null || !(app.session instanceof MainMenu)) return;
    synchronized (paintLock) {
      GameContext2 st = ((MainMenu) app.session).state;
      stop(st.clock);
      // Once the start-up screens are done, the game saves and goes to the main menu (event -79,
      // MainMenu.handleEvent); popups still queued are dropped with the screen they were for.
      Table t = st.network.commands;
      if (t.current == null || t.current.slot <= 2 || t.current.slot == 39) return;
      st.particles.scrollState.models.removeAllElements();
      st.particles.scrollState.size = 0;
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

  // ---- section 2 ----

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
    if (tickSnapshot.length < n) tickSnapshot = new Listener[n + 16];
    Listener[] snap = tickSnapshot;
    list.copyInto(snap);
    for (int i = 0; i < n; i++) {
      Listener l = snap[i];
      snap[i] = null;
      if (list.contains(l)) l.onMove(now, dt);
    }
  }

  /** Time at which a timeline has played all it holds: the last end of its ranges, keys and sub-timelines (0 when unknown). */
  private static int timelineEnd(Listener l) {
    int end = 0;
    if (l instanceof RangedContainer && ((RangedContainer) l).ranges != null && ((RangedContainer) l).ranges.length > 0) {
      RangedContainer r = (RangedContainer) l;
      for (int i = 0; i + 1 < r.ranges.length; i += 2) {
        Listener c = (i / 2 < r.children.size()) ? (Listener) r.children.elementAt(i / 2) : null;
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
      if (d != null && d.keys != null && d.count > 0 && d.keys[6] == 0) end = d.keys[8 + d.count - 1] << d.keys[4];
    }
    return end;
  }

  /** Remove from the per-tick list; callers set `position = 0; active = true` first. `c(widget.controller)` / `c(queue)` (SceneController) pass DelegatingWidgets, which are Listeners. */
  public static void stop(Listener p0) {
    tickList.removeElement(p0);
  }

  public static void release(Listener p0) { stop(p0); }

  public static void removeListener(Listener p0) { stop(p0); }

  public static void stopListener(Listener p0) { stop(p0); }

  public static void unlisten(Listener p0) { stop(p0); }

  public static void unregister(Listener p0) { stop(p0); }

  /** Add to the per-tick list so `onMove(time, dt)` runs each frame (timelines, scenes, marquees, MainMenu boot, ScrollHandler, DelegatingWidgets). `activate(ScrollHandler)` (BaseState:373) is this call on the popup launcher (likely). */
  public static void play(Listener p0) {
    if (p0 != null && !tickList.contains(p0)) tickList.addElement(p0);
  }

  public static void activate(Listener p0) { play(p0); }

  public static void addListener(Listener p0) { play(p0); }

  public static void listen(Listener p0) { play(p0); }

  public static void register(Listener p0) { play(p0); }

  public static void start(Listener p0) { play(p0); }

  public static void startListener(Listener p0) { play(p0); }

  /** Attach a ping-pong text ticker to a clipping group so over-wide text scrolls; null detaches it. */
  public static void attachScroller(ClipGroup groupOrNull, Scroller p1) {
    stop(p1);
    p1.state = 0;
    ClipGroup old = p1.group;
    if (old != null && old != groupOrNull && old.offsetX != 0) {
      old.offsetX = 0;
      invalidate(old);
    }
    p1.group = groupOrNull;
    if (groupOrNull == null) return;
    if (groupOrNull.offsetX != 0) {
      groupOrNull.offsetX = 0;
      invalidate(groupOrNull);
    }
    // pause `length` ms, then step `amplitude` px every `period` ms to the right
    p1.interval = p1.period;
    p1.delay = p1.amplitude;
    p1.remaining = p1.length;
    p1.state = 1;
    play(p1);
  }

  public static void reparent(ClipGroup groupOrNull, Scroller p1) { attachScroller(groupOrNull, p1); }

  /** Is it in the tick list (timeline playing)? `isActive(ScrollHandler)` (BaseState:372) tests the popup launcher (likely). Must become false again or MenuScreen3 swallows commands. */
  public static boolean isRunning(Listener p0) {
    return p0 != null && tickList.contains(p0);
  }

  public static boolean isActive(Listener p0) { return isRunning(p0); }

  public static boolean isListening(Listener p0) { return isRunning(p0); }

  public static boolean isPlaying(Listener p0) { return isRunning(p0); }

  /** Is the listener among the container's children (true while that sub-timeline is attached, i.e. running; ContainerNode.add uses it to avoid duplicates). */
  public static boolean isInside(Listener p0, ContainerNode p1) {
    return p0 != null && p1 != null && p1.children.contains(p0);
  }

  public static boolean hasElapsed(Listener p0, ContainerNode p1) { return isInside(p0, p1); }

  public static boolean isChild(Listener p0, ContainerNode p1) { return isInside(p0, p1); }

  /** Start a timeline playing from `pos` (always 0 here); GameScreen:136/BattleScreen:96 restart an idle countdown this way. */
  public static void play(ContainerNode p0, int pos) {
    if (p0 == null) return;
    p0.setPosition(pos);
    p0.active = false;
    play((Listener) p0);
  }

  public static void seek(ContainerNode p0, int pos) { play(p0, pos); }

  public static void start(ContainerNode p0, int pos) { play(p0, pos); }

  public static void startState(ContainerNode p0, int pos) { play(p0, pos); }

  /** Play numbered step 0..n of the result sequence. */
  public static void playStep(int step, Sequencer p1) {
    p1.step = step;
    p1.finished = false;
    if (p1.clock != null) play(p1.clock, 0);
    // A step without a clock ends at once; the end of step 1 (the career result's closing step)
    // tells the owner screen (SplashScreen.onHide: unlock messages, then the next-action list).
    else if (step == 1 && p1.owner != null) p1.owner.onHide();
  }

  /** Copy the channel values of key `key` into dst at off. */
  public static void readKey(int key, int[] dst, int off, ShortRecord p3) {
    int ch = p3.keys[1];
    int base = 8 + p3.count + keyIndex(key, p3) * ch;
    for (int c = 0; c < ch; c++) dst[off + c] = p3.keys[base + c];
  }

  /** Free a timeline when its screen is released. */
  public static void releaseTimer(ContainerNode p0) {
    if (p0 == null) return;
    stop(p0);
    p0.position = 0;
    p0.active = true;
  }

  public static void release(ContainerNode p0) { releaseTimer(p0); }

  /** Result-screen animation sequence has finished. */
  public static boolean isDone(Sequencer p0) {
    ContainerNode c = p0.clock;
    return p0.finished || c == null || !isRunning(c) || c.position >= timelineEnd(c);
  }

  /** The animation has finished / is not running (opposite sense of `isRunning`). */
  public static boolean isIdle(ContainerNode p0) {
    return p0 == null || p0.active;
  }

  /** Position of t between two keys, 16.16 (0 → k0, 65536 → k1). */
  public static int keyWeight(int t, int k0, int k1, ShortRecord p3) {
    int sh = p3.keys[4];
    int i0 = keyIndex(k0, p3), i1 = keyIndex(k1, p3);
    int t0 = p3.keys[8 + i0] << sh, t1 = p3.keys[8 + i1] << sh;
    if (i1 < i0) {
      // the segment wraps past the loop end
      int frames = p3.keys[6] << sh;
      t1 += frames;
      if (t < t0) t += frames;
    }
    if (t1 <= t0) return (t >= t0) ? 65536 : 0;
    long w = ((long) (t - t0) << 16) / (t1 - t0);
    if (w < 0) w = 0;
    if (w > 65536) w = 65536;
    return (int) w;
  }

  /** Stage timeline k (`slotsB[k]`) has reached its end. */
  public static boolean stageEnded(int k, Stage p1) {
    ContainerNode c = p1.slotsB[k];
    return c != null && c.position >= timelineEnd(c);
  }

  /** Stop and reset a timeline/listener completely (GameScreen uses it next to `unlisten`, so it is not `stop`). */
  public static void unlistenAll(Listener p0) {
    if (p0 == null) return;
    stop(p0);
    if (p0 instanceof ContainerNode) {
      ((ContainerNode) p0).position = 0;
      ((ContainerNode) p0).active = true;
    }
    if (p0 instanceof Timer) ((Timer) p0).state = 0;
  }

  public static void resetTimer(Listener p0) { unlistenAll(p0); }

  /** Copy 4 channel buffer values ([4..7]→[8..11] to save the base, then back). */
  public static void copyValues(int dst, int src, FrameCounter p2) {
    System.arraycopy(p2.buffer, src, p2.buffer, dst, 4);
  }

  /**
   * Index of key `key` in the key-time table.
   * ShortRecord layout (WaveRenderer.params, GameStage.palette): count = number of keys; keys[1]
   * channels (1..4); [2] kind (> 2 weighted blend, else integer linear); [4] time shift; [5]
   * interpolation (1 linear, 5 ease-in, 6 ease-out, else step); [6] loop length (0 none), times and
   * loop in units of 1 << keys[4] ms; [8 + k] time of key k; [8 + count + k * channels + c] value c
   * of key k. Past the last key: the first one when looping, else the last one.
   */
  public static int keyIndex(int key, ShortRecord p1) {
    int n = p1.count;
    if (n <= 0) return 0;
    if (key >= n) return (p1.keys[6] != 0) ? key % n : n - 1;
    if (key < 0) return (p1.keys[6] != 0) ? (key % n + n) % n : 0;
    return key;
  }

  /** Content wider than its group, so the ticker must run. */
  public static boolean needsScroll(Scroller p0) {
    return p0.overflows();
  }

  /** Read the channel's current n values (animated property). */
  public static void readInts(int[] dst, int n, FrameCounter p2) {
    int[] b = p2.buffer;
    for (int i = 0; i < n; i++) dst[i] = (p2.mode != 0) ? b[i] + b[4 + i] : b[i];
  }

  /** Read x,y,w,h from an animation channel (Widget2.onChange code 4). */
  public static short[] readRect(FrameCounter p0) {
    int[] v = new int[4];
    readInts(v, 4, p0);
    return new short[] { (short) v[0], (short) v[1], (short) v[2], (short) v[3] };
  }

  /** Set keyframe idx (GameStage: key 0 at t=0 off-screen, key 1 at t=500 in place). */
  public static void setKeyframe(int idx, int timeMs, int[] xy, ShortRecord p3) {
    if (p3.keys == null) {
      p3.keys = new short[8];
      p3.keys[1] = (short) (xy.length < 4 ? xy.length : 4);
      p3.keys[2] = 3;
      p3.keys[5] = 1;
      p3.count = 0;
    }
    int ch = p3.keys[1];
    int n = p3.count;
    if (idx >= n) {
      // grow to idx + 1 keys: header, then times, then values
      short[] k = new short[8 + (idx + 1) * (1 + ch)];
      System.arraycopy(p3.keys, 0, k, 0, 8);
      System.arraycopy(p3.keys, 8, k, 8, n);
      System.arraycopy(p3.keys, 8 + n, k, 8 + idx + 1, n * ch);
      p3.keys = k;
      p3.count = (short) (idx + 1);
      n = idx + 1;
    }
    p3.keys[8 + idx] = (short) (timeMs >> p3.keys[4]);
    for (int c = 0; c < ch; c++) p3.keys[8 + n + idx * ch + c] = (short) ((c < xy.length) ? xy[c] : 0);
  }

  /** Stage step run after timeline 3 or 2 ends (result unused; an overload separate from `isRunning(Listener)`). */
  public static void stageStep(Stage p0) {
    if (p0.leftPanel != null) invalidate(p0.leftPanel);
    if (p0.rightPanel != null) invalidate(p0.rightPanel);
  }

  /** Write n property values into the channel. */
  public static void writeInts(int[] src, int n, FrameCounter p2) {
    for (int i = 0; i < n; i++) p2.buffer[4 + i] = src[i];
  }

  /** Write a rectangle into the channel base (Widget2 code 4, read = false). */
  public static void writeRect(short x, short y, short w, short h, FrameCounter p4) {
    writeInts(new int[] { x, y, w, h }, 4, p4);
  }

  /** Ticker reached its end position. */
  public static boolean atEnd(Scroller p0) {
    return p0.overflows() && p0.group.offsetX >= p0.endOffset();
  }

  /** Ticker back at its start position. */
  public static boolean atStart(Timer p0) {
    return !p0.overflows() || p0.group.offsetX <= p0.startOffset();
  }

  /** Free the sequencer when the screen is released. */
  public static void dispose(Sequencer p0) {
    if (p0.owner != null && p0.owner.dialogBox != null) stop((Listener) p0.owner.dialogBox);
    if (p0.clock != null) releaseTimer(p0.clock);
    p0.clock = null;
    p0.finished = true;
    p0.active = false;
  }

  /** Key segment containing time t. */
  public static int findKey(int t, ShortRecord p1) {
    int n = p1.count, sh = p1.keys[4];
    if (n <= 0) return 0;
    int k = 0;
    while (k + 1 < n && (p1.keys[8 + k + 1] << sh) <= t) k++;
    // before the first key of a loop: the segment that wraps from the last key
    if (k == 0 && t < (p1.keys[8] << sh) && p1.keys[6] != 0) return n - 1;
    return k;
  }

  /** Fire the stage's one-shot delayed command `delay`. */
  public static void fireDelayed(int cmd, Stage p1) {
    commandTarget().send(cmd);
  }

  /** Current frame of a timeline (the highway animation, TowerUnit:31). */
  public static int frameOf(ContainerNode p0) {
    // The highway timeline runs in beat units, 500 a frame (a beat; frameAt in section 13).
    return floorDiv(p0.position, BEAT_UNITS);
  }

  /** Skip advancing while paused (global pause or per node). */
  public static boolean isPaused(ContainerNode p0) {
    return p0.active;
  }

  /** (Re)start the 3 s code-entry idle ticker (`Throttle.ticker`, probably its DelegatingWidget `model`, so perhaps `play` under another name: guess). */
  public static void restartTimer(DelegatingWidget p0) {
    play(p0);
  }

  /** Enable the sequencer (SplashScreen:106, "detailed" mode). */
  public static void setEnabled(boolean p0, Sequencer p1) {
    p1.active = p0;
    // The sequence runs on its screen's per-frame hook (SplashScreen.onResize) until disposed.
    if (p1.owner != null && p1.owner.dialogBox != null) play((Listener) p1.owner.dialogBox);
  }

  /** Reset a ranged timeline's value to n (SplashScreen:199, before waiting for it to reach 7449); may also start it (guess). */
  public static void setValue(RangedContainer p0, int p1) {
    play(p0, p1);
  }

  /** Stage step run when timeline 3 ends, before timeline 2 starts. */
  public static void stageBegin(Stage p0) {
    ContainerNode c = p0.slotsB[3];
    c.position = 0;
    c.active = true;
    stop(c);
  }

  /** Stop a sequencer clock at/after position 267 (SplashScreen:187). */
  public static void stop(ContainerNode p0, int pos) {
    // jump to pos, show that frame, then leave the tick list paused there
    p0.setPosition(pos);
    p0.updateChildren(pos, 0);
    p0.active = true;
    stop((Listener) p0);
  }

  /** Detach and stop a ticker (= `attachScroller(null, s)`). */
  public static void stopScroller(Scroller p0) {
    attachScroller(null, p0);
  }

  /** Stop that ticker. */
  public static void stopTimer(DelegatingWidget p0) {
    stop(p0);
  }

  public static void setEnabled(boolean p0, Widget2 p1) { setVisible(p0, p1); }

  public static void reparent(ClipGroup parentOrNull, Widget2 p1) { attach(parentOrNull, p1); }

  public static boolean isRunning(CameraState p0) { return isLoaded(p0); }

  public static void stop(Settings p0) { resetSettings(p0); }

  public static void play(int id, boolean loop, Settings p2) { applySetting(id, loop, p2); }

  public static void setValue(int command, ComponentRef p1) { setPanelOffset(command, p1); }

  public static void release(GameStage p0) { releaseStage(p0); }

  /** Frame for piece 0 head, 1 body start, 2 body, 3 tail of a hold note. */
  public static int frameOf(int piece, ChargingAttack p1) {
    return piece;
  }

  public static int keyIndex(int key) { return laneForKey(key); }

  /** Free a popup. */
  public static void dispose(ActorBase p0) {
    if (p0 == null) return;
    if (p0.container != null) releaseTimer(p0.container);
    stop(p0);
    p0.container = null;
    p0.shapeState = null;
    p0.secondSprite = null;
    p0.effectA = null;
    p0.effectB = null;
  }

  public static void register(int key, int action, GameSession2 p2) { registerHandler(key, action, p2); }

  /** Per-item highlight flags. */
  public static void setEnabled(boolean p0, boolean p1, boolean p2, Actor2 p3) {
    // p0 highlighted, p1 also focused, p2 notify (always true here; setSelected always sends -122)
    if (p3 == null) return;
    p3.setSelected(p0);
    if (p0 && p1) setFocus(p3, app.session);
    invalidate(p3);
  }

  // ---- section 3 ----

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
    for (Widget2 w = target; w != null; w = w.owner)
      if (tell(w, src, type, arg))
        return true;
    return false;
  }

  /** One widget's answer to an event (`canDrop`, then `canAccept`); a screen box whose screen is gone says no. */
  public static boolean tell(Widget2 w, Widget2 src, int type, int arg) {
    if (w instanceof DelegatingWidget && ((DelegatingWidget) w).delegate == null) return false;
    return w.canDrop(src, type, arg) || w.canAccept(src, type, arg);
  }

  /** Logical key of a device key code: '0'..'9' 17..26, '*' 15, '#' 16, left soft 6, right soft 5, clear 10, then the game actions up 1, down 2, left 3, right 4, fire 13; 0 = none. */
  public static int logicalKey(int deviceCode) {
    if (deviceCode >= '0' && deviceCode <= '9') return 17 + deviceCode - '0';
    if (deviceCode == '*') return 15;
    if (deviceCode == '#') return 16;
    if (deviceCode == -6) return 6;
    if (deviceCode == -7) return 5;
    if (deviceCode == -8) return 10;
    int action = 0;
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
    if (s == null || key <= 0 || key >= s.buffer.length) return false;
    if (type == -120) {
      if (s.buffer[key] == 0) s.bufferLength++;
      s.buffer[key] = 1;
    } else if (s.buffer[key] == 0) {
      return false;
    } else if (type == -121) {
      s.buffer[key] = 0;
      s.bufferLength--;
    }
    Widget2 w = s.root != null ? s.root : s;
    if (deliver(w, type, key, w)) return true;
    int alias = keyAliases[key];
    return alias > 0 && alias != key && deliver(w, type, alias, w);
  }

  /** Per frame: keys held longer than KEY_REPEAT_DELAY send -119 every KEY_REPEAT_STEP ms. */
  public static void repeatKeys(int dt) {
    GameSession2 s = app != null ? app.session : null;
    if (s == null) return;
    for (int k = 1; k < s.buffer.length; k++) {
      if (s.buffer[k] == 0) continue;
      s.buffer[k] += dt;
      if (s.buffer[k] > KEY_REPEAT_DELAY) {
        s.buffer[k] -= KEY_REPEAT_STEP;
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
    Widget2 top = w;
    while (top.owner != null) top = top.owner;
    return app != null && top == app.session;
  }

  public static void attach(ClipGroup groupOrNull, Scroller p1) { attachScroller(groupOrNull, p1); }

  /** Give input focus to a widget (`session.root = w`); `(session, session)` gives it back to the session. MenuScreen3's `bindOwner((MainMenu) cur, cur)` is this call (likely). */
  public static void setFocus(Widget2 p0, GameSession2 p1) {
    GameSession2 s = p1 != null ? p1 : app.session;
    if (s == null) return;
    Widget2 w = p0 != null ? p0 : s;
    Widget2 t = w.getTarget();
    if (w instanceof T9Input) textEntry = (T9Input) w;
    else if (t instanceof T9Input) textEntry = (T9Input) t;
    Widget2 old = s.root;
    if (old == w) return;
    s.root = w;
    // -128 tells the old focus it lost it (a text field stops typing), then the new widget and its
    // owners up to the screen that it has it; a widget it leads to (a row's text field) is told too.
    if (old != null) tell(old, w, -128, 0);
    if (s.root != w) return;
    post(w, -128, 1, w);
    if (t != null && t != w && s.root == w) tell(t, w, -128, 1);
    // A text field took or left the focus: the soft key in text-entry mode follows.
    updateClearKey();
  }

  /** Map a device key to a logical key: 17..26 digits, 1/2 up/down, 3/4 left/right, 5 OK/right soft, 6 back/left soft; FontRegistrar maps 7,13→5 and 9,10,14→6. */
  public static void registerHandler(int key, int action, GameSession2 p2) {
    // The session may still be under construction here (FontRegistrar runs inside MainMenu's).
    if (key >= 0 && key < keyAliases.length) keyAliases[key] = action;
  }

  /** Deliver an event to `target.canDrop(src, type, arg)` and let it bubble to the screen's `handleEvent` (-110 text changed, -111 list moved, -115..-118 unit links, -122 group focus). ScrollHandler's `send(null, 31, n, screen)` posts to a screen (BaseState case 31). */
  public static void post(Widget2 src, int type, int arg, Widget2 target) {
    deliver(src, type, arg, target);
  }

  public static void send(Widget2 src, int type, int arg, Widget2 target) { post(src, type, arg, target); }

  public static void sendEvent(Widget2 src, int type, int arg, Widget2 target) { post(src, type, arg, target); }

  /** Move the insertion point `charCount` by delta and place the caret (+1 commits the pending letter, -1 after delete, 0 reposition). */
  public static void setDepth(int delta, T9Input p1) {
    T9Input t = p1;
    int n = length(t.text.chars);
    t.charCount += delta;
    if (t.charCount > n) t.charCount = n;
    if (t.charCount < 0) t.charCount = 0;
    if (t.caret == null || t.caretLabel == null) return;
    // The caret stands after the committed letters and a pending multi-tap letter: the label's x
    // plus their width in the label's font.
    int shown = t.charCount + (t.commitTimer > 0 && t.charCount < n ? 1 : 0);
    PackedText head = new PackedText();
    setChars(t.text.chars, 0, shown, head);
    int x = t.caretLabel.posX + (t.caretLabel.image != null ? width(head, t.caretLabel.image) : 0);
    setPosition((short) x, t.caret.posY, t.caret);
  }

  /** The command receiver (`state.context`, an Engine2): ToggleBase cheats send 219, -68, -69; MainMenu boot sends -72. */
  public static Controller commandTarget() {
    return ((MainMenu) app.session).state.context;
  }

  public static Controller activeView() { return commandTarget(); }

  public static Controller getController() { return commandTarget(); }

  /** Redisplay the edited text (copy `text` into the label and re-lay it out). */
  public static void attach(T9Input p0) {
    if (p0.caretLabel != null) setText(new PackedText(p0.text), true, p0.caretLabel);
  }

  /** Show a soft key / list item pressed (`key != -121`). */
  public static void setPressed(boolean p0, ComponentRef p1) {
    if (p1 != null) setPressed(p0, p1.widget);
  }

  /** Show a soft key / list item pressed (`key != -121`). */
  public static void setPressed(boolean p0, Actor2 p1) {
    Actor2 a = p1;
    if (a == null) return;
    if (p0) {
      // Only a shown, usable button can be pressed; it stays held until its release.
      if (!a.visible || !a.attached) return;
      if (heldButton != null && heldButton != a && !isSelectedRow(heldButton)) setHighlight(false, heldButton);
      heldButton = a;
      setHighlight(true, a);
      return;
    }
    // A release activates only the button its press held (-125 with 0); a list row stays lit while
    // it is the list's selection. A soft key outside the widget tree reports through the focus.
    if (heldButton != a) return;
    heldButton = null;
    if (!isSelectedRow(a)) setHighlight(false, a);
    // While a popup is shown, a button closes it, and the popup hands the button's command to its
    // screen once it has slid out.
    ActorBase popup = ((MainMenu) app.session).state.particles.target;
    if (popup != null && popup.state == 4) {
      closeActor(a.size, popup);
      return;
    }
    Widget2 to = a;
    if (!underSession(a) && app.session.root != null) to = app.session.root;
    post(a, -125, 0, to);
  }

  /** Clear the session's 33 pending/held key slots (`session.buffer`) on screen change. */
  public static void clearBuffer(int[] buf, int from, int n) {
    for (int i = from; i < from + n && i < buf.length; i++) buf[i] = 0;
    // The held keys are forgotten, so a held button will get no release.
    if (heldButton != null) {
      if (!isSelectedRow(heldButton)) setHighlight(false, heldButton);
      heldButton = null;
    }
  }

  /** Character for the current multi-tap press (`keyMap.chars[cursorPos]`, upper-cased when shifted; the key's digit when numericOnly). */
  public static short keyChar(T9Input p0) {
    if (p0.numericOnly) return (short) ('0' + p0.lastKeyCode - 17);
    short c = p0.keyMap.chars[p0.cursorPos];
    if (p0.shifted) c = (short) Character.toUpperCase((char) c);
    return c;
  }

  /** Global hook for events -128,-127,-126,-125,-122 before a screen's switch; HomeScreen relays -127 to the inner list item with it (likely). */
  public static void notifyEvent(Widget2 p0, int type, int arg) {
    // A row's look changed (-127 lit, -126 usable): redraw it. Screens add their own handling.
    if (p0 != null && (type == -127 || type == -126)) invalidate(p0);
  }

  public static void handle(Widget2 p0, int type, int arg) { notifyEvent(p0, type, arg); }

  /** The active text-entry object. */
  public static T9Input textInput() {
    if (textEntry == null) textEntry = new T9Input();
    return textEntry;
  }

  /** Character code for an unhandled command -121..-81 (PanelScreen then types it). */
  public static int charForKey(int cmd) {
    int i = cmd + 121;
    return i >= 0 && i < COMMAND_CHARS.length() ? COMMAND_CHARS.charAt(i) : ' ';
  }

  /** Re-parent: detach from the current owner and append to `parent`; null only detaches. */
  public static void attach(ClipGroup parentOrNull, Widget2 p1) {
    if (p1 == null) return;
    // Taking away the focused widget, or a group around it, gives the focus back to the session.
    GameSession2 s = app != null ? app.session : null;
    if (parentOrNull == null && s != null && p1 != s && isWithin(s.root, p1)) setFocus(s, s);
    add(parentOrNull, p1);
  }

  public static void bindOwner(Widget2 p0, ClipGroup owner) { bringToFront(p0, owner); }

  /** MenuScreen3's `bindOwner((MainMenu) session, session)`: the session takes the focus back. */
  public static void bindOwner(Widget2 p0, GameSession2 p1) { setFocus(p0, p1); }

  public static void attach(ItemGroup p0) { relayout(p0); }

  /** LabelView:39 `attach(slot, parent)`; purpose unclear (guess: put the label in a layer/slot of parent). */
  public static void attach(int slot, Widget2 parent) {
    // LabelView's content goes into the box of the popup being shown, as LevelScene does with
    // setParent(mainLayer, thirdLayer) (guess).
    ActorBase popup = ((MainMenu) app.session).state.particles.target;
    if (popup != null && popup.mainLayer != null && popup.mainLayer != parent) attach(popup.mainLayer, parent);
  }

  /** Insert one character. */
  public static void insertChar(int at, short ch, PackedText p2) {
    int n = length(p2.chars);
    if (at < 0) at = 0;
    if (at > n) at = n;
    short[] c = new short[n + 2];
    System.arraycopy(p2.chars, 0, c, 0, at);
    c[at] = ch;
    System.arraycopy(p2.chars, at, c, at + 1, n - at);
    p2.chars = c;
  }

  public static void attach(BaseState p0) { redrawScreen(p0); }

  public static void attach(ItemGroup p0, ResultScreen p1) { bindMenu(p0, p1); }

  public static void setDepth(int p0, GameStage p1) { resetStage(p0, p1); }

  /** Show a message popup built from a ParamBlock. */
  public static void post(ParamBlock p0) {
    if (p0 == null) return;
    // A message box queued for the popup handler; `health` is the command the owner screen gets
    // when it closes (-76 by default).
    LabelView box = new LabelView(p0.pos != null ? p0.pos : new PackedText(), p0.layer);
    box.index = p0.health;
    setModel(box, ((MainMenu) app.session).state.particles.scrollState);
    play((Listener) ((MainMenu) app.session).state.particles);
  }

  public static void addTo(Widget2 p0, GameSession2 p1) { setFocus(p0, p1); }

  public static void enter(Widget2 p0, GameSession2 p1) { setFocus(p0, p1); }

  public static void focus(Widget2 p0, GameSession2 p1) { setFocus(p0, p1); }

  public static void show(Widget2 p0, GameSession2 p1) { setFocus(p0, p1); }

  /** Type one character into the active text entry. */
  public static void insertChar(short ch, T9Input p1) {
    T9Input t = p1;
    if (t == null || length(t.text.chars) >= t.maxLength) return;
    // A pending multi-tap letter is committed first; the new character is committed at once.
    if (t.commitTimer > 0) {
      t.commitTimer = -1;
      setDepth(1, t);
      if (t.caretLabel != null) setActive(false, t.caretLabel);
    }
    insertChar(t.charCount, ch, t.text);
    attach(t);
    setDepth(1, t);
    post(t, -110, 1, t);
  }

  // ---- section 4 ----

  /** Take a widget out of its owner's child list, redrawing its old area; owner and parent (next sibling) are cleared. */
  public static void unlinkChild(Widget2 w) {
    ClipGroup g = w.owner;
    if (g != null) {
      invalidate(w);
      Widget2 prev = null;
      for (Widget2 c = g.firstChild; c != null; prev = c, c = c.parent) {
        if (c == w) {
          if (prev == null)
            g.firstChild = w.parent;
          else
            prev.parent = w.parent;
          if (g.lastChild == w)
            g.lastChild = prev;
          break;
        }
      }
    }
    w.owner = null;
    w.parent = null;
  }

  public static void add(ClipGroup groupOrNull, Scroller p1) { attachScroller(groupOrNull, p1); }

  public static void setPosition(ContainerNode p0, int pos) { play(p0, pos); }

  /** Show/hide a widget (Widget2 code 5). The engine had typed variants (ClipGroup, ResourceSlot, Cell: `setGroupVisible`, `setSlotVisible`, `setCellVisible`, `showCell`; TowerUnit and GameScreen2 also use two names), one method serves all. PanelScreen's `Core.setEnabled(true, (Widget2) ref.widget)` belongs here (its two names are swapped). */
  public static void setVisible(boolean p0, Widget2 p1) {
    if (p1 == null || p1.visible == p0) return;
    if (p0) {
      p1.visible = true;
      invalidate(p1);
    } else {
      invalidate(p1);
      p1.visible = false;
    }
  }

  public static void setActive(boolean p0, Widget2 p1) { setVisible(p0, p1); }

  public static void setCellVisible(boolean p0, Widget2 p1) { setVisible(p0, p1); }

  public static void setGroupVisible(boolean p0, Widget2 p1) { setVisible(p0, p1); }

  public static void setSelected(boolean p0, Widget2 p1) { setVisible(p0, p1); }

  public static void setSlotVisible(boolean p0, Widget2 p1) { setVisible(p0, p1); }

  public static void setWidgetVisible(boolean p0, Widget2 p1) { setVisible(p0, p1); }

  public static void showCell(boolean p0, Widget2 p1) { setVisible(p0, p1); }

  /** Set posX/posY (Widget2 code 1); the old and new areas must be redrawn. */
  public static void setPosition(short x, short y, Widget2 p2) {
    if (p2.posX == x && p2.posY == y) return;
    invalidate(p2);
    p2.posX = x;
    p2.posY = y;
    invalidate(p2);
  }

  public static void move(short x, short y, Widget2 p2) { setPosition(x, y, p2); }

  public static void moveTo(short x, short y, Widget2 p2) { setPosition(x, y, p2); }

  public static void setOffset(short x, short y, Widget2 p2) { setPosition(x, y, p2); }

  /** Set width/height (Widget2 code 2); the area must be redrawn. */
  public static void setSize(short w, short h, Widget2 p2) {
    if (p2.width == w && p2.height == h) return;
    invalidate(p2);
    p2.width = w;
    p2.height = h;
    invalidate(p2);
    // the resize hook (a wrapped TileDrawable re-wraps its lines)
    p2.onHide();
  }

  public static void place(short w, short h, Widget2 p2) { setSize(w, h, p2); }

  public static void bindView(ClipGroup parentOrNull, Widget2 p1) { attach(parentOrNull, p1); }

  public static void setParent(ClipGroup parentOrNull, Widget2 p1) { attach(parentOrNull, p1); }

  /** n-th child of a group, or part n of a list row (GameScreen5 names the row form `getPart`, HomeScreen uses `child` for both). */
  public static Widget2 child(int n, ClipGroup p1) {
    Widget2 child = p1.firstChild;
    for (int i = 0; i < n && child != null; i++)
      child = child.parent;
    return n < 0 ? null : child;
  }

  public static Widget2 childAt(int n, ClipGroup p1) { return child(n, p1); }

  public static Widget2 elementAt(int n, ClipGroup p1) { return child(n, p1); }

  public static Widget2 get(int n, ClipGroup p1) { return child(n, p1); }

  public static Widget2 getChild(int n, ClipGroup p1) { return child(n, p1); }

  /** n-th child of a group, or part n of a list row (GameScreen5 names the row form `getPart`, HomeScreen uses `child` for both). */
  public static Widget2 child(int n, Actor2 row) {
    return child(n, (ClipGroup) row);
  }

  public static Widget2 childAt(int n, Actor2 row) { return child(n, row); }

  public static Widget2 getPart(int n, Actor2 row) { return child(n, row); }

  /** Append a child to a group or list row while building (a different member from the re-parent call: T9Input, HomeScreen, LevelScene and LoadingLabel use both). */
  public static void add(ClipGroup parent, Widget2 child) {
    // A widget is in one list only: it leaves its current owner first (re-adding moves it last).
    if (child.owner != null || parent == null)
      unlinkChild(child);
    if (parent == null) return;
    child.parent = null;
    if (parent.lastChild == null)
      parent.firstChild = child;
    else
      parent.lastChild.parent = child;
    parent.lastChild = child;
    child.owner = parent;
    invalidate(child);
  }

  public static void addChild(ClipGroup parent, Widget2 child) { add(parent, child); }

  public static void addLabel(ClipGroup parent, Widget2 child) { add(parent, child); }

  public static void addSlot(ClipGroup parent, Widget2 child) { add(parent, child); }

  /** Append a child to a group or list row while building (a different member from the re-parent call: T9Input, HomeScreen, LevelScene and LoadingLabel use both). */
  public static void add(Actor2 parent, Widget2 child) {
    add((ClipGroup) parent, child);
  }

  public static void addLabel(Actor2 parent, Widget2 child) { add(parent, child); }

  /** Mark the widget's area dirty (adds rects to `Core.screen`); `notifyCodec(IntArrayCodec)` after a chunk change is this call (likely). */
  public static void invalidate(Widget2 p0) {
    FrameRenderer screen = Engine.screen;
    if (p0 == null || screen == null || app == null || app.session == null) return;
    GameSession2 session = app.session;
    if (p0 == session) {
      // the root covers the whole screen
      addDirtyRect((short) 0, (short) 0, (short) screen.widths[0], (short) screen.widths[1], screen);
      return;
    }
    if (!p0.visible) return;
    int x = p0.posX;
    int y = p0.posY;
    Widget2 top = p0;
    for (ClipGroup g = p0.owner; g != null; g = g.owner) {
      if (!g.visible) return;
      // A scrolling panel draws its content itself, not where the tree puts it: it is redrawn whole.
      if (g instanceof ScrollingPanel) {
        invalidate(g);
        return;
      }
      x += g.posX - g.offsetX;
      y += g.posY - g.offsetY;
      top = g;
    }
    if (top != session) return;
    // clip to the screen
    int x1 = x + p0.width;
    int y1 = y + p0.height;
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x1 > screen.widths[0]) x1 = screen.widths[0];
    if (y1 > screen.widths[1]) y1 = screen.widths[1];
    if (x1 > x && y1 > y)
      addDirtyRect((short) x, (short) y, (short) (x1 - x), (short) (y1 - y), screen);
  }

  public static void notifyCodec(Widget2 p0) { invalidate(p0); }

  public static void redraw(Widget2 p0) { invalidate(p0); }

  public static void refreshWidget(Widget2 p0) { invalidate(p0); }

  /** Set a list item's or soft-key button's attached/enabled flag (ListMenu skips unattached items; new rows need true). The uncast ViewNode call; the `(Widget2)`-cast call beside it is `setVisible`. ViewNode is read as Actor2 in BaseState, LevelScene and BattleScreen. */
  public static void setSelected(boolean p0, Slot p1) {
    // The loading/popup overlay: it covers the screen, so all is redrawn.
    if (p1 == null || p1.visible == p0) return;
    p1.visible = p0;
    if (app != null && app.session != null)
      invalidate((Widget2) app.session);
  }

  public static void setVisible(boolean p0, Slot p1) { setSelected(p0, p1); }

  /** The item flag on a list row or soft-key button (`attached`; ListMenu skips unattached rows, new rows need true): the uncast Actor2 (ViewNode) call; the `(Widget2)`-cast call beside it is `setVisible`. */
  public static void setSelected(boolean p0, Actor2 p1) {
    if (p1 == null || p1.attached == p0) return;
    p1.attached = p0;
    invalidate(p1);
  }

  public static void setEnabled(boolean p0, Actor2 p1) { setSelected(p0, p1); }

  public static void setActive(boolean p0, Actor2 p1) { setSelected(p0, p1); }

  /** Uncast `setVisible` on an Actor2 is the item flag for rows (BattleScreen:486) and the visibility for ListMenu's arrows: it sets both. */
  public static void setVisible(boolean p0, Actor2 p1) {
    setSelected(p0, p1);
    setVisible(p0, (Widget2) p1);
  }

  /** Set position and size in one call. */
  public static void setBounds(short x, short y, short w, short h, Widget2 p4) {
    boolean resized = p4.width != w || p4.height != h;
    if (!resized && p4.posX == x && p4.posY == y) return;
    invalidate(p4);
    p4.posX = x;
    p4.posY = y;
    p4.width = w;
    p4.height = h;
    invalidate(p4);
    if (resized)
      p4.onHide();
  }

  /** Centre the widget on a point ((88,104) = centre of the 176×208 screen). */
  public static void setOrigin(short cx, short cy, Widget2 p2) {
    setPosition((short) (cx - p2.width / 2), (short) (cy - p2.height / 2), p2);
  }

  public static void centerAt(short cx, short cy, Widget2 p2) { setOrigin(cx, cy, p2); }

  /** Re-link/raise a widget in its owner, always called as `(w, w.owner)` before a redraw. */
  public static void bringToFront(Widget2 p0, ClipGroup owner) {
    // MenuScreen3 calls it as (session, session): the session takes the focus back.
    if (p0 == owner && owner == app.session) {
      setFocus(p0, app.session);
      return;
    }
    if (owner == null || p0.owner != owner || owner.lastChild == p0) return;
    add(owner, p0);
  }

  public static void link(Widget2 p0, ClipGroup owner) { bringToFront(p0, owner); }

  /** Label overload distinct from `setVisible` (callers cast labels to `(Widget2)` to reach the latter): T9Input turns it on while a multi-tap letter is pending, DualPlayerScreen:283 turns a body label off (guess: hide/highlight a label). */
  public static void setActive(boolean p0, TileDrawable p1) {
    // Marks the label's pending multi-tap letter (its last character); the text drawing reads
    // the mark from `looping`.
    if (p1.looping == p0) return;
    p1.looping = p0;
    invalidate(p1);
  }

  /** Configure a ScrollingPanel: bounds from `bounds`, anchor = content, speed/direction/range/marginX. */
  public static void initScroll(Widget2 content, ClipGroup bounds, int speed, int dir, int range, int margin, ScrollingPanel p6) {
    setBounds(bounds.posX, bounds.posY, bounds.width, bounds.height, p6);
    p6.anchor = content;
    p6.speed = speed;
    p6.direction = dir;
    p6.range = range;
    p6.marginX = margin;
    p6.state = 0;
  }

  /** Reset scrollX/Y and wrapOffset to the start. */
  public static void rewind(ScrollingPanel p0) {
    // The anchor starts where the panel draws it unscrolled (x relative to the panel); a wrapping
    // copy follows one period (anchor size plus the gap) behind.
    int gap = p0.range * p0.speed / 1024;
    p0.scrollX = (p0.direction == 0 || p0.direction == 2) ? -p0.posX : 0;
    p0.scrollY = 0;
    p0.wrapOffsetX = 0;
    p0.wrapOffsetY = 0;
    if (p0.anchor != null && p0.direction == 0)
      p0.wrapOffsetX = p0.scrollX - (p0.anchor.width + gap);
    if (p0.anchor != null && p0.direction == 1)
      p0.wrapOffsetY = p0.scrollY - (p0.anchor.height + gap);
    p0.forward = true;
    p0.pendingStart = true;
    p0.phaseTicks = 0;
    p0.tickCounter = 0;
    invalidate(p0);
  }

  /** Recompute the content size. */
  public static void refresh(ScrollingPanel p0) {
    // A text anchor is measured from its text: one line's width, or its lines' height when wrapped.
    if (!(p0.anchor instanceof TileDrawable)) return;
    TileDrawable text = (TileDrawable) p0.anchor;
    if (text.image == null) return;
    if (text.visible4)
      setSize(text.width, (short) (text.frameCount * lineHeight(text.image)), text);
    else
      setSize((short) width(text.clip, text.image), text.height, text);
  }

  /** Re-lay out a scroll group after its size/arrows change. */
  public static void relayout(ItemGroup p0) {
    // Shows the scroll arrows when the body's content does not fit: `first` while more lies
    // below, `second` while more lies above (as ListMenu.updateIndicators). The items go into the
    // body first (a layout loads them into the group itself).
    intoBody(p0);
    ClipGroup body = p0.parent2 != null ? p0.parent2 : p0;
    int top = body.offsetY;
    int bottom = 0;
    Widget2 text = p0.count > 0 && p0.items != null ? (Widget2) p0.items[0] : null;
    if (text instanceof TileDrawable && ((TileDrawable) text).image != null) {
      // a text body scrolls by lines
      TileDrawable t = (TileDrawable) text;
      int line = lineHeight(t.image);
      top = t.startIndex * line;
      bottom = t.frameCount * line;
    } else if (p0.count > 0 && p0.items != null) {
      for (int i = 0; i < p0.count; i++) {
        Widget2 item = (Widget2) p0.items[i];
        if (item != null && item.posY + item.height > bottom) bottom = item.posY + item.height;
      }
    } else {
      for (Widget2 c = body.firstChild; c != null; c = c.parent)
        if (c.posY + c.height > bottom) bottom = c.posY + c.height;
    }
    if (p0.first != null)
      setVisible(top + body.height < bottom, (Widget2) p0.first);
    if (p0.second != null)
      setVisible(top > 0, (Widget2) p0.second);
    invalidate((Widget2) p0);
  }

  /** FormScreen's `Core.invalidate(ItemGroup)`: the same re-layout. */
  public static void invalidate(ItemGroup p0) { relayout(p0); }

  /** Decide whether it must scroll (`enabled`). */
  public static void update(ScrollingPanel p0) {
    Widget2 a = p0.anchor;
    if (a == null)
      p0.enabled = false;
    else if (p0.direction == 1 || p0.direction == 3)
      p0.enabled = a.height > p0.height - p0.marginX;
    else
      p0.enabled = a.width > p0.width - p0.marginX;
  }

  /** Build/measure the label box of a LabelView/LoadingLabel. */
  public static void layoutLabel(LabelView p0) {
    // The message keeps its layout place and gets the box width less its left margin on both
    // sides, so its text wraps to the box before it is set (setup then makes the box text + 8 high).
    ClipGroup box = p0.mainLayer;
    TileDrawable text = p0.sprite;
    if (box == null || text == null) return;
    setSize((short) (box.width - 2 * text.posX), text.height, text);
  }

  /** Set the panel's content (`anchor`) and parent it. */
  public static void setContent(ScrollingPanel p0, Widget2 p1) {
    p0.anchor = p1;
    add(p0, p1);
  }

  /** Switch a group on/off (BattleScene, next to a separate `setGroupVisible`). */
  public static void setOwnerActive(boolean p0, ClipGroup p1) {
    if (p1 != null)
      setVisible(p0, p1);
  }

  /** Is target the item or inside it (pointer hit test, ListMenu:122). */
  public static boolean contains(Widget2 target, Widget2 item) {
    for (Widget2 w = target; w != null; w = w.owner)
      if (w == item) return true;
    return false;
  }

  /** Move all children of a group. */
  public static void shiftChildren(short dx, short dy, ClipGroup p2) {
    if (dx == 0 && dy == 0) return;
    for (Widget2 c = p2.firstChild; c != null; c = c.parent)
      setPosition((short) (c.posX + dx), (short) (c.posY + dy), c);
  }

  public static Widget2 childAt(int i, ItemGroup group) { return item(i, group); }

  public static void addChild(ItemGroup p0, Widget2 row, int index, int gap) { insert(p0, row, index, gap); }

  public static void add(DataChunk p0, Cell p1) { setImage(p0, p1); }

  public static void link(DataChunk p0, Cell p1) { setImage(p0, p1); }

  public static Object childAt(int n, Frame p1) { return resource(n, p1); }

  public static void invalidate(BaseState p0) { redrawScreen(p0); }

  public static void relayout(BaseState p0) { redrawScreen(p0); }

  /** Switch a screen's active state (guess: enables its input/soft keys). */
  public static void setActive(boolean p0, BaseState p1) {
    // The screen's `active` flag: applyKey shows the right soft key with it.
    p1.active = p0;
  }

  public static void add(ItemGroup p0, ResultScreen p1) { bindMenu(p0, p1); }

  public static void add(ClipGroup p0, BaseState p1) { setBackground(p0, p1); }

  public static void setVisible(boolean p0, ResultScreen p1) { setupLayout(p0, p1); }

  public static void setActive(boolean p0, GameStage p1) { setStageEnabled(p0, p1); }

  // ---- section 5 ----

  /** A group's scrolled body: `parent2`, or the group itself. Items live in it; its offsetX/offsetY is the scroll. */
  public static ClipGroup bodyOf(ItemGroup g) {
    return g.parent2 != null ? g.parent2 : g;
  }

  /** How far a group's body is scrolled along the group (x when horizontal, else y). */
  public static int scrollPos(ItemGroup g) {
    ClipGroup b = bodyOf(g);
    return g.horizontal ? b.offsetX : b.offsetY;
  }

  /** How far the body can scroll: the shown items' extent past the body's size, or 0. */
  public static int scrollMax(ItemGroup g) {
    ClipGroup b = bodyOf(g);
    int size = g.horizontal ? b.width : b.height;
    int end = 0;
    for (int i = 0; i < g.count; i++) {
      Widget2 w = item(i, g);
      if (w == null || !w.visible) continue;
      int e = g.horizontal ? w.posX + w.width : w.posY + w.height;
      if (e > end) end = e;
    }
    return size > 0 && end > size ? end - size : 0;
  }

  /** Scroll a group's body to pos (kept within 0..scrollMax), redraw it and update the arrows. */
  public static void scrollGroup(int pos, ItemGroup g) {
    int max = scrollMax(g);
    if (pos > max) pos = max;
    if (pos < 0) pos = 0;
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
    if (size > 0 && end > pos + size) pos = end - size;
    if (start < pos) pos = start;
    scrollGroup(pos, g);
  }

  /** Up/down (left/right) on a group: a list moves its selection; a plain group scrolls its text one line (item 0, a label of several lines) or its body one row (the first item's size, or 13 px). False when nothing moved, so the key goes on to the screen. */
  public static boolean moveInGroup(int dir, ItemGroup g) {
    if (!(g instanceof ListMenu)) {
      TileDrawable t = scrolledText(g);
      if (t != null) {
        int start = t.startIndex + dir;
        if (start < 0 || start > lastStartLine(t, g)) return false;
        t.startIndex = (short) start;
        invalidate(t);
        g.updateIndicators();
        return true;
      }
      intoBody(g);
      int pos = scrollPos(g);
      Widget2 first = item(0, g);
      ClipGroup b = bodyOf(g);
      int step = first == null ? 0 : g.horizontal ? first.width : first.height;
      if (step <= 0 || step >= (g.horizontal ? b.width : b.height)) step = 13;
      scrollGroup(pos + dir * step, g);
      return scrollPos(g) != pos;
    }
    ListMenu l = (ListMenu) g;
    if (l.count <= 0) return false;
    int old = l.selected;
    if (old < 0 || old >= l.count) {
      // Nothing selected yet: the first usable row is chosen.
      for (int i = 0; i < l.count; i++) {
        if (isUsable(i, l)) {
          setup(i, true, true, true, l);
          return true;
        }
      }
      return false;
    }
    l.moveBy(dir);
    return l.selected != old;
  }

  /** The text a plain group scrolls by lines (its item 0, a label of several lines), or null. */
  public static TileDrawable scrolledText(ItemGroup g) {
    Widget2 w = g instanceof ListMenu ? null : item(0, g);
    if (!(w instanceof TileDrawable)) return null;
    TileDrawable t = (TileDrawable) w;
    return t.image != null && t.frameCount > 1 && lineHeight(t.image) > 0 ? t : null;
  }

  /** The last first line of a scrolled text: its lines past those the body shows. */
  public static int lastStartLine(TileDrawable t, ItemGroup g) {
    int shown = bodyOf(g).height / lineHeight(t.image);
    int max = t.frameCount - (shown > 0 ? shown : 1);
    return max > 0 ? max : 0;
  }

  /** Items not yet in the group's body (loaded before `parent2` was set) move into it. */
  public static void intoBody(ItemGroup g) {
    ClipGroup b = bodyOf(g);
    for (int i = 0; i < g.count; i++) {
      Widget2 w = item(i, g);
      if (w != null && w.owner != b && !isWithin(b, w)) add(b, w);
    }
  }

  /** Re-lay out a scroll group after its body, size or arrows changed: the items go into the body, the scroll is kept in range and the arrows follow. */
  public static void refreshGroup(ItemGroup g) {
    intoBody(g);
    scrollGroup(scrollPos(g), g);
    invalidate((Widget2) g);
  }

  /** Put w at position pos of a group (growing it) and into the group's body; a different item that was there leaves the body. */
  public static void putItem(Widget2 w, int pos, ItemGroup g) {
    if (g == null || w == null || pos < 0) return;
    if (g.items == null || pos >= g.items.length) setCapacity(pos + 1, g);
    Object old = g.items[pos];
    g.items[pos] = w;
    if (g.count <= pos) g.count = pos + 1;
    if (old != w && old instanceof Widget2 && !isItem((Widget2) old, g)) leaveBody((Widget2) old, g);
    if (w.owner != bodyOf(g)) add(bodyOf(g), w);
  }

  /** Make row i a list's selection (selected, previous and cursor) and scroll it into view; returns the old selection. */
  public static int pick(int i, ListMenu l) {
    int old = l.selected;
    l.selected = l.previous = l.cursor = i;
    showItem(i, l);
    l.updateIndicators();
    return old;
  }

  /** Light or unlight a row or soft key (`pressed`; Actor2 draws a bar behind a lit one): redraw it and tell it and its owners (-127: 1 lit, 0 not). LevelScene/HomeScreen's setEnabled(boolean, boolean, boolean, Actor2) is this with its first flag. */
  public static void setHighlight(boolean on, Actor2 row) {
    if (row == null || row.pressed == on) return;
    row.pressed = on;
    invalidate(row);
    post(row, -127, on ? 1 : 0, row);
  }

  /** row is the selection of the nearest list around it. */
  public static boolean isSelectedRow(Actor2 row) {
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
    return w != null && (!(w instanceof Actor2) || ((Actor2) w).attached);
  }

  /** w is one of the group's first `count` items. */
  public static boolean isItem(Widget2 w, ItemGroup g) {
    for (int i = 0; i < g.count; i++)
      if (g.items[i] == w) return true;
    return false;
  }

  /** An item taken out of a group leaves the group's body (if it is there). */
  public static void leaveBody(Widget2 w, ItemGroup g) {
    if (w.owner == bodyOf(g)) attach((ClipGroup) null, w);
  }

  /** Item i of a group (`items[i]`). */
  public static Widget2 item(int i, ItemGroup group) {
    if (group == null || group.items == null || i < 0 || i >= group.items.length) return null;
    return (Widget2) group.items[i];
  }

  public static Widget2 getEntry(int i, ItemGroup group) { return item(i, group); }

  public static Widget2 itemAt(int i, ItemGroup group) { return item(i, group); }

  public static Actor2 rowAt(int i, ItemGroup group) { return (Actor2) item(i, group); }

  /** Row i of a list: the same item, typed as the list row it is. */
  public static Actor2 item(int i, ListMenu list) { return (Actor2) item(i, (ItemGroup) list); }

  public static Actor2 focusedView(int i, ListMenu list) { return item(i, list); }

  public static Actor2 getItem(int i, ListMenu list) { return item(i, list); }

  public static Actor2 itemAt(int i, ListMenu list) { return item(i, list); }

  /** Insert a row at index with a vertical gap/anchor (0, 1, 2, 6). */
  public static void insert(ItemGroup p0, Widget2 row, int index, int gap) {
    ItemGroup g = p0;
    if (g == null || row == null) return;
    if (index < 0) index = 0;
    if (index > g.count) index = g.count;
    if (g.items == null || g.count >= g.items.length) setCapacity(g.count + 4, g);
    for (int i = g.count; i > index; i--) g.items[i] = g.items[i - 1];
    g.items[index] = row;
    g.count++;
    add(bodyOf(g), row);
    // Stacked along the group: gap pixels after the previous item's end; later items move along by
    // the room it takes.
    Widget2 prev = item(index - 1, g);
    int at = gap + (prev == null ? 0 : g.horizontal ? prev.posX + prev.width : prev.posY + prev.height);
    moveAlong(at, row, g);
    int room = gap + (g.horizontal ? row.width : row.height);
    for (int i = index + 1; i < g.count; i++) {
      Widget2 w = item(i, g);
      if (w != null) moveAlong((g.horizontal ? w.posX : w.posY) + room, w, g);
    }
  }

  public static void layout(ItemGroup p0, Widget2 row, int index, int gap) { insert(p0, row, index, gap); }

  /** Select item i with three behaviour flags (focus/scroll/notify), setting `selected`/`previous`. */
  public static void setup(int i, boolean p1, boolean p2, boolean p3, ListMenu p4) {
    // p1: the row takes the focus; p2: the list posts -111 (selection changed); p3: apply even when
    // row i is already the selection (ListMenu.moveSelection passes false, so a key that cannot
    // move the selection does nothing).
    ListMenu l = p4;
    if (l == null || i < 0 || i >= l.count) return;
    if (!p3 && i == l.selected) return;
    int old = pick(i, l);
    Widget2 w = item(i, l);
    if (p1 && w != null) setFocus(w, app.session);
    Widget2 was = old != i ? item(old, l) : null;
    if (was instanceof Actor2) setHighlight(false, (Actor2) was);
    if (w instanceof Actor2) {
      Actor2 row = (Actor2) w;
      if (row.pressed) post(row, -127, 1, row);
      else setHighlight(true, row);
    }
    if (p2) post(l, -111, i, l);
  }

  public static void openFrame(int i, boolean p1, boolean p2, boolean p3, ListMenu p4) { setup(i, p1, p2, p3, p4); }

  public static void resetMenu(int i, boolean p1, boolean p2, boolean p3, ListMenu p4) { setup(i, p1, p2, p3, p4); }

  public static void select(int i, boolean p1, boolean p2, boolean p3, ListMenu p4) { setup(i, p1, p2, p3, p4); }

  public static void selectItem(int i, boolean p1, boolean p2, boolean p3, ListMenu p4) { setup(i, p1, p2, p3, p4); }

  /** Put an item at a position after `setCapacity` (LevelScene's `setItem` takes the reversed order). */
  public static void insert(ItemGroup p0, Actor2 p1, int pos) {
    putItem(p1, pos, p0);
    setVisible(true, (Widget2) p1);
  }

  public static void insertRow(ItemGroup p0, Actor2 p1, int pos) { insert(p0, p1, pos); }

  public static void setItem(ItemGroup p0, Actor2 p1, int pos) { insert(p0, p1, pos); }

  /** Put an item at a position after `setCapacity` (LevelScene's `setItem` takes the reversed order). */
  public static void insert(int pos, Actor2 p1, ListMenu p2) {
    insert((ItemGroup) p2, p1, pos);
  }

  public static void setItem(int pos, Actor2 p1, ListMenu p2) { insert(pos, p1, p2); }

  /** Restore the saved selection on refresh (mode 0, 3 or 4; flag 1). */
  public static void configurePanel(ListMenu p0, int mode, int row, int flag) {
    // The saved row is selected again (and lit) without taking the focus; sendBack focuses it.
    // mode and flag are not used (guess: 0/3/4 and 1 named a layout variant).
    ListMenu l = p0;
    if (l == null || l.count <= 0) return;
    int i = row >= 0 && row < l.count ? row : 0;
    if ((l.wrapMode & 1) != 0 && !isUsable(i, l)) {
      for (int j = 0; j < l.count; j++) {
        if (isUsable(j, l)) {
          i = j;
          break;
        }
      }
    }
    setup(i, false, false, true, l);
  }

  public static void bindFrame(ListMenu p0, int mode, int row, int flag) { configurePanel(p0, mode, row, flag); }

  public static void scheduleIndex(ListMenu p0, int mode, int row, int flag) { configurePanel(p0, mode, row, flag); }

  public static void select(ListMenu p0, int mode, int row, int flag) { configurePanel(p0, mode, row, flag); }

  /** Set the item count / array size. */
  public static void setCapacity(int n, ItemGroup p1) {
    ItemGroup g = p1;
    if (n < 0) n = 0;
    Object[] old = g.items;
    Object[] a = new Object[n];
    int keep = old == null ? 0 : Math.min(n, old.length);
    for (int i = 0; i < keep; i++) a[i] = old[i];
    g.items = a;
    if (g.count > n) g.count = n;
    // Items cut off leave the body.
    for (int i = keep; old != null && i < old.length; i++)
      if (old[i] instanceof Widget2 && !isItem((Widget2) old[i], g)) leaveBody((Widget2) old[i], g);
    if (g instanceof ListMenu && ((ListMenu) g).selected >= n) {
      ListMenu l = (ListMenu) g;
      l.selected = l.previous = -1;
    }
  }

  public static void setItemCount(int n, ItemGroup p1) { setCapacity(n, p1); }

  /** Remove item i and shift the rest down. */
  public static void remove(ItemGroup p0, int i) {
    ItemGroup g = p0;
    if (g == null || i < 0 || i >= g.count) return;
    Widget2 w = item(i, g);
    for (int j = i; j < g.count - 1; j++) g.items[j] = g.items[j + 1];
    g.items[--g.count] = null;
    if (w != null) {
      // The items after it close up the room it leaves; it is hidden and leaves the body.
      Widget2 next = item(i, g);
      int room = next == null ? 0 : g.horizontal ? next.posX - w.posX : next.posY - w.posY;
      for (int j = i; room > 0 && j < g.count; j++) {
        Widget2 v = item(j, g);
        if (v != null) moveAlong((g.horizontal ? v.posX : v.posY) - room, v, g);
      }
      setVisible(false, w);
      leaveBody(w, g);
    }
    if (g instanceof ListMenu) {
      ListMenu l = (ListMenu) g;
      if (l.selected > i || l.selected >= l.count) l.selected--;
      l.previous = l.selected;
      l.cursor = l.selected < 0 ? 0 : l.selected;
    }
    scrollGroup(scrollPos(g), g);
  }

  public static void removeItem(ItemGroup p0, int i) { remove(p0, i); }

  /** Lay out the items (always 0,0,1). */
  public static void arrange(ListMenu p0, int p1, int p2, int p3) {
    // Shown rows are stacked from (p1, p2) along the list, p3 pixels apart.
    ListMenu l = p0;
    int at = l.horizontal ? p1 : p2;
    for (int i = 0; i < l.count; i++) {
      Widget2 w = item(i, l);
      if (w == null || !w.visible) continue;
      if (l.horizontal) setPosition((short) at, (short) p2, w);
      else setPosition((short) p1, (short) at, w);
      at += p3 + (l.horizontal ? w.width : w.height);
    }
    if (l.selected >= 0) showItem(l.selected, l);
    else scrollGroup(scrollPos(l), l);
  }

  public static void layoutMenu(ListMenu p0, int p1, int p2, int p3) { arrange(p0, p1, p2, p3); }

  /** Remove all rows. */
  public static void clear(ItemGroup p0) {
    ItemGroup g = p0;
    for (int i = 0; i < g.count; i++) {
      Widget2 w = item(i, g);
      g.items[i] = null;
      if (w != null) leaveBody(w, g);
    }
    g.count = 0;
    g.cursor = 0;
    if (g instanceof ListMenu) {
      ListMenu l = (ListMenu) g;
      l.selected = l.previous = -1;
    }
    scrollGroup(0, g);
  }

  public static void clearChildren(ItemGroup p0) { clear(p0); }

  /** Row whose command id is `id`, or -1. */
  public static int indexOfItem(ListMenu p0, int id) {
    for (int i = 0; i < p0.count; i++)
      if (p0.items[i] instanceof Actor2 && ((Actor2) p0.items[i]).size == id) return i;
    return -1;
  }

  /** Scroll so row n is visible (HomeScreen then selects it with `setup`). */
  public static void scrollTo(ListMenu p0, int p1) {
    // Row n becomes the selection quietly (lit, scrolled into view, no events); a following setup
    // announces it.
    ListMenu l = p0;
    if (l == null || p1 < 0 || p1 >= l.count) return;
    int old = pick(p1, l);
    Widget2 was = old != p1 ? item(old, l) : null;
    if (was instanceof Actor2 && ((Actor2) was).pressed) {
      ((Actor2) was).pressed = false;
      invalidate(was);
    }
    Widget2 w = item(p1, l);
    if (w instanceof Actor2 && !((Actor2) w).pressed) {
      ((Actor2) w).pressed = true;
      invalidate(w);
    }
  }

  /** Update the screen after the list selection changed (-111, sendBack); only the screen's own list (`cursor`) sets the saved row (HomeScreen's buttons and group entries are lists too). */
  public static void syncSelection(ListMenu p0, ScrollScreen p1) {
    if (p0 == null || p1 == null) return;
    if (p0.selected >= 0 && (p0 == p1.cursor || p1.cursor == null)) p1.savedFrame = p0.selected;
    p0.updateIndicators();
  }

  /** Set group flags (8 on BattleScreen's category lists). */
  public static void configureGroup(int flags, ItemGroup p1) {
    p1.flags = flags;
  }

  /** Select row n of an ItemGroup (MenuScreen:102, row 1); a list tells its screen (-111), so the row stands as the screen's saved row. */
  public static void select(ItemGroup p0, int p1) {
    if (p0 instanceof ListMenu) {
      setup(p1, false, true, true, (ListMenu) p0);
      return;
    }
    if (p1 < 0 || p1 >= p0.count) return;
    p0.cursor = p1;
    showItem(p1, p0);
  }

  public static void insert(int at, short ch, PackedText p2) { insertChar(at, ch, p2); }

  /** Sync the screen to the list selection. */
  public static void select(ListMenu p0, int p1, HomeScreen p2) {
    if (p2 != null && p1 >= 0) p2.savedFrame = p1;
    syncSelection(p0, p2);
    // A game's row leads to the buttons (its copies are given them by refresh; the template,
    // the first such row, is given them here).
    Actor2 row = p2 == null || p1 < 0 ? null : item(p1, p0);
    if (row != null && row.child == null && p2.grid.rawBytes[p1] != 1)
      row.child = (Widget2) resource(4, p2.layout);
  }

  public static void setItemFlags(boolean p0, boolean p1, boolean p2, Actor2 p3) { setEnabled(p0, p1, p2, p3); }

  /** Select an inventory item (ItemOverlay cheat). */
  public static void select(ActorBase item, ActorList inventory) {
    // The cheat's chosen entry becomes the inventory's current one (`first`, guess).
    for (int i = 0; item != null && i < inventory.items.length; i++) {
      if (inventory.items[i] == item) {
        inventory.first = i;
        return;
      }
    }
  }

  // ---- section 6 ----

  /** The MIDP Graphics of the render target while painting, or null. */
  public static javax.microedition.lcdui.Graphics paintGraphics(Segment seg) {
    return (seg instanceof FrameRenderer) ? ((FrameRenderer) seg).graphics : null;
  }

  /** Copy the segment clip (screen coordinates) to the Graphics clip. */
  public static void syncClip(Segment seg) {
    javax.microedition.lcdui.Graphics g = paintGraphics(seg);
    if (g != null)
      g.setClip(seg.shift, seg.startLen, seg.width < 0 ? 0 : seg.width, seg.height < 0 ? 0 : seg.height);
  }

  public static void setAnchor(ClipGroup parentOrNull, Widget2 p1) { attach(parentOrNull, p1); }

  public static void setAnchor(short cx, short cy, Widget2 p2) { setOrigin(cx, cy, p2); }

  /** Show frame n of an animated slot; must store n in `valueIndex` (draw uses it). Called with `(slot.valueIndex, slot)` to refresh. */
  public static void bind(int n, ResourceSlot p1) {
    p1.valueIndex = n;
    p1.cache = null;
    invalidate(p1);
  }

  public static void applyConfig(int n, ResourceSlot p1) { bind(n, p1); }

  public static void refreshView(int n, ResourceSlot p1) { bind(n, p1); }

  public static void selectFrame(int n, ResourceSlot p1) { bind(n, p1); }

  public static void setFrame(int n, ResourceSlot p1) { bind(n, p1); }

  public static void setFrameIndex(int n, ResourceSlot p1) { bind(n, p1); }

  public static void setSlot(int n, ResourceSlot p1) { bind(n, p1); }

  public static void setSlotIndex(int n, ResourceSlot p1) { bind(n, p1); }

  public static void setSlotState(int n, ResourceSlot p1) { bind(n, p1); }

  /** Draw a 1-px line in an RGB colour (lane dividers, gauge needle). */
  public static void drawPalette(short x0, short y0, short x1, short y1, short[] rgb, Segment p5) {
    javax.microedition.lcdui.Graphics g = paintGraphics(p5);
    if (g == null || rgb == null) return;
    g.setColor(rgb[0] & 255, rgb[1] & 255, rgb[2] & 255);
    g.drawLine(x0 + p5.cursor, y0 + p5.depth, x1 + p5.cursor, y1 + p5.depth);
  }

  public static void drawRow(short x0, short y0, short x1, short y1, short[] rgb, Segment p5) { drawPalette(x0, y0, x1, y1, rgb, p5); }

  /** Give a cell its image (and size); the PngImage form is HomeScreen's. */
  public static void setImage(DataChunk p0, Cell p1) {
    p1.image = p0;
    p1.cache = null;
    if (p0 != null)
      setSize(p0.chunkLength, p0.chunkStart, p1);
    invalidate(p1);
  }

  public static void addEntry(DataChunk p0, Cell p1) { setImage(p0, p1); }

  public static void applyChunk(DataChunk p0, Cell p1) { setImage(p0, p1); }

  public static void bindChunk(DataChunk p0, Cell p1) { setImage(p0, p1); }

  /** Give a cell its image (and size); the PngImage form is HomeScreen's. */
  public static void setImage(PngImage p0, Cell p1) {
    p1.image = p0;
    p1.cache = null;
    if (p0 != null)
      setSize(p0.width, p0.height, p1);
    invalidate(p1);
  }

  /** Draw frame n of a sprite sheet in a box (ResourceSlot) or at a point (ChargingAttack). */
  public static void drawFrame(int frame, Segment p1, short p2, short p3, short p4, short p5, int p6, int p7, short p8, short p9, DataSource p10) {
    // Sprite sheets are blank placeholders: nothing to draw. A sheet without a picture is the
    // medal mark of the career screens: frames 1, 2, 3 are a bronze, silver, gold disc.
    javax.microedition.lcdui.Graphics g = paintGraphics(p1);
    if (p10.valueBuffer != null || frame < 1 || frame > 3 || g == null) return;
    int[] rgb = {0xC07030, 0xC0C0C8, 0xFFC000};
    g.setColor(rgb[frame - 1]);
    int d = Math.min(p4, p5);
    g.fillArc(p2 + p1.cursor + (p4 - d) / 2, p3 + p1.depth + (p5 - d) / 2, d, d, 0, 360);
  }

  /** Draw frame n of a sprite sheet in a box (ResourceSlot) or at a point (ChargingAttack). */
  public static void drawFrame(int frame, Segment p1, short x, short y, boolean flipX, boolean flipY, SpriteFrame p6) {
    // Sprite frames are blank placeholders: nothing to draw.
  }

  /** Set the segment clip (shift, startLen, width, height) and the Graphics clip. */
  public static void setClip(short x, short y, short w, short h, Segment p4) {
    p4.shift = (short) (x + p4.cursor);
    p4.startLen = (short) (y + p4.depth);
    p4.width = w;
    p4.height = h;
    syncClip(p4);
  }

  /** Set a shape's colour (`savedOffsets`) and invalidate. */
  public static void setOffsets(short[] p0, SpriteShapeState p1) {
    if (p0 == null) return;
    short[] rgb = p1.savedOffsets;
    if (rgb[0] == p0[0] && rgb[1] == p0[1] && rgb[2] == p0[2]) return;
    rgb[0] = p0[0];
    rgb[1] = p0[1];
    rgb[2] = p0[2];
    invalidate(p1);
  }

  public static void applyOffsets(short[] p0, SpriteShapeState p1) { setOffsets(p0, p1); }

  /** Draw a glyph cell (9th flag stretches/tiles the middle). */
  public static void drawCell(int cell, Segment p1, short x, short y, short w, short h, boolean p6, boolean p7, boolean tile, boolean p9, GlyphSet p10) {
    // Glyph cells are pictures, blank placeholders; a cell whose values 4-6 give a colour (the
    // notes' cells, GaugeView) is drawn as a plain box of that colour.
    int o = cell << 3;
    if (p10 == null || p10.values == null || o + 6 >= p10.values.length) return;
    short[] v = p10.values;
    if (v[o + 4] != 0 || v[o + 5] != 0 || v[o + 6] != 0)
      drawShape(x, y, w, h, true, v[o + 4], v[o + 5], v[o + 6], p1);
  }

  /** Width of a glyph cell. */
  public static short cellWidth(int cell, GlyphSet p1) {
    // A cell is 8 values: x, y, width, height, ... (GaugeView reads the height at offset 3).
    if (p1 == null || p1.values == null || (cell << 3) + 2 >= p1.values.length) return 0;
    return p1.values[(cell << 3) + 2];
  }

  /** Decode pixel data into an image (DataView). */
  public static void decodeImage(DataChunk header, byte[] pixels, PngImage p2) {
    // Pictures are blank placeholders: only the size is kept (header: chunkLength = width, chunkStart = height).
    if (header == null) return;
    p2.width = header.chunkLength;
    p2.height = header.chunkStart;
  }

  /** Draw an image chunk at x,y with size and two flips. */
  public static void drawChunk(DataChunk p0, short x, short y, short p3, short p4, short w, short h, boolean p7, boolean p8, Segment p9) {
    // Image chunks are blank placeholders: nothing to draw.
  }

  /** Fill a rectangle in an RGB colour. */
  public static void drawShape(short x, short y, short w, short h, boolean fill, short r, short g, short b, Segment p8) {
    javax.microedition.lcdui.Graphics gr = paintGraphics(p8);
    if (gr == null || w <= 0 || h <= 0) return;
    gr.setColor(r & 255, g & 255, b & 255);
    if (fill)
      gr.fillRect(x + p8.cursor, y + p8.depth, w, h);
    else
      gr.drawRect(x + p8.cursor, y + p8.depth, w - 1, h - 1);
  }

  /** Current clip x in local coordinates (`seg.shift`). */
  public static short getClipX(Segment p0) {
    return (short) (p0.shift - p0.cursor);
  }

  public static short clipLeft(Segment p0) { return getClipX(p0); }

  /** Current clip y (`seg.startLen`). */
  public static short getClipY(Segment p0) {
    return (short) (p0.startLen - p0.depth);
  }

  public static short clipTop(Segment p0) { return getClipY(p0); }

  /** Draw every visible child of a group. */
  public static void renderChildren(Segment p0, ClipGroup p1) {
    // The Graphics clip follows the segment clip (GameCanvas sets the segment fields directly).
    syncClip(p0);
    Widget2 child = p1.firstChild;
    while (child != null) {
      Widget2 next = child.parent;
      if (child.visible)
        child.render(p0);
      child = next;
    }
  }

  /** Restore a saved clip after a dirty rect is drawn (GameCanvas uses it beside `setClip`). */
  public static void restoreClip(short x, short y, short w, short h, Segment p4) {
    // The saved values are screen coordinates (taken from the segment fields).
    p4.shift = x;
    p4.startLen = y;
    p4.width = w;
    p4.height = h;
    syncClip(p4);
  }

  /** Append a dirty rect (x→startPos, y→endPos, w→offsets, h→flags, area→slots, ++lengthCode; at most 3). */
  public static void addDirtyRect(short x, short y, short w, short h, Segment p4) {
    if (w <= 0 || h <= 0) return;
    int n = p4.lengthCode;
    for (int i = 0; i < n; i++) {
      // already covered by a rectangle in the list
      if (x >= p4.startPos[i] && y >= p4.endPos[i] && x + w <= p4.startPos[i] + p4.offsets[i] && y + h <= p4.endPos[i] + p4.flags[i])
        return;
    }
    if (n < 3) {
      p4.startPos[n] = x;
      p4.endPos[n] = y;
      p4.offsets[n] = w;
      p4.flags[n] = h;
      p4.slots[n] = w * h;
      p4.lengthCode = n + 1;
      return;
    }
    // The list is full: the new rectangle is merged into the last one.
    int x0 = Math.min(x, p4.startPos[2]);
    int y0 = Math.min(y, p4.endPos[2]);
    int x1 = Math.max(x + w, p4.startPos[2] + p4.offsets[2]);
    int y1 = Math.max(y + h, p4.endPos[2] + p4.flags[2]);
    p4.startPos[2] = (short) x0;
    p4.endPos[2] = (short) y0;
    p4.offsets[2] = (short) (x1 - x0);
    p4.flags[2] = (short) (y1 - y0);
    p4.slots[2] = (x1 - x0) * (y1 - y0);
  }

  /** Apply the cell's draw mode. */
  public static void applyMode(Cell p0, int p1) {
    p0.mode = p1;
    invalidate(p0);
  }

  /** Colour as {r,g,b}. */
  public static short[] colorComponents(int r, int g, int b) {
    return new short[] { (short) r, (short) g, (short) b };
  }

  /** Build {x,y,w,h} (Segment.cells = viewport). */
  public static short[] makeRect(short p0, short p1, short p2, short p3) {
    return new short[] { p0, p1, p2, p3 };
  }

  /** Set a cell's anchor. */
  public static void setAnchor(int p0, Cell p1) {
    p1.anchor = p0;
    p1.anchorX = p0;
    invalidate(p1);
  }

  /** Tint (red 0xFFFF0000 on the health bar). */
  public static void setTint(int argb, ContainerNode p1) {
    // Read as a timeline position: -65536 (frame -1 in 16.16) puts the bar's timeline before its
    // first frame, so the next tick resynchronises it. A timeline has no colour of its own.
    if (p1 != null)
      p1.position = argb;
  }

  public static void setImage(ActorRecord p0, TileDrawable p1) { setFont(p0, p1); }

  // ---- section 7 ----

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
    if (u == '\n' || u == '\r' || u == 8308 || (u >= STYLE_BASE && u < STYLE_BASE + 16))
      return 0;
    if (isIconChar(u))
      return lineHeight(f);
    if (f != null && f.font == null)
      return f.width;
    return (f == null ? javax.microedition.lcdui.Font.getDefaultFont() : f.font).charWidth((char) u);
  }

  /** The font record character i of a label is drawn in: its style's, else the label's own. */
  static ActorRecord fontAt(TileDrawable t, int i) {
    byte[] st = t.pixelData;
    if (st != null && t.frames != null && i < st.length && st[i] < t.frames.length && t.frames[st[i]] != null)
      return t.frames[st[i]];
    return t.image;
  }

  /** Style index of each character of a styled label (null for a label without fonts). */
  static byte[] textStyles(TileDrawable t, short[] c, int n) {
    ActorRecord[] f = t.frames;
    if (f == null)
      return null;
    // Text starts in the first style that is not a picture.
    int base = 0;
    while (base < f.length - 1 && f[base] != null && f[base].font == null)
      base++;
    byte[] st = new byte[n + 1];
    int s = base;
    for (int i = 0; i < n; i++) {
      int u = c[i] & 0xFFFF;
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
    while (i < n && c[i] != '\n') {
      int cw = charWidth(c[i], t != null ? fontAt(t, i) : font);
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
    if (!(seg instanceof FrameRenderer) || c == null)
      return;
    javax.microedition.lcdui.Graphics g = ((FrameRenderer) seg).graphics;
    if (g == null)
      return;
    g.setClip(seg.shift, seg.startLen, seg.width, seg.height);
    int end = start + len > c.length ? c.length : start + len;
    char[] run = new char[len > 0 ? len : 1];
    int k = 0, runX = x;
    ActorRecord runFont = null;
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
          runX = x;
          runFont = f;
        }
        run[k++] = (char) u;
      } else if (isIconChar(u) && cw > 3) {
        g.setColor(f != null ? f.color : 0xFFFFFF);
        g.drawRect(x + 1, y + 1, cw - 3, cw - 3);
      }
      x += cw;
    }
  }

  /** Set a label's text and re-wrap it (flag always true). */
  public static void setText(PackedText p0, boolean remeasure, TileDrawable p2) {
    // The label keeps its own copy; the same text at the same width changes nothing.
    if (p2.spans != null && p2.duration == p2.width && p0 != null && p0 != p2.clip && textEquals(p0, p2.clip))
      return;
    p2.clip = p0 == null ? new PackedText() : new PackedText(p0);
    updateTiles(p2);
    invalidate((Widget2) p2);
  }

  public static void load(PackedText p0, boolean remeasure, TileDrawable p2) { setText(p0, remeasure, p2); }

  /** Append 0-terminated chars to dst in place and return dst. ResourceReader needs that order ("/" + name + "."). PairButtons' comment expects keys "1a"/"2a", which this gives as "a1"/"a12" (the comment or the call is wrong). */
  public static PackedText append(short[] chars, PackedText dst) {
    appendRange(chars, 0, length(chars), dst);
    return dst;
  }

  public static PackedText appendChars(short[] chars, PackedText dst) { return append(chars, dst); }

  public static PackedText concat(short[] chars, PackedText dst) { return append(chars, dst); }

  /** Convert a literal to a PackedText; must not call `new PackedText(String)` (that constructor calls it). */
  public static PackedText text(String p0) {
    PackedText p = new PackedText();
    int n = p0 == null ? 0 : p0.length();
    short[] c = new short[n + 1];
    for (int i = 0; i < n; i++)
      c[i] = (short) p0.charAt(i);
    p.chars = c;
    return p;
  }

  public static PackedText fromString(String p0) { return text(p0); }

  public static PackedText loadText(String p0) { return text(p0); }

  public static PackedText parseText(String p0) { return text(p0); }

  /** Characters before the first 0. */
  public static int length(short[] p0) {
    if (p0 == null)
      return 0;
    int n = 0;
    while (n < p0.length && p0[n] != 0)
      n++;
    return n;
  }

  public static int lengthOf(short[] p0) { return length(p0); }

  public static int measure(short[] p0) { return length(p0); }

  public static int textLength(short[] p0) { return length(p0); }

  /** Replace dst with src[start..start+len) plus a 0 (empty → {0}). */
  public static void setChars(short[] src, int start, int len, PackedText dst) {
    if (src == null || start < 0)
      len = 0;
    else if (len > src.length - start)
      len = src.length - start;
    if (len < 0)
      len = 0;
    short[] c = new short[len + 1];
    if (len > 0)
      System.arraycopy(src, start, c, 0, len);
    dst.chars = c;
  }

  public static void copyText(short[] src, int start, int len, PackedText dst) { setChars(src, start, len, dst); }

  public static void fill(short[] src, int start, int len, PackedText dst) { setChars(src, start, len, dst); }

  /** Pixel width of a text in a font. */
  public static int width(PackedText p0, ActorRecord font) {
    // The widest of the text's lines.
    short[] c = p0.chars;
    int n = length(c);
    int best = 0, w = 0;
    for (int i = 0; i < n; i++) {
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
  public static PackedText textOf(TileDrawable p0) {
    return p0.clip;
  }

  /** Give a label n fonts/inline picture sets (icon glyphs B/S/G). */
  public static void setFonts(ActorRecord[] p0, short n, TileDrawable p2) {
    ActorRecord[] f = null;
    if (p0 != null && n > 0) {
      f = new ActorRecord[n];
      for (int i = 0; i < n; i++)
        f[i] = p0[i];
      // A label without a font of its own takes the first real font.
      for (int i = 0; i < n && p2.image == null; i++)
        if (f[i] != null && f[i].font != null)
          p2.image = f[i];
    }
    p2.frames = f;
    updateTiles(p2);
    invalidate((Widget2) p2);
  }

  public static void setIcons(ActorRecord[] p0, short n, TileDrawable p2) { setFonts(p0, n, p2); }

  public static void setMenuItems(ActorRecord[] p0, short n, TileDrawable p2) { setFonts(p0, n, p2); }

  public static void setPictures(ActorRecord[] p0, short n, TileDrawable p2) { setFonts(p0, n, p2); }

  public static void setRecords(ActorRecord[] p0, short n, TileDrawable p2) { setFonts(p0, n, p2); }

  /** Line height of a font (TileDrawable steps rows by it). */
  public static int lineHeight(ActorRecord font) {
    if (font == null)
      return javax.microedition.lcdui.Font.getDefaultFont().getHeight();
    if (font.font == null)
      return font.height;
    return font.font.getHeight();
  }

  public static int frameHeight(ActorRecord font) { return lineHeight(font); }

  public static int measure(ActorRecord font) { return lineHeight(font); }

  public static int measureHeight(ActorRecord font) { return lineHeight(font); }

  /** Set a label's font. */
  public static void setFont(ActorRecord p0, TileDrawable p1) {
    if (p1.image == p0)
      return;
    p1.image = p0;
    updateTiles(p1);
    invalidate((Widget2) p1);
  }

  public static void applyRecord(ActorRecord p0, TileDrawable p1) { setFont(p0, p1); }

  /** New text a + b ("B"/"S"/"G" + number). */
  public static PackedText concat(PackedText p0, PackedText p1) {
    PackedText r = new PackedText(p0);
    append(p1.chars, r);
    return r;
  }

  /** Write v's decimal digits right-aligned into buf (16 or 9 slots) and return the first digit's index. */
  public static int formatNumber(short[] buf, int v) {
    // Digits fill the end of buf; the slots before them get '0', so a 9-slot buffer shows a
    // zero-padded score and PackedText(int) copies from the returned index.
    int i = buf.length;
    int x = v;
    do {
      int d = x % 10;
      buf[--i] = (short) ('0' + (d < 0 ? -d : d));
      x /= 10;
    } while (x != 0 && i > 0);
    if (v < 0 && i > 0)
      buf[--i] = '-';
    int first = i;
    while (i > 0)
      buf[--i] = '0';
    return first;
  }

  public static int writeNumber(short[] buf, int v) { return formatNumber(buf, v); }

  /** Substring position (finds "[x]"). */
  public static int indexOf(PackedText needle, PackedText hay) {
    short[] a = needle.chars, h = hay.chars;
    int m = length(a), n = length(h);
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
  public static int indexOf(short ch, int from, PackedText p2) {
    short[] c = p2.chars;
    int n = length(c);
    for (int i = from < 0 ? 0 : from; i < n; i++)
      if (c[i] == ch)
        return i;
    return -1;
  }

  /** Value equality. */
  public static boolean textEquals(PackedText p0, PackedText p1) {
    if (p0 == p1)
      return true;
    if (p0 == null || p1 == null)
      return false;
    int n = length(p0.chars);
    if (n != length(p1.chars))
      return false;
    for (int i = 0; i < n; i++)
      if (p0.chars[i] != p1.chars[i])
        return false;
    return true;
  }

  /** Inline icon n. */
  public static PackedText getIcon(int p0) {
    return fromChar((short) (ICON_BASE + p0));
  }

  /** Text id from the current-language table as a decoder (`toString()` gives the String); HomeScreen only. */
  public static ByteStringDecoder getText(int id, TextRef p1) {
    TextRef t = p1 != null ? p1 : TextRef.current;
    ByteStringDecoder d = new ByteStringDecoder();
    if (t == null || t.offsets == null || id < 0 || id >= t.offsets.length) {
      // An unknown text is empty.
      d.bytes = new byte[0];
      return d;
    }
    d.flags = t.flags;
    d.bytes = t.bytes;
    d.offset = t.offsets[id];
    d.length = t.lengths[id];
    return d;
  }

  /** Process a table string in place before display (markers/markup). */
  public static void prepareText(PackedText p0) {
    // Table names may be stored on several lines; they are shown on one.
    short[] c = p0.chars;
    int n = length(c);
    for (int i = 0; i < n; i++)
      if (c[i] == '\n' || c[i] == '\r')
        c[i] = ' ';
  }

  public static void normalize(PackedText p0) { prepareText(p0); }

  /** Replace marker character 175 with a value. */
  public static void replaceMarker(PackedText p0, short marker, PackedText value) {
    int m = length(value.chars);
    int at = indexOf(marker, 0, p0);
    while (at >= 0) {
      replace(at, value, 1, p0);
      at = indexOf(marker, at + m, p0);
    }
  }

  public static void padWith(PackedText p0, short marker, PackedText value) { replaceMarker(p0, marker, value); }

  /** Delete n characters. */
  public static void delete(int at, int n, PackedText p2) {
    replace(at, null, n, p2);
  }

  /** Draw a text span (pixel-data variant). */
  public static void drawPixelSpan(Segment p0, PackedText p1, int start, int len, short x, short y, short w, int p7, int attr, short lineW, TileDrawable p10) {
    // Styled text: every character is drawn in its own style's font (p10.pixelData).
    drawTextRun(p0, p1.chars, start, len, p0.cursor + x + alignOffset(p10.alpha, w, lineW), p0.depth + y, p10.image, p10);
  }

  /** Append an int as decimal. */
  public static void formatInt(int v, PackedText p1, boolean p2) {
    append(new PackedText(v).chars, p1);
  }

  public static void formatNumber(int v, PackedText p1, boolean p2) { formatInt(v, p1, p2); }

  /** One-character text ('/', '.'). */
  public static PackedText fromChar(short p0) {
    PackedText p = new PackedText();
    p.chars = new short[] { p0, 0 };
    return p;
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
  public static void drawSprite(PackedText p0, short x, short y, short w, short h, ActorRecord p5, byte align, int start, int end, short lineW, Segment p10) {
    drawTextRun(p10, p0.chars, start, end - start, p10.cursor + x + alignOffset(align, w, lineW), p10.depth + y, p5, null);
  }

  /** Draw one text line in a font. */
  public static void drawSpriteSpan(Segment p0, PackedText p1, short x, short y, short lineW, int start, int len, ActorRecord p7) {
    drawTextRun(p0, p1.chars, start, len, p0.cursor + x, p0.depth + y, p7, null);
  }

  /** Lower-case in place. */
  public static void lowerText(PackedText p0) {
    short[] c = p0.chars;
    int n = length(c);
    for (int i = 0; i < n; i++)
      if ((c[i] >= 'A' && c[i] <= 'Z') || (c[i] >= 0xC0 && c[i] <= 0xDE && c[i] != 0xD7))
        c[i] += 32;
  }

  /** Style/colour attribute at a character index. */
  public static int spanAttribute(short idx, TileDrawable p1) {
    byte[] st = p1.pixelData;
    return (st != null && idx >= 0 && idx < st.length) ? st[idx] : 0;
  }

  /** Trim in place. */
  public static void trimText(PackedText p0) {
    short[] c = p0.chars;
    int e = length(c), s = 0;
    while (s < e && (c[s] & 0xFFFF) <= ' ')
      s++;
    while (e > s && (c[e - 1] & 0xFFFF) <= ' ')
      e--;
    setChars(c, s, e - s, p0);
  }

  /** Re-wrap lines after a width change. */
  public static void updateTiles(TileDrawable p0) {
    // Lines: spans[k] = (last << 16) | first, frameDelays[k] = pixel width, frameCount = lines,
    // plus a closing span that starts at endIndex. Only a wrapping label (visible4) gets more
    // than its first line; it wraps at its width.
    if (p0.clip == null)
      p0.clip = new PackedText();
    short[] c = p0.clip.chars;
    int n = length(c);
    p0.pixelData = textStyles(p0, c, n);
    int maxW = p0.visible4 ? p0.width : 0;
    int[] spans = new int[n + 2];
    short[] widths = new short[n + 1];
    int lines = 0, i = 0;
    do {
      int end = lineEnd(c, i, n, maxW, p0, null);
      spans[lines] = ((end - 1) << 16) | i;
      widths[lines++] = (short) spanWidth(c, i, end, p0, null);
      i = (end < n && (c[end] == '\n' || c[end] == ' ')) ? end + 1 : end;
    } while (p0.visible4 && i < n);
    p0.frameCount = (short) lines;
    p0.spans = new int[lines + 1];
    System.arraycopy(spans, 0, p0.spans, 0, lines);
    p0.spans[lines] = ((n - 1) << 16) | n;
    p0.frameDelays = new short[lines];
    System.arraycopy(widths, 0, p0.frameDelays, 0, lines);
    p0.endIndex = lines > 1 ? n : (p0.spans[0] >> 16) + 1;
    p0.startIndex = 0;
    p0.duration = p0.width;
    // A wrapping label is as tall as its lines.
    if (p0.visible4 && p0.image != null)
      p0.height = (short) (lines * lineHeight(p0.image));
  }

  /** Break a text to fit a width (120 px). */
  public static void wrapText(PackedText p0, ActorRecord p1, int width) {
    // Puts a line break where each line ends (at a space, or inside a word too long alone).
    short[] c = p0.chars;
    int n = length(c);
    PackedText out = new PackedText();
    int i = 0;
    while (i < n) {
      int end = lineEnd(c, i, n, width, null, p1);
      appendRange(c, i, end - i, out);
      if (end < n)
        append(NEWLINE, out);
      i = (end < n && (c[end] == '\n' || c[end] == ' ')) ? end + 1 : end;
    }
    p0.chars = out.chars;
  }

  public static PackedText joinInto(short[] chars, PackedText dst) { return append(chars, dst); }

  public static void copy(short[] src, int start, int len, PackedText dst) { setChars(src, start, len, dst); }

  public static int measureWidth(PackedText p0, ActorRecord font) { return width(p0, font); }

  public static int textWidth(PackedText p0, ActorRecord font) { return width(p0, font); }

  /** Replace len chars at `at`. */
  public static void replace(int at, PackedText with, int len, PackedText target) {
    short[] c = target.chars;
    int n = length(c);
    if (at < 0 || at > n)
      return;
    if (len > n - at)
      len = n - at;
    if (len < 0)
      len = 0;
    short[] w = with == null ? null : with.chars;
    int m = length(w);
    short[] r = new short[n - len + m + 1];
    System.arraycopy(c, 0, r, 0, at);
    if (m > 0)
      System.arraycopy(w, 0, r, at, m);
    System.arraycopy(c, at + len, r, at + m, n - at - len);
    target.chars = r;
  }

  /** Prefix an inline icon. */
  public static PackedText withIcon(PackedText p0, PackedText p1) {
    PackedText r = new PackedText(p0);
    append(p1.chars, r);
    return r;
  }

  /** PackedText slice as a Java String. */
  public static String textOf(PackedText p0, int start, int len) {
    short[] c = p0.chars;
    if (start < 0)
      start = 0;
    if (len > c.length - start)
      len = c.length - start;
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
    short[] c = new short[m + len + 1];
    if (m > 0)
      System.arraycopy(d, 0, c, 0, m);
    if (len > 0)
      System.arraycopy(src, start, c, m, len);
    dst.chars = c;
  }

  public static PackedText loadText(Frame table, int i) { return getString(table, i); }

  public static PackedText getText(Frame table, int i) { return getString(table, i); }

  // ---- section 8 ----

  /** Loaded packs by physical file number (Integer -> CameraState; CameraState.count = holders). */
  public static java.util.Hashtable packs = new java.util.Hashtable();

  /** Physical file of a resource id: n, or b + language index for a localized id (bit 31 set). */
  static int fileOf(int resId) {
    if (resId >= 0) return resId & 0x7FFF;
    short[] languages = { 9, 11, 12, 14, 19 };
    short language = getLevel();
    int index = 1;
    for (int i = 0; i < languages.length; i++) {
      if (languages[i] == language) index = i;
    }
    return ((resId >>> 15) & 0xFFFF) + index;
  }

  /** Element n of a pack (index -1 = the main list, element 3); null when absent. */
  static Object element(Frame frame, int n) {
    if (n < 0) n = 3;
    if (frame == null || frame.args == null || n >= frame.args.length) return null;
    return frame.args[n];
  }

  /** Read pack file /n.0 whole: args = its elements, anim = its int stream (left after them). */
  static Frame readPack(int file) {
    ResourceReader reader = new ResourceReader(text(String.valueOf(file)));
    ArrayMember data = new ArrayMember();
    data.data = new int[reader.stream == null ? 0 : reader.count / 4];
    for (int i = 0; i < data.data.length; i++) data.data[i] = readInt(reader);
    if (reader.stream == null) System.out.println("missing resource /" + file + ".0");
    closeStream(reader);
    Frame frame = new Frame();
    frame.index = file;
    frame.link = data;
    frame.anim = new ItemEntry(text("/" + file + ".0"));
    frame.anim.owner = data;
    int count = readInt(frame.anim);
    frame.args = new Object[count];
    data.starts = new int[count];
    for (int i = 0; i < count; i++) {
      int at = data.pos;
      Object o = readObject(frame);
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
    if (name.length() == 0) return null;
    if (name.equals("Ref")) return element(frame, readInt(frame.anim));
    if (name.equals("Def")) {
      int n = readInt(frame.anim);
      int at = data.pos;
      Object o = readObject(frame);
      // A template read again (loadItem) keeps the first object as the element.
      if (frame.args[n] == null) {
        frame.args[n] = o;
        data.starts[n] = at;
      }
      return o;
    }
    if (name.equals("Res")) {
      Frame pack = resource(readInt(frame.anim));
      return element(pack, readInt(frame.anim));
    }
    if (name.equals("Integer")) return new Integer(readInt(frame.anim));
    if (name.equals("PackedText")) return readText(frame);
    if (name.equals("ShortArray")) return readShorts(readShort(frame), frame);
    if (name.equals("DataChunk")) {
      // A blank picture of a size: chunkLength = width, chunkStart = height (as DataView reads).
      DataChunk chunk = new DataChunk() {
        public void fill(byte[] img) { }
      };
      chunk.chunkLength = readShort(frame);
      chunk.chunkStart = readShort(frame);
      return chunk;
    }
    Object o = make(name);
    if (o == null) {
      throw new RuntimeException("pack " + frame.index + ": cannot make " + name);
    }
    readPayload(o, frame);
    return o;
  }

  /** Read a new object's payload: widgets and timelines read their own (load), the rest here. */
  static void readPayload(Object o, Frame frame) {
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
      loadWidget(frame, label);
      ActorRecord font = (ActorRecord) readObject(frame);
      label.alpha = readByte(frame.anim);
      label.visible4 = readByte(frame.anim) != 0;
      PackedText text = readText(frame);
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
      sheet.valueBuffer = (DataChunk) readObject(frame);
      sheet.count = readInt(frame.anim);
    } else if (o instanceof GlyphSet) {
      ((GlyphSet) o).values = readShorts(readShort(frame), frame);
    }
  }

  /** A string of the stream (int length, then the chars) as a Java String. */
  static String readName(Frame frame) {
    int n = readInt(frame.anim);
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
    reader.stream = null;
  }

  /** Root frame of a resource pack / text table (usually loaded by SceneController; else loaded now and kept). */
  public static Frame resource(int resId) {
    CameraState camera = (CameraState) packs.get(new Integer(fileOf(resId)));
    if (camera == null) {
      // Not held by anyone: loaded now and kept (count 0) until a holder releases it.
      camera = loadCamera(resId);
      camera.count--;
    }
    return camera.sprite;
  }

  public static Frame frameById(int resId) { return resource(resId); }

  public static Frame getBundle(int resId) { return resource(resId); }

  public static Frame getTable(int resId) { return resource(resId); }

  public static Frame keyOf(int resId) { return resource(resId); }

  public static Frame loadFrame(int resId) { return resource(resId); }

  public static Frame loadTable(int resId) { return resource(resId); }

  public static Frame pack(int resId) { return resource(resId); }

  /** Layout element n as a label. */
  public static TileDrawable findLabel(Frame p0, int p1) {
    return (TileDrawable) element(p0, p1);
  }

  public static TileDrawable findTile(Frame p0, int p1) { return findLabel(p0, p1); }

  public static TileDrawable label(Frame p0, int p1) { return findLabel(p0, p1); }

  public static TileDrawable labelAt(Frame p0, int p1) { return findLabel(p0, p1); }

  public static TileDrawable tileAt(Frame p0, int p1) { return findLabel(p0, p1); }

  /** Layout element n as a group. BattleScreen (`groupAt`/`panelAt`) and SplashScreen (`findPanel`/`getGroup`) use two names, so the engine may have two such getters; one method serves all. */
  public static ClipGroup clipAt(Frame p0, int p1) {
    return (ClipGroup) element(p0, p1);
  }

  public static ClipGroup findGroup(Frame p0, int p1) { return clipAt(p0, p1); }

  public static ClipGroup findPanel(Frame p0, int p1) { return clipAt(p0, p1); }

  public static ClipGroup frame(Frame p0, int p1) { return clipAt(p0, p1); }

  public static ClipGroup groupAt(Frame p0, int p1) { return clipAt(p0, p1); }

  /** String i of a text table (-2143387546 main table). */
  public static PackedText getString(Frame table, int i) {
    Object text = element(table, i);
    // A copy, so callers may change it; a missing string is empty.
    return text == null ? new PackedText() : new PackedText((PackedText) text);
  }

  /** Element n of a layout, untyped: widgets (index -1 = main list) or an Integer value (`valueAt`). */
  public static Object resource(int n, Frame p1) {
    return element(p1, n);
  }

  public static Object findChild(int n, Frame p1) { return resource(n, p1); }

  public static Object findWidget(int n, Frame p1) { return resource(n, p1); }

  /** Element n as a font/picture record (fonts 7 and 9 of pack 3506283). */
  public static ActorRecord recordAt(Frame p0, int p1) {
    return (ActorRecord) element(p0, p1);
  }

  public static ActorRecord findRecord(Frame p0, int p1) { return recordAt(p0, p1); }

  /** Next int of a stream: layout data (`Frame.anim`), an opened data resource (SaveLoader), a packed resource file (ResourceReader). */
  public static int readInt(ItemEntry p0) {
    ArrayMember data = p0.owner;
    if (data.pos >= data.data.length) return 0;
    return data.data[data.pos++];
  }

  public static int frameIndex(ItemEntry p0) { return readInt(p0); }

  /** Next int of a stream: layout data (`Frame.anim`), an opened data resource (SaveLoader), a packed resource file (ResourceReader). */
  public static int readInt(ItemSlots p0) {
    return readInt(p0.panel.sprite.anim);
  }

  /** Next int of a stream: layout data (`Frame.anim`), an opened data resource (SaveLoader), a packed resource file (ResourceReader). */
  public static int readInt(ResourceReader p0) {
    // At the end of a chunk the next one is loaded.
    if (p0.readPos + 4 > p0.limit && p0.position + p0.limit < p0.count) {
      loadChunk(p0.position / p0.chunkSize + 1, p0);
    }
    p0.readPos += 4;
    return readRaw(p0);
  }

  /** Element n as an animated image slot. */
  public static ResourceSlot slotAt(Frame p0, int p1) {
    return (ResourceSlot) element(p0, p1);
  }

  public static ResourceSlot button(Frame p0, int p1) { return slotAt(p0, p1); }

  public static ResourceSlot findSlot(Frame p0, int p1) { return slotAt(p0, p1); }

  /** Element n as a timeline. */
  public static ContainerNode timerAt(Frame p0, int p1) {
    return (ContainerNode) element(p0, p1);
  }

  public static ContainerNode animationAt(Frame p0, int p1) { return timerAt(p0, p1); }

  public static ContainerNode findContainer(Frame p0, int p1) { return timerAt(p0, p1); }

  public static ContainerNode findTimer(Frame p0, int p1) { return timerAt(p0, p1); }

  public static ContainerNode group(Frame p0, int p1) { return timerAt(p0, p1); }

  public static ContainerNode handlerAt(Frame p0, int p1) { return timerAt(p0, p1); }

  /** Start loading a resource pack; `.sprite` is its root Frame. */
  public static CameraState loadCamera(int resId) {
    Integer file = new Integer(fileOf(resId));
    CameraState camera = (CameraState) packs.get(file);
    if (camera == null) {
      camera = new CameraState();
      camera.speed = file.intValue();
      camera.sprite = readPack(camera.speed);
      camera.visible = true;
      packs.put(file, camera);
    }
    camera.count++;
    return camera;
  }

  public static CameraState layoutById(int resId) { return loadCamera(resId); }

  public static CameraState loadSprite(int resId) { return loadCamera(resId); }

  public static CameraState openResource(int resId) { return loadCamera(resId); }

  /** Element n as a cell. */
  public static Cell findCell(Frame p0, int p1) {
    return (Cell) element(p0, p1);
  }

  public static Cell cell(Frame p0, int p1) { return findCell(p0, p1); }

  public static Cell cellAt(Frame p0, int p1) { return findCell(p0, p1); }

  /** Element n as an image chunk. */
  public static DataChunk chunkAt(Frame p0, int p1) {
    return (DataChunk) element(p0, p1);
  }

  public static DataChunk chunk(Frame p0, int p1) { return chunkAt(p0, p1); }

  /** Next byte of a layout data stream (`Frame.anim`). */
  public static byte readByte(ItemEntry p0) {
    return (byte) readInt(p0);
  }

  /** Read the next embedded object reference of a type (0 Listener, 21 DataChunk, 33 byte[], 37 DataSource, 67 widget, 71 TileDrawable); null allowed. */
  public static Object loadResource(byte type, boolean p1, boolean p2, Frame p3) {
    if (type == 33) {
      // Raw bytes: int count, then one int per byte.
      byte[] bytes = new byte[readInt(p3.anim)];
      for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) readInt(p3.anim);
      return bytes;
    }
    return readObject(p3);
  }

  public static Object findResource(byte type, boolean p1, boolean p2, Frame p3) { return loadResource(type, p1, p2, p3); }

  public static Object loadObject(byte type, boolean p1, boolean p2, Frame p3) { return loadResource(type, p1, p2, p3); }

  public static Object readNode(byte type, boolean p1, boolean p2, Frame p3) { return loadResource(type, p1, p2, p3); }

  /** Release a loaded pack. */
  public static void releaseCamera(CameraState p0) {
    if (p0 == null) return;
    p0.count--;
    Integer file = new Integer(p0.speed);
    if (p0.count <= 0 && packs.get(file) == p0) packs.remove(file);
  }

  public static void closeResource(CameraState p0) { releaseCamera(p0); }

  public static void unload(CameraState p0) { releaseCamera(p0); }

  /** Element n as a ranged timeline. */
  public static RangedContainer containerAt(Frame p0, int p1) {
    return (RangedContainer) element(p0, p1);
  }

  public static RangedContainer findRange(Frame p0, int p1) { return containerAt(p0, p1); }

  public static boolean isCameraReady(CameraState p0) { return isLoaded(p0); }

  /** Next short of a layout stream. */
  public static short readShort(Frame p0) {
    return (short) readInt(p0.anim);
  }

  public static short readMaxLength(Frame p0) { return readShort(p0); }

  /** Element n as a generic view (arguments in the other order from `resource`). */
  public static Actor2 viewAt(Frame p0, int p1) {
    return (Actor2) element(p0, p1);
  }

  public static Actor2 findNode(Frame p0, int p1) { return viewAt(p0, p1); }

  /** Element n as a list. */
  public static ListMenu findList(Frame p0, int p1) {
    return (ListMenu) element(p0, p1);
  }

  public static ListMenu findMenu(Frame p0, int p1) { return findList(p0, p1); }

  /** Element n as a glyph set (GameScreen5 uses both names). */
  public static GlyphSet loadGlyphs(Frame p0, int p1) {
    return (GlyphSet) element(p0, p1);
  }

  public static GlyphSet findGlyphs(Frame p0, int p1) { return loadGlyphs(p0, p1); }

  /** Load a PNG by file name (mgi*.png, mgc*.png); null gives null. */
  public static PngImage loadImage(String nameOrNull) {
    if (nameOrNull == null) return null;
    String name = nameOrNull.startsWith("/") ? nameOrNull : "/" + nameOrNull;
    java.io.InputStream in = Engine.class.getResourceAsStream(name);
    if (in == null) return null;
    // The size is read from the PNG header (IHDR width and height at bytes 16 and 20).
    byte[] head = new byte[24];
    int got = 0;
    try {
      while (got < 24) {
        int n = in.read(head, got, 24 - got);
        if (n < 0) break;
        got += n;
      }
      in.close();
    } catch (java.io.IOException e) {
    }
    PngImage image = new PngImage();
    if (got == 24) {
      image.width = (short) (((head[18] & 255) << 8) | (head[19] & 255));
      image.height = (short) (((head[22] & 255) << 8) | (head[23] & 255));
    }
    return image;
  }

  /** Open chunk n of a packed resource file. */
  public static void openChunk(int n, ResourceReader p1) {
    closeStream(p1);
    // buffer holds "/" + name + "."; the chunk number completes the file name.
    short[] chars = p1.buffer.chars;
    StringBuffer name = new StringBuffer();
    for (int i = 0; i < chars.length && chars[i] != 0; i++) name.append((char) chars[i]);
    name.append(n);
    p1.stream = Engine.class.getResourceAsStream(name.toString());
    p1.readPos = 0;
  }

  /** Element n as a filled shape. */
  public static SpriteShapeState shapeAt(Frame p0, int p1) {
    return (SpriteShapeState) element(p0, p1);
  }

  public static SpriteShapeState findShape(Frame p0, int p1) { return shapeAt(p0, p1); }

  /** Element n as a short table (RGB colours). */
  public static short[] findTable(Frame p0, int p1) {
    return (short[]) element(p0, p1);
  }

  /** Release the 4 shared primary packs when the language changes. */
  public static void releaseShared(TileBuffers p0) {
    CameraState[] cameras = p0.primaryTiles;
    for (int i = 0; i < cameras.length; i++) {
      releaseCamera(cameras[i]);
      cameras[i] = null;
    }
  }

  /** Scan a compressed chunk's header. */
  public static void scanChunk(ResourceReader p0) {
    // The packs here are stored uncompressed (compressed stays false): there is nothing to scan.
  }

  /** Element n as a sprite sheet. */
  public static DataSource sheetAt(Frame p0, int p1) {
    return (DataSource) element(p0, p1);
  }

  public static DataSource fonts(Frame p0, int p1) { return sheetAt(p0, p1); }

  /** Load chunk n into the reader. */
  public static void loadChunk(int n, ResourceReader p1) {
    openChunk(n, p1);
    // Chunk 0 starts with the two header ints (chunk size, total size).
    if (n == 0) {
      readRaw(p1);
      readRaw(p1);
    }
    p1.position = n * p1.chunkSize;
    p1.limit = Math.min(p1.chunkSize, p1.count - p1.position);
  }

  /** Read the base Widget2 data of a group. */
  public static void loadWidget(Frame p0, Widget2 p1) {
    // Widget data: x, y, width, height, visible.
    p1.posX = readShort(p0);
    p1.posY = readShort(p0);
    p1.width = readShort(p0);
    p1.height = readShort(p0);
    p1.visible = readByte(p0.anim) != 0;
  }

  /** Next n shorts. */
  public static short[] readShorts(int n, Frame p1) {
    short[] values = new short[n];
    for (int i = 0; i < n; i++) values[i] = readShort(p1);
    return values;
  }

  /** Release the first n (8) secondary packs. */
  public static void releaseFirst(CameraState[] p0, int n, TileBuffers p2) {
    for (int i = 0; i < n; i++) {
      releaseCamera(p0[i]);
      p0[i] = null;
    }
  }

  /** Current language code. */
  public static short readShort() {
    return getLevel();
  }

  public static TileDrawable widgetAt(Frame p0, int p1) { return findLabel(p0, p1); }

  public static ClipGroup getGroup(Frame p0, int p1) { return clipAt(p0, p1); }

  public static ClipGroup panelAt(Frame p0, int p1) { return clipAt(p0, p1); }

  public static PackedText fontOf(Frame table, int i) { return getString(table, i); }

  public static PackedText textAt(Frame table, int i) { return getString(table, i); }

  public static Object valueAt(int n, Frame p1) { return resource(n, p1); }

  public static ActorRecord actorAt(Frame p0, int p1) { return recordAt(p0, p1); }

  public static ActorRecord getImage(Frame p0, int p1) { return recordAt(p0, p1); }

  public static ActorRecord getPicture(Frame p0, int p1) { return recordAt(p0, p1); }

  public static ActorRecord getRecord(Frame p0, int p1) { return recordAt(p0, p1); }

  public static ActorRecord loadImage(Frame p0, int p1) { return recordAt(p0, p1); }

  public static ActorRecord menuItemAt(Frame p0, int p1) { return recordAt(p0, p1); }

  public static RangedContainer getArea(Frame p0, int p1) { return containerAt(p0, p1); }

  /** Element n as a sprite frame set. */
  public static SpriteFrame spriteFrameAt(Frame p0, int p1) {
    return (SpriteFrame) element(p0, p1);
  }

  /** Element n as an animation channel. */
  public static FrameCounter counterAt(Frame p0, int p1) {
    return (FrameCounter) element(p0, p1);
  }

  /** Instantiate list-item template n. */
  public static Actor2 loadItem(Frame p0, int p1) {
    // A fresh copy: the template's object reference is read again from where it starts.
    ArrayMember data = p0.anim.owner;
    if (p1 < 0 || p1 >= data.starts.length || data.starts[p1] == 0) return (Actor2) element(p0, p1);
    int saved = data.pos;
    data.pos = data.starts[p1];
    Object item = readObject(p0);
    data.pos = saved;
    return (Actor2) item;
  }

  public static DataChunk loadChunk(Frame p0, int p1) { return chunkAt(p0, p1); }

  /** A new object of a class a pack names (the classes a layout can hold). */
  static Object make(String name) {
    String[] names = { "ClipGroup", "Actor2", "ItemGroup", "ListMenu", "T9Input", "TileDrawable",
        "SpriteShapeState", "Cell", "ResourceSlot", "IntArrayCodec", "DataSource", "ActorRecord",
        "PngImage", "DataView", "GlyphSet", "SpriteFrame", "ContainerNode", "RangedContainer",
        "FrameCounter", "WaveRenderer", "DelegatingWidget", "ScrollingPanel",
        "CountdownEffect", "RenderNode", "Scene", "DetailView" };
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
    return null;
  }

  // ---- section 9 ----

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

  /** Save/load section n (0,1,2,3,8) through the two progress records; PanelScreen's `openProgress(0, state.progress)` is this (likely: `progress.levels` = `buttons`). */
  public static void saveEntry(int section, PairButtons p1) {
    ProgressRecord rec = p1.buttons[0];
    recordsReady = true;
    if (section < 0 || section >= sectionRead.length) return;
    if (!sectionRead[section]) {
      // The first call (boot, after the merge) puts the saved section back.
      sectionRead[section] = true;
      readSection(section, sectionsOf(rec)[section]);
      storeSection(section, rec);
      return;
    }
    storeSection(section, rec);
    writeRecord(rec);
  }

  public static void openProgress(int section, PairButtons p1) { saveEntry(section, p1); }

  /** 0 = load at start-up, 1 = write (MainMenu.tick). */
  public static void setRecordMode(int mode, ProgressRecord p1) {
    bootCheck();
    if (mode == 0) {
      if (!recordNames.contains(recordName(p1))) recordNames.addElement(recordName(p1));
      readRecord(p1);
    } else if (mode == 1 && recordsReady) {
      for (int i = 0; i < savedSections.length; i++) storeSection(savedSections[i], p1);
      writeRecord(p1);
    }
  }

  /** Fill the flag arrays from saved data. */
  public static void loadFlags(Flags p0) {
    bootCheck();
    // Built before the records are read: the boot load fills it. A later one copies the current.
    if (liveFlags != null) System.arraycopy(liveFlags.flagArray, 0, p0.flagArray, 0, p0.flagArray.length);
    liveFlags = p0;
  }

  /** Fill the flag arrays from saved data. */
  public static void loadFlags(FlagSet p0) {
    bootCheck();
    if (masterFlags != null) copyFlags(masterFlags, p0);
    flagSets.addElement(p0);
    masterFlags = p0;
  }

  /** Descriptor list of the saved sections. */
  public static Indices[] ownerOf(PairButtons p0) {
    return new Indices[9];
  }

  /** Store the result-screen flag set. */
  public static void commit(FlagSet p0) {
    masterFlags = p0;
    for (int i = 0; i < flagSets.size(); i++) {
      FlagSet f = (FlagSet) flagSets.elementAt(i);
      if (f != p0) copyFlags(p0, f);
    }
    setRecordMode(1, ((MainMenu) app.session).state.animator.buttons[0]);
  }

  /** Test a progress record's state (PanelScreen allows move 1 when state 1; guess). */
  public static boolean isUnlocked(int p0, ProgressRecord p1) {
    // Writes are synchronous, so a record is always idle (state 1); other states: something saved.
    return p0 == 1 || p1.index > 0;
  }

  /** Fill `valueTable` and `enabledFlags` from the record store. */
  public static void loadTables(Tables p0) {
    bootCheck();
    if (liveTables != null) {
      System.arraycopy(liveTables.valueTable, 0, p0.valueTable, 0, p0.valueTable.length);
      System.arraycopy(liveTables.enabledFlags, 0, p0.enabledFlags, 0, p0.enabledFlags.length);
    }
    liveTables = p0;
  }

  /** Register an opened store/stream ("gamelib"). */
  public static void registerEntry(ItemEntry p0) {
    // Nothing to keep: resources are read through ResourceReader, saves through the record store.
  }

  /** Save career progress. */
  public static void save(Cache p0) {
    setRecordMode(1, ((MainMenu) app.session).state.animator.buttons[0]);
  }


  /** Put the saved career (section 3) back into the built career tree, once; call before deriving category state. */
  public static void loadCareer() {
    GameContext2 st = ((MainMenu) app.session).state;
    GameContext g = st.background.log;
    if (careerLoaded || !recordsReady || !g.dirty) return;
    careerLoaded = true;
    byte[] b = sectionsOf(st.animator.buttons[0])[3];
    if (b == null) return;
    try {
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(b));
      int n = in.readInt();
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
      data = new byte[rec.level > 9 ? rec.level : 9][];
      saveSections.put(rec, data);
    }
    return data;
  }

  static String recordName(ProgressRecord rec) {
    StringBuffer sb = new StringBuffer();
    short[] c = rec.state.chars;
    for (int i = 0; i < c.length && c[i] != 0; i++) sb.append((char) c[i]);
    return sb.toString();
  }

  /** Read a progress record from the record store: its generation into `index`, its sections. */
  static void readRecord(ProgressRecord rec) {
    byte[][] data = sectionsOf(rec);
    rec.index = 0;
    javax.microedition.rms.RecordStore rs = null;
    try {
      rs = javax.microedition.rms.RecordStore.openRecordStore(recordName(rec), false);
      byte[] all = rs.getRecord(1);
      // The last four bytes are the checksum of the others: a record cut short or damaged fails it.
      int n0 = all.length - 4;
      if (n0 < 8 || checksum(all, n0) != (((all[n0] & 255) << 24) | ((all[n0 + 1] & 255) << 16) | ((all[n0 + 2] & 255) << 8) | (all[n0 + 3] & 255)))
        throw new java.io.IOException("damaged");
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(all, 0, n0));
      int gen = in.readInt();
      int n = in.readInt();
      for (int i = 0; i < n; i++) {
        int len = in.readInt();
        byte[] b = len < 0 ? null : new byte[len];
        if (b != null) in.readFully(b);
        if (i < data.length) data[i] = b;
      }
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
    for (int i = 0; i < n; i++) h = h * 31 + (b[i] & 255);
    return h;
  }

  /** Write a progress record with the next generation; on failure the record store keeps the old one. */
  static void writeRecord(ProgressRecord rec) {
    byte[][] data = sectionsOf(rec);
    javax.microedition.rms.RecordStore rs = null;
    try {
      java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
      java.io.DataOutputStream out = new java.io.DataOutputStream(bo);
      out.writeInt(rec.index + 1);
      out.writeInt(data.length);
      for (int i = 0; i < data.length; i++) {
        out.writeInt(data[i] == null ? -1 : data[i].length);
        if (data[i] != null) out.write(data[i]);
      }
      out.writeInt(checksum(bo.toByteArray(), bo.size()));
      byte[] b = bo.toByteArray();
      String name = recordName(rec);
      rs = javax.microedition.rms.RecordStore.openRecordStore(name, true);
      if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
      else rs.setRecord(1, b, 0, b.length);
      rec.index++;
      // The next write goes to the other record, so one interrupted leaves this one whole.
      for (int i = 0; i < recordNames.size(); i++) {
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
      if (writeSection(n, new java.io.DataOutputStream(bo))) data[n] = bo.toByteArray();
    } catch (Exception e) {
    }
  }

  static boolean writeSection(int n, java.io.DataOutputStream out) throws java.io.IOException {
    GameContext2 st = ((MainMenu) app.session).state;
    Cache cache = st.background;
    if (n == 0) {
      Settings2 s = st.settings;
      out.writeInt(s.level);
      out.writeInt(s.mode);
      out.writeBoolean(s.enabled);
      out.writeBoolean(s.muted);
      out.writeInt(s.volume);
      out.writeShort(getProgress().id);
      out.writeUTF(playerName);
    } else if (n == 1) {
      if (liveTables == null || liveFlags == null || masterFlags == null) return false;
      putInts(out, liveTables.valueTable);
      putBools(out, liveTables.enabledFlags);
      putBools(out, liveFlags.flagArray);
      out.writeInt(masterFlags.tileFlags.length);
      for (int i = 0; i < masterFlags.tileFlags.length; i++) putBools(out, masterFlags.tileFlags[i]);
      putBools(out, masterFlags.lockFlags);
      putBools(out, masterFlags.seenFlags);
      putBools(out, masterFlags.eventFlags);
    } else if (n == 2) {
      DecoderState d = st.loader;
      out.writeInt(d.table.length);
      for (int i = 0; i < d.table.length; i++) putInts(out, d.table[i]);
      short[] c = d.buffer.chars;
      int len = length(c);
      out.writeInt(len);
      for (int i = 0; i < len; i++) out.writeShort(c[i]);
      putInts(out, d.tokens);
      putInts(out, d.stackA);
      out.writeInt(d.depth);
      out.writeInt(d.mode);
      out.writeInt(cache.keys.length);
      out.write(cache.keys);
      putInts(out, cache.hashes);
      out.writeInt(cache.size);
    } else if (n == 3) {
      // The career tree exists only after the game data is loaded; until then the saved bytes stay.
      loadCareer();
      if (!careerLoaded) return false;
      Vector layers = cache.log.canvas.items;
      int count = 0;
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
      Actor[] pages = cache.store.pages;
      out.writeInt(pages.length);
      for (int i = 0; i < pages.length; i++) {
        out.writeInt(pages[i].cursor);
        out.writeInt(pages[i].selected);
        out.writeInt(pages[i].previous);
      }
    } else {
      return false;
    }
    return true;
  }

  /** Put saved section n back into the live objects (section 3 waits for loadCareer). */
  static void readSection(int n, byte[] b) {
    if (b == null) return;
    GameContext2 st = ((MainMenu) app.session).state;
    Cache cache = st.background;
    try {
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(b));
      if (n == 0) {
        Settings2 s = st.settings;
        s.level = in.readInt();
        s.mode = in.readInt();
        s.enabled = in.readBoolean();
        s.muted = in.readBoolean();
        s.volume = in.readInt();
        getProgress().id = in.readShort();
        playerName = in.readUTF();
      } else if (n == 1) {
        if (liveTables == null || liveFlags == null || masterFlags == null) return;
        getInts(in, liveTables.valueTable);
        getBools(in, liveTables.enabledFlags);
        getBools(in, liveFlags.flagArray);
        int rows = in.readInt();
        for (int i = 0; i < rows; i++) getBools(in, i < masterFlags.tileFlags.length ? masterFlags.tileFlags[i] : null);
        getBools(in, masterFlags.lockFlags);
        getBools(in, masterFlags.seenFlags);
        getBools(in, masterFlags.eventFlags);
        for (int i = 0; i < flagSets.size(); i++) {
          if (flagSets.elementAt(i) != masterFlags) copyFlags(masterFlags, (FlagSet) flagSets.elementAt(i));
        }
      } else if (n == 2) {
        DecoderState d = st.loader;
        int rows = in.readInt();
        for (int i = 0; i < rows; i++) getInts(in, i < d.table.length ? d.table[i] : null);
        int len = in.readInt();
        short[] c = new short[len + 1];
        for (int i = 0; i < len; i++) c[i] = in.readShort();
        setChars(c, 0, len, d.buffer);
        d.tokens = getInts(in, d.tokens);
        getInts(in, d.stackA);
        d.depth = in.readInt();
        d.mode = in.readInt();
        byte[] keys = new byte[in.readInt()];
        in.readFully(keys);
        System.arraycopy(keys, 0, cache.keys, 0, Math.min(keys.length, cache.keys.length));
        getInts(in, cache.hashes);
        cache.size = in.readInt();
      } else if (n == 8) {
        Actor[] pages = cache.store.pages;
        int count = in.readInt();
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
    for (int i = 0; i < from.tileFlags.length && i < to.tileFlags.length; i++) {
      System.arraycopy(from.tileFlags[i], 0, to.tileFlags[i], 0, Math.min(from.tileFlags[i].length, to.tileFlags[i].length));
    }
    System.arraycopy(from.lockFlags, 0, to.lockFlags, 0, Math.min(from.lockFlags.length, to.lockFlags.length));
    System.arraycopy(from.seenFlags, 0, to.seenFlags, 0, Math.min(from.seenFlags.length, to.seenFlags.length));
    System.arraycopy(from.eventFlags, 0, to.eventFlags, 0, Math.min(from.eventFlags.length, to.eventFlags.length));
  }

  /** Int array: length (-1 = null), then the values. */
  static void putInts(java.io.DataOutputStream out, int[] a) throws java.io.IOException {
    out.writeInt(a == null ? -1 : a.length);
    for (int i = 0; a != null && i < a.length; i++) out.writeInt(a[i]);
  }

  /** Read an int array into a (a null a gets a new array; values past a's end are skipped). */
  static int[] getInts(java.io.DataInputStream in, int[] a) throws java.io.IOException {
    int len = in.readInt();
    if (len >= 0 && a == null) a = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in.readInt();
      if (i < a.length) a[i] = v;
    }
    return a;
  }

  static void putBools(java.io.DataOutputStream out, boolean[] a) throws java.io.IOException {
    out.writeInt(a.length);
    for (int i = 0; i < a.length; i++) out.writeBoolean(a[i]);
  }

  static void getBools(java.io.DataInputStream in, boolean[] a) throws java.io.IOException {
    int len = in.readInt();
    for (int i = 0; i < len; i++) {
      boolean v = in.readBoolean();
      if (a != null && i < a.length) a[i] = v;
    }
  }

  // ---- section 10 ----

  /** Sound files tried for sound n: "/snd<n>" plus one of these, with its content type. */
  static String[] soundExts = {".mid", ".wav", ".amr", ".mp3"};
  static String[] soundTypes = {"audio/midi", "audio/x-wav", "audio/amr", "audio/mpeg"};
  /** Sound ids found to have no file (ids 0..63), so they are not looked up again. */
  static boolean[] soundMissing = new boolean[64];
  static short playerCount;

  /** Stop the sound player (before a new sound; ResultScreen:222 `b(state.s)` on leaving, where `s` = `clock`). */
  public static void resetSettings(Settings p0) {
    SoundPlayer sp = p0.config.data;
    if (sp.player == null) return;
    try {
      sp.player.stop();
    } catch (Exception e) {
    }
  }

  /** Play sound/music n on the sound player (3 = tick; MenuScreen3 plays `levelIndex`). */
  public static void applySetting(int id, boolean loop, Settings p2) {
    // The options' sound switch (saved) silences every sound.
    if (!p2.enabled || !currentOptions().enabled || id < 0) return;
    SoundPlayer sp = p2.config.data;
    // A new player each time: a player that played to its end may have closed itself (the
    // emulator's does), and its state cannot be trusted to tell.
    clearSettings(p2);
    sp.player = openSound(id);
    sp.id = id;
    if (sp.player == null) return;
    try {
      sp.player.setLoopCount(loop ? -1 : 1);
      sp.player.setMediaTime(0);
    } catch (Exception e) {
    }
    applyVolume(sp.player);
    try {
      sp.player.start();
    } catch (Exception e) {
    }
  }

  public static void showPrompt(int id, boolean loop, Settings p2) { applySetting(id, loop, p2); }

  /** Attach sound bank 98307 to the player; null detaches. */
  public static void linkSettings(CameraState bankOrNull, Settings p1) {
    p1.config.data.bank = bankOrNull;
  }

  /** Clear the player after stopping it. */
  public static void clearSettings(Settings p0) {
    SoundPlayer sp = p0.config.data;
    if (sp.player != null) sp.player.close();
    sp.player = null;
    sp.id = -1;
  }

  /** The registered sound banks (likely the PlayerState2 `states`). */
  public static PlayerState2 getTheme() {
    // The holder registers itself as app.player in its constructor.
    if (app.player == null) new PlayerState2();
    return app.player;
  }

  /** Register the sound-bank holder and return its id (`seed`). */
  public static short registerPlayer(PlayerState2 p0) {
    return ++playerCount;
  }


  /** The options' volume on a player: step 0 loud (100), 1 medium (65), 2 quiet (30). */
  static void applyVolume(javax.microedition.media.Player p) {
    if (p == null) return;
    try {
      javax.microedition.media.control.VolumeControl vc =
          (javax.microedition.media.control.VolumeControl) p.getControl("VolumeControl");
      if (vc != null) vc.setLevel(100 - 35 * currentOptions().mode);
    } catch (Exception e) {
    }
  }

  /** A realized player for sound n from "/snd<n>.mid" (.wav, .amr, .mp3), or null when there is no such file. */
  static javax.microedition.media.Player openSound(int n) {
    if (n < soundMissing.length && soundMissing[n]) return null;
    for (int i = 0; i < soundExts.length; i++) {
      java.io.InputStream in = Engine.class.getResourceAsStream("/snd" + n + soundExts[i]);
      if (in == null) continue;
      try {
        javax.microedition.media.Player p = javax.microedition.media.Manager.createPlayer(in, soundTypes[i]);
        p.realize();
        return p;
      } catch (Exception e) {
        break;
      }
    }
    if (n < soundMissing.length) soundMissing[n] = true;
    return null;
  }

  // ---- section 11 ----

  public static boolean isFinished(Listener p0, ContainerNode p1) { return isInside(p0, p1); }

  /** Re-lay out and redraw the whole screen (end of refresh, after a selection change). */
  public static void redrawScreen(BaseState p0) {
    invalidate((Widget2) app.session);
  }

  public static void redrawMenu(BaseState p0) { redrawScreen(p0); }

  /**
   * PagedMenu's page: the counter "page/total" between the two arrow pictures in its icon label,
   * and the page's chapter title and text (layout elements 5 and 4) from the page table: chapter
   * records from [2] (n, title text, n page texts); a page past them shows text [1].
   */
  public static void redrawMenu(PagedMenu p0) {
    Frame table = resource(-2143879150);
    int page = p0.cursorPos, first = 0, j = 2, title = -1, body = -1;
    for (int i = 0; i < p0.count; i++) {
      int n = ((Integer) element(table, j)).intValue();
      if (page >= first && page < first + n) {
        title = ((Integer) element(table, j + 1)).intValue();
        body = ((Integer) element(table, j + 2 + page - first)).intValue();
      }
      first += n;
      j += 2 + n;
    }
    if (body < 0 && page >= first && page < p0.total)
      body = ((Integer) element(table, 1)).intValue();
    Frame texts = resource(-2143387546);
    Frame layout = p0.layout;
    setText(title < 0 ? new PackedText() : getString(texts, title), true, findLabel(layout, 5));
    setText(body < 0 ? new PackedText() : getString(texts, body), true, findLabel(layout, 4));
    // Style 0 and 2 are the pictures (one character each), style 1 the label's own font.
    PackedText counter = text("\uE000*\uE001 ");
    append(new PackedText(page + 1).chars, counter);
    append(text("/").chars, counter);
    append(new PackedText(p0.total).chars, counter);
    append(text(" \uE002*").chars, counter);
    setText(counter, true, p0.icon);
    redrawScreen(p0);
  }

  /** Set a soft key's command id (-60/-59 back, 163 choose, 0 none). */
  public static void setPanelOffset(int command, ComponentRef p1) {
    if (p1.widget != null) {
      p1.widget.size = (short) command;
    }
  }

  public static void setDelay(int command, ComponentRef p1) { setPanelOffset(command, p1); }

  public static void setSoftKey(int command, ComponentRef p1) { setPanelOffset(command, p1); }

  /** Bind the option list/content group to a result screen. */
  public static void bindMenu(ItemGroup p0, ResultScreen p1) {
    // The result rows take the keys (up/down scroll them) until the next-action list is shown.
    p0.updateIndicators();
    setFocus(p0, app.session);
  }

  /** Advance the calibration screen's `phase` (1→2→3→4, then the replay again) and restart `elapsed` and the notes. */
  public static void finish(GameScreen2 p0) {
    // 1 intro -> 2 the eight beats (taps measured) -> 3 a pause -> 4 the replay, which plays
    // again each time it ends until the player confirms (command 156) or leaves.
    GameScreen2 s = p0;
    if (s.phase == 2) {
      // The taps are measured: releaseAll stores their average (a skip clears this again).
      s.scaled = true;
    }
    if (s.phase < 4) {
      s.phase++;
    }
    s.elapsed = 0;
    s.nextStepA = 0;
    s.nextStepB = 0;
    // The skip key's release is taken by the screen (isBusy), so its button is let go here.
    if (heldButton != null && !isSelectedRow(heldButton)) setHighlight(false, heldButton);
    heldButton = null;
    // Every run of the beats starts with the notes unplayed.
    resetSession(s.inputState);
    Binding b = s.spawner.app;
    if (b != null) {
      b.index = -1;
      while (hasNext(b)) {
        Entry e = next(b);
        e.count = 0;
        e.dirty = false;
      }
    }
    if (s.phase == 3 && !s.paused2) {
      // A new player is told what comes next; closing the message ends the pause (sendBack).
      ParamBlock block = new ParamBlock();
      block.pos = getString(s.mainPanel.sprite, 11);
      block.visible = true;
      block.health = 167;
      block.layer = 1;
      post(block);
    }
    if (s.phase == 4) {
      trigger(5, 6, s);
    }
  }

  /** Show/hide the loading indicator (`state.mapper`). */
  public static void markSlot(boolean p0, Slot p1) {
    // The loading indicator is element 0 of pack 0, put on top of everything while shown.
    p1.visible = p0;
    if (p1.sprite != null && isLoaded(p1.sprite)) {
      ClipGroup indicator = clipAt(p1.sprite.sprite, 0);
      attach(p0 ? (ClipGroup) app.session : null, indicator);
    }
  }

  /** Put background element 0 of pack 262152 behind the screen. */
  public static void setBackground(ClipGroup p0, BaseState p1) {
    // The background becomes the first child of the screen's root, so it is drawn first.
    ClipGroup root = p1.target;
    if (p0 == null || root == null || root.firstChild == p0) return;
    add((ClipGroup) null, p0);
    p0.parent = root.firstChild;
    root.firstChild = p0;
    if (root.lastChild == null) root.lastChild = p0;
    p0.owner = root;
    invalidate(p0);
  }

  /** Set the layer mode for the new screen (1 if score bit 4, 3 if bit 1, else 2). */
  public static void setLayerMode(int mode, Layer p1) {
    p1.mode = mode;
  }

  /** Choose the result layout ("detailed" goals mode, two-player mode, finished). */
  public static void setupLayout(boolean p0, ResultScreen p1) {
    // The eight failure cells belong to the plain (not passed, no goals) layout only.
    for (int i = 0; i < p1.slots.length; i++)
      if (p1.slots[i] != null) setVisible(!p0, (Widget2) p1.slots[i]);
  }

  public static void setDualMode(boolean p0, ResultScreen p1) { setupLayout(p0, p1); }

  /** Show texts on the calibration screen's HUD and status labels (GameScreen2 only). */
  public static void trigger(int right, int left, BaseState p2) {
    // The calibration screen's HUD shows text `right` and its status line text `left` of the
    // screen's layout (elements 40 + n), the status with the offset at marker 175.
    if (!(p2 instanceof GameScreen2)) return;
    GameScreen2 s = (GameScreen2) p2;
    if (s.hudLayer != null) setText(getString(s.layout, 40 + right), true, s.hudLayer);
    if (s.statusLayer != null) {
      PackedText t = getString(s.layout, 40 + left);
      replaceMarker(t, (short) 175, new PackedText(s.scrollY));
      setText(t, true, s.statusLayer);
    }
  }

  /** Show pending unlock/save prompts; true if one is shown (guess). */
  public static boolean checkSave(SplashScreen p0) {
    // One message per rank reward this result unlocked (FlagSet.lockFlags, set by refresh): the
    // reward's title, text 136 + 2i. False: the messages queue as popups, nothing waits for them.
    FlagSet f = ((DataCard) resolve(getCache())).flags;
    for (int i = 0; i < f.lockFlags.length; i++)
      if (f.lockFlags[i]) report(getString(resource(-2143387546), 136 + 2 * i), (byte) 0);
    return false;
  }

  /** GameScreen5's detail update after sendBack and on -111. */
  public static void dismiss(GameScreen5 p0) {
    // The row under the cursor: on stage 0 its column's colour (tables 13-16) fills the score box
    // and its picture (32769/310 + row) the picture cell; the frame slots show row + 1.
    int row = p0.cursor == null ? -1 : p0.cursor.selected;
    if (row < 0) return;
    if (p0.stage == 0 && p0.tables != null && row < p0.tables.length && p0.scoreBox != null) {
      setOffsets(p0.tables[row], p0.scoreBox);
      if (p0.cameraMain != null && p0.buttons != null) setImage(p0.buttons[row], p0.cameraMain);
    }
    ResourceSlot slot = p0.stage == 0 ? p0.layerA : p0.layerB;
    if (slot != null) bind(row + 1, slot);
  }

  /** Mark shop tab i usable. */
  public static void enableTab(int tab, LevelScreen p1) {
    // An open tab's row is attached and drawn in the highlight font; a locked one stays dim.
    Actor2 row = (Actor2) item(tab, p1.tabs);
    if (row == null) return;
    row.attached = true;
    Widget2 label = child(0, row);
    if (label instanceof TileDrawable) setFont(recordAt(resource(3506283), 9), (TileDrawable) label);
  }

  /**
   * GameScene's detail layout for the selected row: the detail (hudLayer: child 0 the picture,
   * child 1 the name clip, child 2 the text clip, each clip holding its label) takes the
   * highlight font (9) when the row's entry is unlocked, else the normal font (7).
   */
  public static void layoutScene(GameScene p0) {
    boolean open = sceneOpen(p0);
    setFont(open ? p0.tileGridC : p0.tileGridA, sceneLabel(1, p0));
    setFont(open ? p0.tileGridE : p0.tileGridD, sceneLabel(2, p0));
  }

  /** The gallery entry of the selected row (`indexMap`), or -1. */
  static int sceneEntry(GameScene p0) {
    int row = p0.cursor == null ? -1 : p0.cursor.selected;
    return row >= 0 && row < p0.indexMap.length ? p0.indexMap[row] : -1;
  }

  /** Is the selected row's entry unlocked (a goal of career entry i reached)? */
  static boolean sceneOpen(GameScene p0) {
    int i = sceneEntry(p0);
    return i >= 0 && isSet(i, ((MainMenu) app.session).state.store);
  }

  /** The label in clip n (1 name, 2 text) of the gallery's detail. */
  static TileDrawable sceneLabel(int n, GameScene p0) {
    return (TileDrawable) child(0, (ClipGroup) child(n, p0.hudLayer));
  }

  /** Size a label to its text in its clip: a wide text scrolls with the ticker, else is centred. */
  static void fitLabel(TileDrawable label, Scroller ticker) {
    ClipGroup clip = (ClipGroup) label.owner;
    setSize((short) width(textOf(label), label.image), label.height, label);
    attachScroller(clip, ticker);
    if (needsScroll(ticker))
      setPosition((short) 0, label.posY, label);
    else
      setPosition((short) ((clip.width - label.width) / 2), label.posY, label);
  }

  /** List of a tab (`nodes[tab]`). */
  public static ListMenu listFor(int tab, LevelScreen p1) {
    return (ListMenu) p1.nodes[tab];
  }

  /**
   * GameScene's detail refresh: the name is the selected row's title (the row's child 1), the
   * text is layout text 31 (unlocked) or 32 (how to unlock it); each scrolls when wider than its
   * clip (tickerB the name, tickerF the text).
   */
  public static void refreshScene(GameScene p0) {
    int row = p0.cursor == null ? -1 : p0.cursor.selected;
    if (row < 0) return;
    TileDrawable title = (TileDrawable) child(1, item(row, p0.cursor));
    TileDrawable name = sceneLabel(1, p0), text = sceneLabel(2, p0);
    setText(textOf(title), true, name);
    setText(getString(p0.layout, sceneOpen(p0) ? 31 : 32), true, text);
    fitLabel(name, p0.tickerB);
    fitLabel(text, p0.tickerF);
  }

  /** Free the rank-text slide-in timeline (GameStage) of the shop/level-info screen. */
  public static void releaseStage(GameStage p0) {
    stop((Listener) p0);
    if (p0.clock != null) releaseTimer(p0.clock);
    if (p0.clockA != null) releaseTimer(p0.clockA);
    p0.clock = p0.clockA = p0.clockB = null;
    p0.palette = null;
    p0.board = null;
    p0.started = false;
  }

  /** (Re)start the rank banner from time p0 (the screen's onExit, the end of its entry, passes 0). */
  public static void resetStage(int p0, GameStage p1) {
    if (p1.board == null) return;
    ClipGroup w = p1.board.owner;
    int[] away = {w.width, p1.board.posY};
    setKeyframe(0, 0, away, p1.palette);
    setKeyframe(1, 500, away, p1.palette);
    setPosition((short) w.width, p1.board.posY, p1.board);
    p1.startTime = p0;
    p1.over = false;
    p1.started = true;
    play(p1.clock, p0);
    play(p1.clockA, p0);
    play((Listener) p1);
  }

  /**
   * GameScene's row selection: the detail picture (hudLayer child 0) shows frame `indexMap[row]`
   * of its sheet, only while that entry is unlocked.
   */
  public static void selectIndex(int p0, GameScene p1) {
    ResourceSlot picture = (ResourceSlot) child(0, p1.hudLayer);
    int i = p0 >= 0 && p0 < p1.indexMap.length ? p1.indexMap[p0] : -1;
    if (i >= 0)
      bind(i, picture);
    setVisible(i >= 0 && isSet(i, ((MainMenu) app.session).state.store), (Widget2) picture);
  }

  /** Set the back command (-60 on screen 39, else -59) on the list header. */
  public static void setBackAction(int command, ComponentRef p1) {
    setPanelOffset(command, p1);
  }

  /** The soft key in text-entry mode (2): it reads "clear" while the focused text field has text. */
  static ComponentRef clearKey;

  /** Soft-key mode (2 = text entry/clear): BaseState sets it when a text row takes the focus and on every change of its text (-110). */
  public static void setPanelMode(int mode, ComponentRef p1) {
    clearKey = mode == 2 ? p1 : null;
    // The text typed last is the player's name (the options' text row).
    if (mode == 2 && textEntry != null) playerName = textOf(textEntry.text, 0, length(textEntry.text.chars));
    updateClearKey();
  }

  /**
   * The soft key in text-entry mode shows its label part 1 ("clear") while the focused text field
   * holds text, else its part 0 (its own command, e.g. back): the field takes the key then and
   * deletes, and an empty field lets it through.
   */
  static void updateClearKey() {
    Actor2 key = clearKey != null ? clearKey.widget : null;
    if (key == null || child(1, (ClipGroup) key) == null) return;
    boolean clear = textEntry != null && textEntry.active && length(textEntry.text.chars) > 0;
    setVisible(!clear, child(0, (ClipGroup) key));
    setVisible(clear, child(1, (ClipGroup) key));
  }

  public static void setMode(int mode, ComponentRef p1) { setPanelMode(mode, p1); }

  /**
   * Set up the rank banner of a career screen (refresh; resetStage starts it): label child 0 of the
   * screen layout's element 41 waits off-screen for 500 ms, then GameStage.onMove writes the rank
   * name and slides it in from the right over 500 ms (clockA's channel moves it along palette); at
   * 1000 ms the stage stops. `paused` (the argument) makes it time on clockB instead of clock.
   */
  public static void setStageEnabled(boolean p0, GameStage p1) {
    p1.paused = p0;
    if (p1.board != null) return;
    ClipGroup banner = clipAt(p1.listener.layout, 41);
    if (banner == null) return;
    p1.board = (TileDrawable) child(0, banner);
    p1.palette = new ShortRecord();
    p1.clock = new ContainerNode();
    p1.clockB = p1.clock;
    p1.clockA = new ContainerNode();
    WaveRenderer slide = new WaveRenderer();
    slide.params = p1.palette;
    slide.next = p1.board;
    slide.delay = 1;
    p1.clockA.children.addElement(slide);
    setPosition((short) banner.width, p1.board.posY, p1.board);
  }

  /** The loop timeline is done (titleB). */
  public static boolean shouldPause(BaseScene p0) {
    return p0.titleB.position >= p0.index;
  }

  public static boolean confirmPause(BaseScene p0) { return shouldPause(p0); }

  /** The intro timeline reached its end (titleA.position >= elapsed). */
  public static boolean shouldRelease(BaseScene p0) {
    return p0.titleA.position >= p0.elapsed;
  }

  public static boolean confirmLeave(BaseScene p0) { return shouldRelease(p0); }

  /** Show the goals/details part of a result screen. */
  public static void showDetails(ResultScreen p0) {
    setVisible(true, (Widget2) p0.menu);
  }

  /** End the result sequence. */
  public static void finish(boolean p0, SplashScreen p1) {
    // The result is complete: its flags are kept and the next-action list takes the keys.
    p1.cursor2.finished = p0;
    commit(((DataCard) resolve(getCache())).flags);
  }

  /** A transition is still running (else its queue listener is stopped). */
  public static boolean inTransition(SceneController p0) {
    return p0.current != null || p0.pending != null || p0.next != null;
  }

  /** Intro board finished. */
  public static boolean isFinished(PlayScreen p0) {
    // Its intro timeline has run and been released.
    return p0.titleA != null && !isInside(p0.titleA, p0.timer);
  }

  /** Intro board still pending. */
  public static boolean isPending(PlayScreen p0) {
    // A board that is not ticking cannot end its closing timeline: the screen need not wait.
    return !isRunning(p0);
  }

  /** Default/global command handler. */
  public static Table locks() {
    return ((MainMenu) app.session).state.network.commands;
  }

  /** Queue a screen change in the controller. */
  public static void requestScreen(BaseState next, BaseState from, SceneController p2) {
    // The screen that is showing starts leaving; the next one waits until it has been released.
    p2.current = from;
    p2.finished = null;
    p2.next = next;
    // It is told so, as it was told its entry with onScroll(0): the options write their section
    // now, and the leave waits for canMove(1).
    from.onScroll(1);
  }

  /** Make the details visible (maybe MenuScreen's `setHidden(false)` or `setActive(false)`: guess). */
  public static void setDetailsVisible(boolean p0, SplashScreen p1) {
    // The goals are shown: this career attempt is credited (once), before refresh checks the rank
    // thresholds against the new total.
    if (p0) creditGoals(getCache());
  }

  /** Result-screen step run when the level was finished. */
  public static void setHidden(boolean p0, MenuScreen p1) {
    // The figures (extraPanel) show, and the next-action list (hintPanel) waits for key 5, unless
    // hidden (p0).
    if (p1.extraPanel != null) setVisible(!p0, (Widget2) p1.extraPanel);
    if (p1.hintPanel != null) setVisible(p0, (Widget2) p1.hintPanel);
  }

  /** Switch to a screen (MainMenu: `Core.homeScreen` after -79). */
  public static void showScreen(BaseState p0) {
    SceneController controller = ((MainMenu) app.session).state.physics;
    Table table = ((MainMenu) app.session).state.network.commands;
    // A screen that asks for itself while it is being entered or shown (GameScreen5's refresh and
    // its 185) is redrawn; it does not leave and come again.
    if (p0 == controller.pending || p0 == controller.finished) {
      redrawScreen(p0);
      return;
    }
    if (p0 == homeScreen && table.current != p0) {
      // The home screen (after -79) starts the way back afresh.
      table.history.removeAllElements();
      table.current = p0;
    }
    if (controller.finished != null && controller.current == null && controller.pending == null) {
      requestScreen(p0, controller.finished, controller);
    } else if (controller.finished == null && controller.current == null && controller.pending == null) {
      controller.pending = p0;
    } else {
      controller.next = p0;
    }
    play(controller.queue);
  }

  public static void markSlot(RenderContext p0) { flashSlot(p0); }

  /** Finish/close a popup. */
  public static void finish(ActorBase p0) {
    // A popup sliding out ends at once: its timeline jumps below 0 and its next frame frees it.
    if (p0.state == 5) play(p0.container, -1);
  }

  // ---- section 12 ----

  // ---- career data (section 12): goal n (1..3) of career entry g is reached when bit n-1 of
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

  /** True when enableAction(n) has run. */
  public static boolean isActionEnabled(int n) {
    return (enabledActions & (1 << n)) != 0;
  }

  /** Goal n (1..3) of a career entry reached on an earlier, credited attempt. */
  public static boolean goalReached(int n, ChannelState ch) {
    int[] v = ((MainMenu) app.session).state.store.valueTable;
    int g = ch.owner.globalIndex;
    return g >= 0 && g < v.length && (v[g] & (1 << (n - 1))) != 0;
  }

  /** Reward of goal n (1..3): points, bonus or extra. */
  public static int reward(int n, Link l) {
    return n == 1 ? l.points : n == 2 ? l.bonus : l.extra;
  }

  /** Medals of currency n won so far: the rewards of goal n over every reached entry. */
  public static int medals(int n, GameContext log) {
    int sum = 0;
    for (int i = 0; i < log.canvas.items.size(); i++) {
      LayerEntry layer = (LayerEntry) log.canvas.items.elementAt(i);
      for (int j = 0; j < layer.bank.items.size(); j++) {
        ChannelState ch = (ChannelState) layer.bank.items.elementAt(j);
        if (goalReached(n, ch)) sum += reward(n, ch.owner);
      }
    }
    return sum;
  }

  /** The category is open and its entry j can be chosen. */
  public static boolean isOpen(LayerEntry layer, int j) {
    ChannelState ch = entryAt(j, layer);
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
    Config c = item.currentFrame();
    if (cache.store.current != 2 || !c.detailed || c.credited || item.type < 0) return;
    LayerEntry layer = categoryAt(item.type, cache);
    ChannelState ch = entryAt(item.selected2, layer);
    if (ch == null) return;
    GameContext log = cache.log;
    int cats = log.canvas.items.size();
    boolean[][] was = new boolean[cats][];
    boolean[] catWas = new boolean[cats];
    for (int i = 0; i < cats; i++) {
      LayerEntry l = (LayerEntry) log.canvas.items.elementAt(i);
      catWas[i] = isAvailable(l, l.cursor);
      was[i] = new boolean[l.bank.items.size()];
      for (int j = 0; j < was[i].length; j++) was[i][j] = isOpen(l, j);
    }
    Link k = ch.owner;
    int bits = 0;
    for (int n = 1; n <= 3; n++)
      if (goalMet(n, k)) bits |= 1 << (n - 1);
    int[] v = ((MainMenu) app.session).state.store.valueTable;
    int g = k.globalIndex;
    if (g < 0 || g >= v.length) return;
    c.credited = true;
    cache.size++;
    FlagSet f = item.flags;
    for (int i = 0; i < f.tileFlags.length; i++)
      for (int j = 0; j < f.tileFlags[i].length; j++) f.tileFlags[i][j] = false;
    for (int i = 0; i < f.seenFlags.length; i++) f.seenFlags[i] = false;
    for (int i = 0; i < f.eventFlags.length; i++) f.eventFlags[i] = false;
    for (int i = 0; i < f.lockFlags.length; i++) f.lockFlags[i] = false;
    if (v[g] == 0 && bits != 0 && g < f.eventFlags.length) f.eventFlags[g] = true;
    v[g] |= bits;
    ch.ready = goalReached(1, ch);
    for (int i = 0; i < cats; i++) {
      LayerEntry l = (LayerEntry) log.canvas.items.elementAt(i);
      if (!catWas[i] && isAvailable(l, l.cursor) && i < f.seenFlags.length) f.seenFlags[i] = true;
      for (int j = 0; j < was[i].length; j++) {
        if (!was[i][j] && isOpen(l, j) && i < f.tileFlags.length && j < f.tileFlags[i].length)
          f.tileFlags[i][j] = true;
        entryAt(j, l).closed = !isOpen(l, j);
      }
    }
  }

  public static PackedText entryAt(Frame table, int i) { return getString(table, i); }

  /** The game-data cache (`GameContext2.background`). */
  public static Cache getCache() {
    return ((MainMenu) app.session).state.background;
  }

  public static Cache currentCache() { return getCache(); }

  public static Cache gameData() { return getCache(); }

  public static Cache session() { return getCache(); }

  /** Current mode record `cache.store.pages[cache.store.current]` (DataCard / VoiceSet / IndexedItem). */
  public static Actor resolve(Cache p0) {
    return p0.store.pages[p0.store.current];
  }

  public static Actor currentItem(Cache p0) { return resolve(p0); }

  /** Career category i (`cache.log.canvas.items[i]`). */
  public static LayerEntry categoryAt(int type, Cache p1) {
    return (LayerEntry) p1.log.canvas.items.elementAt(type);
  }

  public static LayerEntry getLayer(int type, Cache p1) { return categoryAt(type, p1); }

  public static LayerEntry layerAt(int type, Cache p1) { return categoryAt(type, p1); }

  /** Song/stage j of a category (`layer.bank.items[j]`). */
  public static ChannelState entryAt(int j, LayerEntry p1) {
    if (j < 0 || j >= p1.bank.items.size()) return null;
    return (ChannelState) p1.bank.items.elementAt(j);
  }

  public static ChannelState channelAt(int j, LayerEntry p1) { return entryAt(j, p1); }

  public static ChannelState channelOf(int j, LayerEntry p1) { return entryAt(j, p1); }

  public static ChannelState getChannel(int j, LayerEntry p1) { return entryAt(j, p1); }

  /** Career total: medals won in all three currencies; ranks (CursorState.offset) and categories open on it. */
  public static int totalCount(GameContext p0) {
    return medals(1, p0) + medals(2, p0) + medals(3, p0);
  }

  /** First currency (bronze) count. */
  public static int firstCurrencyOf(GameContext p0) {
    return medals(1, p0);
  }

  public static int bronzeCount(GameContext p0) { return firstCurrencyOf(p0); }

  public static int countOf(GameContext p0) { return firstCurrencyOf(p0); }

  /** Second currency (silver) count. */
  public static int secondCurrencyOf(GameContext p0) {
    return medals(2, p0);
  }

  public static int bonusOf(GameContext p0) { return secondCurrencyOf(p0); }

  public static int silverCount(GameContext p0) { return secondCurrencyOf(p0); }

  /** Third currency (gold) count. */
  public static int thirdCurrencyOf(GameContext p0) {
    return medals(3, p0);
  }

  public static int extraOf(GameContext p0) { return thirdCurrencyOf(p0); }

  public static int goldCount(GameContext p0) { return thirdCurrencyOf(p0); }

  /** Rank record i (`.offset` = threshold of the total, `.index` = i). */
  public static CursorState getLevel(int i, Cache p1) {
    return (CursorState) p1.log.store.items.elementAt(i);
  }

  /** Goal 1 reached on an earlier, credited attempt (see creditGoals). */
  public static boolean goal1Reached(ChannelState p0) {
    return goalReached(1, p0);
  }

  public static boolean hasStart(ChannelState p0) { return goal1Reached(p0); }

  /** Goal 2 reached on an earlier, credited attempt (see creditGoals). */
  public static boolean goal2Reached(ChannelState p0) {
    return goalReached(2, p0);
  }

  public static boolean hasPause(ChannelState p0) { return goal2Reached(p0); }

  /** Goal 3 reached on an earlier, credited attempt (see creditGoals). */
  public static boolean goal3Reached(ChannelState p0) {
    return goalReached(3, p0);
  }

  public static boolean hasStop(ChannelState p0) { return goal3Reached(p0); }

  /** Price of an entry, in medals of its currency (`limit`). */
  public static int priceOf(ChannelState p0) {
    return p0.owner.limit;
  }

  /** Scale a tracker value before comparing it with the target table (no scaling is visible: identity). */
  public static int scaleScore(int p0) {
    return p0;
  }

  public static int scaleValue(int p0) { return scaleScore(p0); }

  public static int stageScale(int p0) { return scaleScore(p0); }

  /** The 20-song table (`GameContext2.queue`). */
  public static WorldState slotTable() {
    WorldState w = ((MainMenu) app.session).state.queue;
    // Filled from the song pack on first use (section 13).
    if (w.slots[0].slotData == null) loadSongs(w);
    return w;
  }

  /** Entry can be chosen: opened (count > 0; the unlock-all code sets 5), free, or enough medals won. */
  public static boolean canAfford(ChannelState p0, int p1) {
    int c = currencyOf(p0);
    return p1 > 0 || c < 1 || c > 3 || medals(c, p0.source) >= priceOf(p0);
  }

  /** 1 = B, 2 = S, 3 = G (`category`; 0 = free). */
  public static int currencyOf(ChannelState p0) {
    return p0.owner.category;
  }

  /** Record action n as enabled (read with isActionEnabled; what 5 and 7 enable is not in the code). */
  public static void enableAction(int p0, CommandStore p1) {
    enabledActions |= 1 << p0;
  }

  /** Index of the largest of the first n values (the first one on ties). */
  public static int findIndex(int[] p0, int p1) {
    int best = 0;
    for (int i = 1; i < p1 && i < p0.length; i++)
      if (p0[i] > p0[best]) best = i;
    return best;
  }

  /** This attempt's value for a goal type: 0 score, 1 accuracy, 2 best, 3 current. */
  public static int getStat(int goalType, SplashScreen p1) {
    Config c = resolve(getCache()).currentFrame();
    switch (goalType) {
      case 0: return c.score;
      case 1: return c.accuracy;
      case 2: return c.best;
      default: return c.current;
    }
  }

  /** Display name of a career entry: main text 222 + code. */
  public static PackedText nameOf(ChannelState p0) {
    return new PackedText(getString(resource(-2143387546), 222 + p0.owner.code));
  }

  /** Medals won, the numerator of the completion ratio (achievable: countTotal). */
  public static int countDone(Cache p0) {
    return totalCount(p0.log);
  }

  /** Career entries (of 17) with a reached goal, as the gallery shows them. */
  public static int countSolved(DecoderState p0) {
    Tables t = ((MainMenu) app.session).state.store;
    int n = 0;
    for (int i = 0; i < 17; i++)
      if (isSet(i, t)) n++;
    return n;
  }

  /** Medals achievable (`log.level`; 0 before the career data is read, which throws in the ratio). */
  public static int countTotal(Cache p0) {
    return p0.log.level;
  }

  /** Goal n (1..3) of the entry met by this attempt's result: its value reaches the target. */
  public static boolean goalMet(int n, Link k) {
    int type = n == 1 ? k.height : n == 2 ? k.order : k.quota;
    int target = n == 1 ? k.group : n == 2 ? k.icon : k.attribute;
    return getStat(type, null) >= target;
  }

  /**
   * The part of this attempt's reward already credited: the rewards of the goals it met that an
   * earlier attempt had reached. SplashScreen shows (rewards of the met goals) - this, which is
   * then exactly the reward of the newly reached goals (0 once credited).
   */
  public static int getClaimed(ChannelState p0) {
    int sum = 0;
    for (int n = 1; n <= 3; n++)
      if (goalReached(n, p0) && goalMet(n, p0.owner)) sum += reward(n, p0.owner);
    return sum;
  }

  /** Category open: the total reaches the threshold of its required rank (null = none), or that rank's flag is on (code 298 turns all six on). */
  public static boolean isAvailable(LayerEntry p0, CursorState p1) {
    boolean[] ranks = ((MainMenu) app.session).state.store.enabledFlags;
    if (p1 != null && p1.index >= 0 && p1.index < ranks.length && ranks[p1.index]) return true;
    return totalCount(p0.world) >= (p1 == null ? 0 : p1.offset);
  }

  /** Gallery entry i unlocked: a goal of career entry i was reached. */
  public static boolean isSet(int i, Tables p1) {
    return i >= 0 && i < p1.valueTable.length && p1.valueTable[i] != 0;
  }

  /** True when best scores must not be recorded; the code shows no such case, so never. */
  public static boolean noRecord() {
    return false;
  }

  /** Derive a category's entries after the career data is read: Link id/code/defaultValue, busy, ready, closed. */
  public static void reloadLayer(LayerEntry p0) {
    loadCareer();
    // The song table is read with the game data too: the career briefing reads it directly (GameScreen).
    slotTable();
    for (int j = 0; j < p0.bank.items.size(); j++) {
      ChannelState ch = entryAt(j, p0);
      Link l = ch.owner;
      l.id = l.globalIndex;
      l.code = l.script;
      l.defaultValue = l.priority;
      ch.busy = false;
      ch.ready = goalReached(1, ch);
      ch.closed = !isOpen(p0, j);
    }
  }

  /** Clear one result before a new attempt (Actor.update, VoiceSet.update). */
  public static void updateConfig(Config p0) {
    p0.present = false;
    p0.detailed = false;
    p0.accuracy = 0;
    p0.progress = 0;
    p0.score = 0;
    p0.stars = 0;
    p0.best = 0;
    p0.current = 0;
    p0.credited = false;
  }

  /** Current UI language id (5 values {9,11,12,14,19}, default 11; 12 puts "best" before the number, 14 shows another logo frame). SplashScreen's `fontSize()` compared with 11 is probably this (guess). */
  public static short getLevel() {
    if (app == null || !(app.session instanceof MainMenu)) return 11;
    GameContext2 s = ((MainMenu) app.session).state;
    return s == null ? 11 : s.scene.depth;
  }

  /** Action id of a row's primary link: LINK_OPEN when `found` and the link (`target`) is not empty (a JAD without the entry's MG_BUYURI_ property gives ""), else 0. */
  public static int resolve(ScanState p0) {
    return p0.found && length(p0.target.chars) > 0 ? LINK_OPEN : 0;
  }

  public static Actor actorOf(Cache p0) { return resolve(p0); }

  public static Actor getSession(Cache p0) { return resolve(p0); }

  public static Actor selectionOf(Cache p0) { return resolve(p0); }

  public static int resolve(GameContext p0) { return totalCount(p0); }

  public static CursorState entryAt(int i, Cache p1) { return getLevel(i, p1); }

  /** Rank index for a total: the last rank whose threshold it reaches (0 if none). */
  public static int levelFor(int total, GameContext p1) {
    int rank = 0;
    for (int i = 0; i < p1.store.items.size(); i++)
      if (total >= ((CursorState) p1.store.items.elementAt(i)).offset) rank = i;
    return rank;
  }

  /** Total needed to open a category: its required rank's threshold (0 if none). */
  public static int requiredLevel(LayerEntry p0) {
    // A rank whose flag is on (reached, or code 298) needs nothing more.
    boolean[] ranks = ((MainMenu) app.session).state.store.enabledFlags;
    if (p0.cursor != null && p0.cursor.index >= 0 && p0.cursor.index < ranks.length && ranks[p0.cursor.index]) return 0;
    return p0.cursor == null ? 0 : p0.cursor.offset;
  }

  public static int indexIn(int total, GameContext p1) { return levelFor(total, p1); }

  // ---- section 13 ----

  // ---- gameplay (section 13). The run's clock is song time in ms (BaseUnit.beat). The highway
  // (Rotor beat lines, GaugeView notes) runs in beat units, 500 a beat, through the tempo map
  // (GameState.inventory: Reward(microseconds per beat, from ms)). A note is a GaugeBar (code =
  // lane 0-2, time, maxProgress = end; end > time for a hold) judged by its BarBase.judge; it
  // reaches the hit line (GaugeView y 91) LEAD_UNITS after it enters the highway. Judging state:
  // GameSession.cards[lane] (GameContext3: score = next note to judge, level = next note to show,
  // lives = hit window in ms, frame = lane, current = the held note, pool/renderer = the notes on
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
    return a >= 0 ? a / b : -((b - 1 - a) / b);
  }

  /** Beat units from the song start to time t (ms) through the tempo map. */
  public static int unitsAt(int t, GameState s) {
    Vector map = s.inventory.items;
    int from = 0;
    long units = 0;
    int us = map.size() > 0 ? ((Reward) map.elementAt(0)).value : 500000;
    for (int i = 1; i < map.size() && ((Reward) map.elementAt(i)).time < t; i++) {
      Reward r = (Reward) map.elementAt(i);
      units += (long) (r.time - from) * BEAT_UNITS * 1000 / us;
      from = r.time;
      us = r.value;
    }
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
      if (next > u) break;
      units = next;
      from = r.time;
      us = r.value;
    }
    return (int) (from + (u - units) * us / (BEAT_UNITS * 1000L));
  }

  /** Highway/beat-line colour mode 0/1/2 (colours: elements mode and 3 + mode of pack 77). */
  public static void setRotorMode(int mode, RotorGroup p1) {
    Frame colours = p1.group != null ? p1.group.sprite : null;
    short[] line = findTable(colours, mode);
    short[] divider = findTable(colours, 3 + mode);
    if (line != null && p1.rotors != null) {
      for (int i = 0; i < p1.rotors.length; i++) {
        Rotor r = p1.rotors[i];
        if (r == null) continue;
        // The half-beat lines (odd types) are drawn at half brightness.
        int k = (r.type & 1) == 0 ? 1 : 2;
        r.offsets = new short[] {(short) (line[0] / k), (short) (line[1] / k), (short) (line[2] / k)};
        invalidate(r);
      }
    }
    if (divider != null && p1 instanceof CountdownEffect) {
      ((CountdownEffect) p1).palette = divider;
      invalidate(p1);
    }
  }

  /** Send a game event to the run's screen (the session's ResourceHolder dispatcher). */
  static void sendGameEvent(GameSession s, int id, int param) {
    ResourceHolder h = s != null ? s.resources : null;
    if (h != null && h.dispatcher != null) h.dispatcher.handleEvent(null, id, param);
  }

  /** Advance note judging to `time`: notes enter the highway, passed notes are missed, held notes run out, and the notes on screen move. */
  public static void advanceSession(int time, int dt, GameState p2, GameSession p3) {
    if (p2.world.lanes == null) return;
    CompositeWidget cw = p3.resources != null ? (CompositeWidget) runWidgets.get(p3.resources) : null;
    ClipGroup group = cw != null ? cw.innerWidget : null;
    // The highway timeline runs in beat units at the tempo in force.
    if (cw != null && cw.eventHandler != null)
      cw.eventHandler.scale = (int) (65536L * BEAT_UNITS / Math.max(1, beatLength(time, p2)));
    int now = unitsAt(time, p2);
    // Notes are judged at the time less the player's tap lateness, as presses are (spawn).
    int judged = time - currentOptions().level;
    for (int lane = 0; lane < 3; lane++) {
      GameContext3 c = p3.cards[lane];
      int n = stepCount(lane, p2);
      while (c.level < n) {
        GaugeBar note = noteAt(lane, c.level, p2);
        if (unitsAt(note.time, p2) - now > LEAD_UNITS) break;
        if (group != null) showNote(c, lane, c.level, note, group);
        c.level++;
      }
      while (c.score < n) {
        GaugeBar note = noteAt(lane, c.score, p2);
        Actor3 a = note.judge;
        if (a.state == 0) a.moveTo(judged, judged);
        if (a.state == 0) break;
        c.score++;
        if (a.state == 3) sendGameEvent(p3, 5, lane | (c.score - 1) << 2);
      }
      PlayerState held = c.current;
      if (held != null) {
        Actor3 a = held.entry.judge;
        a.moveTo(judged, judged);
        if (a.state == 4) {
          c.current = null;
          sendGameEvent(p3, 8, lane | held.index << 2);
        }
      }
      moveNotes(c, now, p2);
    }
  }

  /** Put a note on the highway: a pooled PlayerState's GaugeView (head) and BrickSprite (hold tail). */
  static void showNote(GameContext3 c, int lane, int idx, GaugeBar note, ClipGroup group) {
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
    int beats = note.maxProgress > note.time ? (unitsAt(note.maxProgress, runLevel) - unitsAt(note.time, runLevel) + BEAT_UNITS / 2) / BEAT_UNITS : 0;
    v.step = note.maxProgress > note.time ? Math.max(1, beats) : 0;
    v.cells = cellsFor(bonus ? 3 : lane, group);
    BrickSprite tail = st.sound;
    tailColour(tail, lane, true);
    tail.visible2 = false;
    setBounds((short) 0, (short) 0, group.width, group.height, tail);
    attach(group, tail);
    attach(group, v);
  }

  /** The hold tail's colours: the lane's while it can still be held, grey once dropped. */
  static void tailColour(BrickSprite tail, int lane, boolean live) {
    GlyphSet g = noteCells[lane] != null ? noteCells[lane] : defaultCells(lane);
    short[] v = g.values;
    if (live) {
      tail.leftSprites = new short[] {v[8 + 4], v[8 + 5], v[8 + 6]};
      tail.rightSprites = new short[] {v[4], v[5], v[6]};
    } else {
      tail.leftSprites = new short[] {70, 70, 70};
      tail.rightSprites = new short[] {50, 50, 50};
    }
  }

  /** Note cells k (lane 0-2, 3 = bonus event): the layout's GlyphSet at 35 + k, else built-in ones. */
  static GlyphSet cellsFor(int k, ClipGroup group) {
    BaseState screen = runSession != null && runSession.resources != null ? runSession.resources.dispatcher : null;
    Object o = screen != null ? element(screen.layout, 35 + k) : null;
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
      g.values[o + 2] = (short) (cell % 3 == 1 ? 1 : 3);
      g.values[o + 3] = (short) (9 + cell / 3);
      for (int j = 0; j < 3; j++) g.values[o + 4 + j] = (short) (cell % 3 == 1 ? rgb[k][j] : rgb[k][j] / 2);
    }
    return g;
  }

  /** Move a lane's notes on screen to `now` (beat units); notes gone past the bottom go back to the pool. */
  static void moveNotes(GameContext3 c, int now, GameState s) {
    c.renderer.cursor = -1;
    Vector gone = null;
    while (hasNext(c.renderer)) {
      PlayerState st = next(c.renderer);
      GaugeView v = st.animator;
      v.progress = LEAD_UNITS + now - unitsAt(st.entry.time, s);
      v.onMove(0, 0);
      int tailEnd = v.progress - BEAT_UNITS * v.step;
      if (v.progress > LEAD_UNITS + 900 && tailEnd > LEAD_UNITS && st != c.current) {
        if (gone == null) gone = new Vector();
        gone.addElement(st);
      }
    }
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
    for (int i = pool.count + 1; i <= pool.size; i++) if (pool.items[i] == st) p = i;
    if (p < 0) return;
    for (int i = p; i > pool.count + 1; i--) pool.items[i] = pool.items[i - 1];
    pool.items[pool.count + 1] = st;
    pool.count++;
  }

  /** The lane's on-screen state of note idx, or null. */
  static PlayerState stateOf(GameContext3 c, GaugeBar note) {
    c.renderer.cursor = -1;
    while (hasNext(c.renderer)) {
      PlayerState st = next(c.renderer);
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
  public static void resetSession(GameSession p0) {
    for (int lane = 0; lane < 3; lane++) {
      GameContext3 c = p0.cards[lane];
      c.current = null;
      c.renderer.cursor = -1;
      while (c.pool.size > 0 && c.pool.count < c.pool.size) dropState(c, c.pool.items[c.pool.count + 1]);
      c.score = 0;
      c.level = 0;
      c.tick = 0;
    }
    p0.selectedIndex = -1;
    if (p0 == runSession && runLevel != null) {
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
  public static void addStat(int id, Stats p1) {
    if (id >= 0 && id < p1.counts.length) p1.counts[id]++;
    // Hits (quality 0 or 1) build the combo, a miss breaks it.
    if (id == 0 || id == 1) {
      p1.combo++;
      if (p1.combo > p1.maxCombo) p1.maxCombo = p1.combo;
    } else if (id == 7) {
      p1.combo = 0;
    }
  }

  /** Mark the lane unit for redraw. */
  public static void invalidateUnit(TowerUnit p0) {
    // The unit's visible part is its turret (the highway group).
    if (p0.turret != null && p0.turret.innerWidget != null) {
      invalidate((Widget2) p0.turret.innerWidget);
    }
  }

  /** Record a note result: 0 hit, 1 event 4, 2 missed. */
  public static void markNote(int time, int kind, Context2 p2) {
    if (kind >= 0 && kind < p2.cache.marks.length) p2.cache.marks[kind]++;
  }

  /** Note idx of a lane. */
  public static GaugeBar noteAt(int lane, int idx, GameState p2) {
    return (GaugeBar) p2.camera.items.elementAt(p2.world.lanes[lane][idx]);
  }

  public static GaugeBar stepAt(int lane, int idx, GameState p2) { return noteAt(lane, idx, p2); }

  /** Release on a lane: a hold let go before its end is dropped (event 9); then event 3. */
  public static void playCard(GameContext3 p0) {
    int lane = p0.frame;
    PlayerState held = p0.current;
    if (held != null && !held.entry.judge.canStop(lane)) {
      p0.current = null;
      held.animator.mode = 0;
      tailColour(held.sound, lane, false);
      sendGameEvent(runSession, 9, lane | held.index << 2);
    }
    sendGameEvent(runSession, 3, lane);
  }

  public static void releaseCard(GameContext3 p0) { playCard(p0); }

  /** Paint a lane key's box: 0 idle, 1 pressed, 2 hit flash. */
  static void paintSlot(RenderContext rc, int look) {
    SpriteShapeState box = rc != null ? (SpriteShapeState) slotBoxes.get(rc) : null;
    if (box == null) return;
    short[] idle = (short[]) slotColours.get(rc);
    short[] c = new short[3];
    for (int i = 0; i < 3; i++) c[i] = (short) (look == 0 ? idle[i] : look == 1 ? Math.min(255, idle[i] * 2 + 60) : 255);
    setOffsets(c, box);
  }

  /** Lane slot released animation. */
  public static void playSlot(RenderContext p0) {
    paintSlot(p0, 0);
  }

  public static void releaseSlot(RenderContext p0) { playSlot(p0); }

  /** Reset the beat/health widget (CompositeWidget): performer mode 0, timeline and beat lines at 0. */
  public static void resetWidget(CompositeWidget p0) {
    p0.offsetValue = 0;
    ContainerNode tl = p0.eventHandler;
    if (tl != null) {
      tl.position = 0;
      tl.fraction = 0;
      tl.active = false;
      // A child moved with position 0 restarts (Rotor: the angle is set, not added).
      tl.updateChildren(0, 0);
    }
    if (p0.painter != null) setRotorMode(0, p0.painter);
    if (p0.innerWidget != null) invalidate(p0.innerWidget);
  }

  public static void resetBar(CompositeWidget p0) { resetWidget(p0); }

  /**
   * Register a lane press at a time (judging): the lane's first unjudged note within the hit
   * window is hit (event 1; a hold is then held), else a bonus event in any lane is caught
   * (event 4), else the press is empty (event 2).
   */
  public static void spawn(int time, int lane, GameState p2, Context2 p3, GameSession p4) {
    // The player's measured tap lateness (calibration, Settings2.level; 0 while calibrating) is
    // taken off the press time (advanceSession and skipTo judge at the same corrected time).
    time -= currentOptions().level;
    p3.cache.pressTime = time;
    if (p2.world.lanes == null) return;
    for (int k = 0; k < 3; k++) {
      int l = (lane + k) % 3;
      GameContext3 c = p4.cards[l];
      int n = stepCount(l, p2);
      // The press counts for the note in the window nearest to it; a note already judged is not judged twice.
      int i = -1;
      for (int j = 0; j < n && noteAt(l, j, p2).time - c.lives <= time; j++) {
        GaugeBar b = noteAt(l, j, p2);
        if (time > b.time + c.lives || (k > 0 && !(b.judge instanceof ActorSprite))) continue;
        if (i < 0 || Math.abs(b.time - time) < Math.abs(noteAt(l, i, p2).time - time)) i = j;
      }
      if (i >= 0) {
        GaugeBar note = noteAt(l, i, p2);
        Actor3 a = note.judge;
        boolean bonus = a instanceof ActorSprite;
        if (a.state != 0 || !a.accept(bonus ? lane : l)) continue;
        PlayerState st = stateOf(c, note);
        if (a.state == 1) {
          // A hold: the head goes, the tail stays pinned at the hit line while the key is held.
          if (st == null) {
            st = new PlayerState();
            st.entry = note;
          }
          st.index = i;
          st.animator.mode = 1;
          st.animator.dirty = false;
          invalidate(st.animator);
          c.current = st;
        } else if (st != null) {
          dropState(c, st);
        }
        sendGameEvent(p4, bonus ? 4 : 1, l | i << 2);
        return;
      }
    }
    sendGameEvent(p4, 2, lane);
  }

  public static void pressLane(int time, int lane, GameState p2, Context2 p3, GameSession p4) { spawn(time, lane, p2, p3, p4); }

  /**
   * Attach the beat/health widget to the run's ResourceHolder: its painter (a CountdownEffect:
   * lane dividers, and the eight beat lines riding on the widget's timeline) goes into its inner
   * group, where the notes go too.
   */
  public static void attachWidget(ResourceHolder p0, CompositeWidget p1) {
    runWidgets.put(p0, p1);
    p1.layoutHelper = p0;
    ClipGroup g = p1.innerWidget;
    if (p1.painter != null || g == null || p1.eventHandler == null) return;
    CountdownEffect painter = new CountdownEffect();
    p1.painter = painter;
    setBounds((short) 0, (short) 0, g.width, g.height, painter);
    attach(g, painter);
    painter.onEnter(p1.eventHandler);
  }

  public static void bindBar(ResourceHolder p0, CompositeWidget p1) { attachWidget(p0, p1); }

  /** Beat length (ms) at a time (tempo map). */
  public static int beatLength(int beat, GameState p1) {
    Vector map = p1.inventory.items;
    int us = map.size() > 0 ? ((Reward) map.elementAt(0)).value : 500000;
    for (int i = 1; i < map.size() && ((Reward) map.elementAt(i)).time <= beat; i++) us = ((Reward) map.elementAt(i)).value;
    return us / 1000;
  }

  /**
   * Bind the lane key slots from the layout: lane i's frame slot is element 10 + i (a ResourceSlot)
   * and its key is drawn as the plain box at element 13 + i (a SpriteShapeState), when present.
   */
  public static void bindSlots(Frame p0, SlotSet p1) {
    for (int i = 0; i < 3; i++) {
      RenderContext rc = new RenderContext();
      Object slot = element(p0, 10 + i);
      rc.palette = slot instanceof ResourceSlot ? (ResourceSlot) slot : new ResourceSlot();
      rc.renderer = rc.palette.dataSource;
      rc.frameCount = 4;
      rc.frontLayer = new ContainerNode();
      rc.backLayer = new ContainerNode();
      rc.frontLayer.active = true;
      rc.backLayer.active = true;
      Object box = element(p0, 13 + i);
      if (box instanceof SpriteShapeState) {
        SpriteShapeState s = (SpriteShapeState) box;
        slotBoxes.put(rc, s);
        slotColours.put(rc, new short[] {s.savedOffsets[0], s.savedOffsets[1], s.savedOffsets[2]});
      }
      p1.nodes[i] = rc;
    }
  }

  public static void bindItems(Frame p0, SlotSet p1) { bindSlots(p0, p1); }

  /** Release the lane slots. */
  public static void clearSlots(SlotSet p0) {
    for (int i = 0; i < 3; i++) {
      if (p0.nodes[i] == null) continue;
      slotBoxes.remove(p0.nodes[i]);
      slotColours.remove(p0.nodes[i]);
    }
  }

  public static void releaseItems(SlotSet p0) { clearSlots(p0); }

  /** Release the beat/health widget: the painter and its beat lines leave the group and the timeline. */
  public static void clearWidget(CompositeWidget p0) {
    RotorGroup p = p0.painter;
    if (p != null) {
      for (int i = 0; p.rotors != null && i < p.rotors.length; i++) {
        if (p.rotors[i] == null) continue;
        if (p0.eventHandler != null) p0.eventHandler.remove(p.rotors[i]);
        attach(null, p.rotors[i]);
      }
      attach(null, p);
      if (p.group != null) releaseCamera(p.group);
      p.group = null;
      p.rotors = null;
      p0.painter = null;
    }
    if (p0.layoutHelper != null) runWidgets.remove(p0.layoutHelper);
  }

  public static void releaseBar(CompositeWidget p0) { clearWidget(p0); }

  /** Flash a slot on a hit. */
  public static void flashSlot(RenderContext p0) {
    paintSlot(p0, 2);
  }

  /** Iterator test over placements/queued states (Binding, TowerUnit queue). */
  public static boolean hasNext(Cursor p0) {
    // Taken states sit at items[count + 1 .. size] (see obtainState); cursor -1 is before them.
    ObjectPool pool = p0.target;
    int i = (p0.cursor < 0 ? pool.count : p0.cursor) + 1;
    return i <= pool.size && i < pool.items.length && pool.items[i] != null;
  }

  /** Note still held/valid at time; false turns it into a miss. */
  public static boolean isHeld(int time, Actor3 p1) {
    // Still catchable until the hit window of its lane has passed.
    int lane = p1.owner2.code;
    GameContext3 c = runSession != null && lane >= 0 && lane < 3 ? runSession.cards[lane] : null;
    return time <= p1.index + (c != null ? c.lives : 125);
  }

  public static boolean tryMove(int time, Actor3 p1) { return isHeld(time, p1); }

  /** Next item of the `hasNext` iterator. */
  public static PlayerState next(Cursor p0) {
    ObjectPool pool = p0.target;
    p0.cursor = (p0.cursor < 0 ? pool.count : p0.cursor) + 1;
    return pool.items[p0.cursor];
  }

  /** Lane key-slot pressed animation. */
  public static void pressSlot(RenderContext p0) {
    paintSlot(p0, 1);
  }

  public static void stopSlot(RenderContext p0) { pressSlot(p0); }

  /** Reset the lane slots. */
  public static void resetSlots(SlotSet p0) {
    for (int i = 0; i < 3; i++) {
      RenderContext rc = p0.nodes[i];
      if (rc == null) continue;
      rc.frontLayer.position = 0;
      rc.frontLayer.active = true;
      rc.backLayer.position = 0;
      rc.backLayer.active = true;
      paintSlot(rc, 0);
    }
  }

  public static void initItems(SlotSet p0) { resetSlots(p0); }

  /** Select card/lane state from a packed param. */
  public static void selectCard(int p0, GameSession p1) {
    p1.selectedIndex = p0 & 3;
  }

  /** Switch the lane unit on/off. */
  public static void setUnitActive(boolean p0, TowerUnit p1) {
    p1.active = p0;
  }

  /** Set up judging (4000 or 125 as the second value). */
  public static void setupSession(GameState p0, int p1, GameSession p2) {
    // The second value is the hit window in ms (125 in play, 4000 in calibration).
    runSession = p2;
    runLevel = p0;
    for (int lane = 0; lane < 3; lane++) {
      GameContext3 c = p2.cards[lane];
      c.lives = p1;
      c.frame = lane;
      ObjectPool pool = c.pool;
      if (pool.size == 0) {
        // Twenty notes on screen per lane: free states are items[1 .. count].
        pool.items = new PlayerState[21];
        for (int i = 1; i <= 20; i++) pool.items[i] = new PlayerState();
        pool.size = 20;
        pool.count = 20;
      }
    }
    resetSession(p2);
  }

  public static void initSession(GameState p0, int p1, GameSession p2) { setupSession(p0, p1, p2); }

  /** Show hint 18/19/20. */
  public static void showHint(int id, boolean p1, MainMenu p2) {
    // Hints 18-20 are the lane counters (secret code 2886): element id of the screen's layout
    // shows lane id - 18's count.
    BaseState screen = locks().current;
    Object o = screen != null ? element(screen.layout, id) : null;
    if (!(o instanceof TileDrawable)) return;
    UnitCounters uc = (UnitCounters) p2.state.tileSets[20];
    setText(new PackedText(uc.counts[id - 18]), true, (TileDrawable) o);
    setVisible(p1, (TileDrawable) o);
  }

  /** Notes in a lane. */
  public static int stepCount(int lane, GameState p1) {
    return p1.world.lanes == null ? 0 : p1.world.lanes[lane].length;
  }

  /** Highway animation frame for a beat time. */
  public static int frameAt(int beat, GameState p1) {
    // A frame is a beat: the highway timeline holds 500 units a frame (frameOf).
    return floorDiv(unitsAt(beat, p1), BEAT_UNITS);
  }

  /** Start time of that frame. */
  public static int frameStart(int beat, GameState p1) {
    return timeAtUnits(frameAt(beat, p1) * BEAT_UNITS, p1);
  }

  /** Prepare the intro board (the calibration's PlayScreen): its timeline starts empty at 0; enter() starts the intro. */
  public static void initBoard(PlayScreen p0) {
    stop((Listener) p0);
    p0.timer.children.removeAllElements();
    p0.timer.position = 0;
    p0.timer.active = false;
  }

  /** Prepare the chart after `score` is set. */
  public static void initLevel(GameState p0) {
    // The lanes' note lists, and a judge for every note without one (a ChargingAttack: a tap, or
    // a hold lasting maxProgress - time).
    Vector notes = p0.camera.items;
    if (p0.inventory.items.size() == 0) p0.inventory.items.addElement(new Reward(500000, 0));
    int[] count = new int[3];
    for (int i = 0; i < notes.size(); i++) {
      GaugeBar g = (GaugeBar) notes.elementAt(i);
      if (g.code < 0 || g.code > 2) continue;
      count[g.code]++;
      if (g.judge == null) g.judge = new ChargingAttack(g, g.time, false, Math.max(0, g.maxProgress - g.time), null);
    }
    int[][] lanes = new int[3][];
    for (int l = 0; l < 3; l++) lanes[l] = new int[count[l]];
    int[] k = new int[3];
    for (int i = 0; i < notes.size(); i++) {
      int l = ((GaugeBar) notes.elementAt(i)).code;
      if (l >= 0 && l <= 2) lanes[l][k[l]++] = i;
    }
    p0.world.lanes = lanes;
  }

  /** Prepare the note spawner. */
  public static void initSpawner(GameState p0, Context2 p1) {
    if (p1.app == null) p1.app = new Binding(p1.cache);
    p1.app.index = -1;
    p1.cache.pressTime = Integer.MIN_VALUE / 2;
    for (int i = 0; i < p1.cache.marks.length; i++) p1.cache.marks[i] = 0;
  }

  /** Hit-quality test. */
  public static boolean isNoteHit(int p0, Context2 p1) {
    // A perfect hit: the last press within half the hit window of the note's time.
    int window = runSession != null ? runSession.cards[0].lives : 125;
    int d = p1.cache.pressTime - p0;
    return d <= window / 2 && d >= -window / 2;
  }

  /** Take a state from the pool; must decrement `pool.count`. */
  public static PlayerState obtainState(ObjectPool p0) {
    // Free states are items[1 .. count] (slot 0 unused); the top one is taken.
    PlayerState s = p0.items[p0.count];
    p0.count--;
    return s;
  }

  /** Record score in play mode. */
  public static void recordScore(int p0, int beat, GameState p2, UnitCounters p3) {
    // The lane counters keep the running score and beat beside their per-lane counts.
    p3.level = p0;
    p3.phase = frameAt(beat, p2);
  }

  /** Release the intro board: it stops ticking and its timelines are let go. */
  public static void releaseBoard(PlayScreen p0) {
    stop((Listener) p0);
    p0.timer.children.removeAllElements();
  }

  /** Release the chart. */
  public static void releaseLevel(GameState p0) {
    p0.camera.items.removeAllElements();
    p0.inventory.items.removeAllElements();
    p0.world.lanes = null;
    if (runLevel == p0) runLevel = null;
  }

  /** Release the note spawner. */
  public static void releaseSpawner(Context2 p0) {
    for (int i = 0; i < p0.cache.marks.length; i++) p0.cache.marks[i] = 0;
    p0.cache.size = 0;
  }

  /** Reset per-run values once all members exist (end of the GameState constructor). */
  public static void resetState(GameState p0) {
    p0.world.lanes = null;
    p0.score = 0;
    p0.lives = 480;
    p0.timer = 0;
  }

  /** Reset a note sprite to state 0. */
  public static void setState(int p0, ClipGroup p1) {
    if (p1 != null) setVisible(p0 == 0, p1);
  }

  /** Step the highway across a frame boundary. */
  public static void syncWidget(int p0, int p1, int p2, int p3, CompositeWidget p4) {
    // Up to the boundary (p1 ms), then the timeline is put exactly on frame p2 and the beat lines
    // restart from it (a Rotor moved with position 0 sets its angle), then the rest (p3 ms).
    if (p1 > 0) p4.onMove(0, p1);
    ContainerNode tl = p4.eventHandler;
    tl.position = p2 * BEAT_UNITS;
    tl.fraction = 0;
    tl.updateChildren(0, 0);
    if (p3 > 0) p4.onMove(0, p3);
  }

  /** Is there a next placement in the binding's pool? */
  public static boolean hasNext(Binding p0) {
    return p0.index + 1 < p0.target.size;
  }

  /** Next placement of the binding's pool. */
  public static Entry next(Binding p0) {
    p0.index++;
    return p0.target.items[p0.index];
  }

  // ---- songs and charts (file 47; its top comment gives the format)

  /** Fill the 20-song table: title (hintText, titleText), artist part (extraText), sound id and flags (slotData), sound holders. */
  public static void loadSongs(WorldState w) {
    Frame f = resource(SONG_PACK);
    for (int k = 0; k < w.slots.length; k++) {
      SlotState s = w.slots[k];
      Object title = element(f, 1 + 5 * k);
      if (!(title instanceof PackedText)) continue;
      s.hintText = new PackedText((PackedText) title);
      s.titleText = new PackedText((PackedText) title);
      s.extraText = getString(f, 2 + 5 * k);
      short[] info = findTable(f, 3 + 5 * k);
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
    return s.slotData != null ? s.slotData[0] & 255 : -1;
  }

  /** Time (ms) of quarter-beat q through a song's tempo map (pairs: beats per minute, from q). */
  static int quarterTime(int q, short[] tempo) {
    int ms = 0;
    int from = 0;
    int us = 500000;
    for (int i = 0; i + 1 < tempo.length && tempo[i + 1] <= q; i += 2) {
      ms += (tempo[i + 1] - from) * us / 4000;
      from = tempo[i + 1];
      us = 60000000 / tempo[i];
    }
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
    for (int i = 0; i + 1 < tempo.length; i += 2)
      s.inventory.items.addElement(new Reward(60000000 / tempo[i], quarterTime(tempo[i + 1], tempo)));
    int end = 0;
    for (int i = 0; i + 3 < chart.length; i += 4) {
      int q = chart[i], lane = (chart[i + 1] + column) % 3, len = chart[i + 2], kind = chart[i + 3];
      if (mode == 0 && q % 4 != 0) continue;
      int t = quarterTime(q, tempo);
      GaugeBar g = new GaugeBar(lane, t, len > 0 ? quarterTime(q + len, tempo) : t);
      if (kind == 1) g.judge = new ActorSprite(g, t, false, null);
      s.camera.items.addElement(g);
      end = Math.max(end, g.maxProgress);
      boolean room = i + 4 >= chart.length || chart[i + 4] >= q + 4;
      if (mode == 2 && kind == 0 && len == 0 && q % 4 == 0 && room) {
        GaugeBar extra = new GaugeBar((lane + 1) % 3, quarterTime(q + 2, tempo), quarterTime(q + 2, tempo));
        s.camera.items.addElement(extra);
        end = Math.max(end, extra.time);
      }
    }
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
      while (c.score < n && noteAt(lane, c.score, s).time + c.lives < time - currentOptions().level) {
        noteAt(lane, c.score, s).judge.state = 2;
        c.score++;
      }
      c.level = c.score;
    }
  }

  // ---- section 14 ----

  /** Show/hide `state.overlay` (loading/popup overlay). */
  public static void setOverlayVisible(boolean p0, Slot p1) {
    // The overlay shown while a popup's packs load is the loading indicator (state.mapper).
    markSlot(p0, p1);
  }

  /** Both popup packs loaded. */
  public static boolean isReady(ActorBase p0) {
    return p0.secondAnim != null && p0.mainAnim != null && isLoaded(p0.secondAnim) && isLoaded(p0.mainAnim);
  }

  /** Attach the popup layers to the screen. */
  public static void showActor(ActorBase p0) {
    // The panel goes on top of the owner screen (inside its dialog box, so the popup's events
    // bubble to the screen); the content and the Dialog decoration go inside the panel.
    BaseState o = p0.owner;
    ClipGroup parent = (o != null && o.dialogBox != null) ? (ClipGroup) o.dialogBox : (ClipGroup) app.session;
    attach(parent, (Widget2) p0.mainLayer);
    if (p0.thirdLayer != null && p0.thirdLayer.owner == null) {
      attach(p0.mainLayer, (Widget2) p0.thirdLayer);
    }
    if (p0.secondLayer != null) {
      attach(p0.mainLayer, (Widget2) p0.secondLayer);
    }
  }

  /** Show a message/tip popup. */
  public static void showMessage(PackedText p0, byte p1) {
    ScrollHandler h = ((MainMenu) app.session).state.particles;
    setModel(new LabelView(p0, p1), h.scrollState);
    play((Listener) h);
  }

  public static void report(PackedText p0, byte p1) { showMessage(p0, p1); }

  /** Build the popup after loading (setup, slide-in timeline, state 3). */
  public static void startActor(ActorBase p0) {
    // The screen's soft keys are kept, so applyKey gives them back when the popup has closed.
    BaseState o = p0.owner;
    if (o != null && o.rightPanel.widget != null) {
      o.pendingKey = o.rightPanel.widget.size;
      o.active = o.rightPanel.widget.visible;
    }
    if (o != null && o.leftPanel.widget != null) {
      o.lastKey = o.leftPanel.widget.size;
      o.paused = o.leftPanel.widget.visible;
    }
    if (p0.mainLayer == null) {
      p0.loadResources();
    }
    p0.setup();
    p0.initialize();
    setVisible(true, (Widget2) p0.mainLayer);
    // Slide in: the timeline runs forward from 0; ActorBase.onMove (state 3) waits for > 267.
    RangedContainer c = p0.container;
    if (c.scale < 0) {
      c.scale = -c.scale;
    }
    play(c, 0);
    p0.state = 3;
    play((Listener) p0);
  }

  /**
   * Close the shown popup (state 4) with a command: it slides out, then ActorBase.onMove (state 5)
   * frees it and gives the owner applyKey(command). Called when a soft key or row fires a command
   * while the popup is shown.
   */
  public static void closeActor(int command, ActorBase p0) {
    if (p0 == null || p0.state != 4) {
      return;
    }
    p0.index = command;
    p0.state = 5;
    GameSession2 s = app.session;
    setFocus((Widget2) s, s);
    // Nothing more queued: the launcher stops, so no event 31 arrives once the popup is gone.
    ScrollHandler h = ((MainMenu) app.session).state.particles;
    if (h.scrollState.size == 0) {
      stop((Listener) h);
    }
    // Slide out: the same timeline runs backwards from the end of the slide-in to below 0.
    RangedContainer c = p0.container;
    int pos = c.position;
    if (pos > 268) {
      pos = 268;
    }
    if (c.scale > 0) {
      c.scale = -c.scale;
    }
    play(c, pos);
    play((Listener) p0);
  }

  /** Focus may go back to the list (no popup open). */
  public static boolean canRefocus(MenuOverlay2 p0) {
    return p0.target == null && ((MainMenu) app.session).state.particles.target == null;
  }

  /** Build the next queued popup (BaseState case 31, mode 5). */
  public static ActorBase createScroller(GrList p0) {
    if (p0.models.isEmpty()) {
      return null;
    }
    ActorBase a = (ActorBase) p0.models.elementAt(0);
    p0.models.removeElementAt(0);
    p0.size = p0.models.size();
    return a;
  }

  /** Take the screen's dialog box out of use. */
  public static void hide(DelegatingWidget p0) {
    stop((Listener) p0);
    GameSession2 s = app.session;
    for (Widget2 w = s.root; w != null; w = w.owner) {
      if (w == p0) {
        setFocus((Widget2) s, s);
        break;
      }
    }
    attach((ClipGroup) null, (Widget2) p0);
    // The screen's popup is gone (releaseAll): with nothing queued the launcher stops too.
    ScrollHandler h = ((MainMenu) app.session).state.particles;
    if (h.target == null && h.scrollState.size == 0) {
      stop((Listener) h);
    }
  }

  /** Open the in-game menu. */
  public static void openMenu(MenuOverlay2 p0) {
    // The menu's target, when it is a popup, is queued like any other popup.
    if (p0.target instanceof ActorBase) {
      ScrollHandler h = ((MainMenu) app.session).state.particles;
      setModel((ActorBase) p0.target, h.scrollState);
      p0.target = null;
      play((Listener) h);
    }
  }

  /** Queue a popup model for the ScrollHandler. */
  public static void setModel(ActorBase p0, GrList p1) {
    p1.models.addElement(p0);
    p1.size = p1.models.size();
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
    ScrollHandler h = ((MainMenu) app.session).state.particles;
    setChars(message.chars, 0, length(message.chars), w.textBuffer);
    w.dotCount = 3;
    w.progress = 0;
    waitLeft = WAIT_SHOWN;
    setModel(w, h.scrollState);
    play((Listener) h);
    play(waitTicker);
  }

  static void tickWait(int time, int delta) {
    LoadingLabel w = ((MainMenu) app.session).state.input;
    ScrollHandler h = ((MainMenu) app.session).state.particles;
    if (w.state == 4) {
      w.onMove(time, delta);
      waitLeft -= delta;
      if (waitLeft <= 0) closeActor(w.bandWidth, w);
    } else if (w.state == 0 && h.target != w && !h.scrollState.models.contains(w)) {
      stop(waitTicker);
    }
  }

  // ---- section 15 ----

  /** The saved language setting (id 2 = automatic, the value before any choice). */
  static CurveLut languageSetting;
  static Options sceneOptions;
  static Preferences cheatPreferences;
  static ProfileData profileData;
  static DataSource accountSheet;
  static ActorList cheatInventory;

  public static Object lookup(int n, Frame p1) { return resource(n, p1); }

  public static Object lookup(byte type, boolean p1, boolean p2, Frame p3) { return loadResource(type, p1, p2, p3); }

  public static int levelOf(GameContext p0) { return totalCount(p0); }

  /** Store the toggle at `array[id]` (31 slots). */
  public static void addToggle(ToggleBase p0, ToggleBase[] p1) {
    p1[p0.defaultValue] = p0;
  }

  /** Set up a cheat toggle (id, key sequence, length, digits typed after it). */
  public static void initToggle(int id, int[] keys, int keyCount, int argDigits, ToggleBase p4) {
    p4.defaultValue = id;
    p4.sequence = keys;
    p4.length = keyCount;
    p4.argLength = argDigits;
  }

  public static short currentStampId() { return getLevel(); }

  public static short fontSize() { return getLevel(); }

  /** Game options (`state.settings`: muted, level, volume...). */
  public static Settings2 currentOptions() {
    return ((MainMenu) app.session).state.settings;
  }

  /** Scene options read by BaseScene/BattleScene; no declared class has these booleans (guess: one object). */
  public static Options config() {
    if (sceneOptions == null) sceneOptions = new Options();
    return sceneOptions;
  }

  public static Options settings() { return config(); }

  /** Persistent language setting. */
  public static CurveLut getProgress() {
    if (languageSetting == null) {
      languageSetting = new CurveLut();
      languageSetting.id = 2;
    }
    return languageSetting;
  }

  public static CurveLut getStamp() { return getProgress(); }

  /** Clear the typed code (on match, mismatch, or 3 s idle). */
  public static void resetThrottle(Throttle p0) {
    // Back to the locked state: 0-1-2-3 must be typed again.
    p0.unlocked = false;
    p0.position = 0;
    p0.idleTime = 0;
    stopTimer(p0.ticker);
  }

  public static void expire(Throttle p0) { resetThrottle(p0); }

  /** Language id of a language-list command (-121..-81). */
  public static int levelOf(int cmd) {
    // Row command = language id - 121 (9, 11, 12, 14, 19 -> -112, -110, -109, -107, -102).
    return cmd + 121;
  }

  /**
   * Open/activate a value panel: its option steps to the next value (kept in the options, saved
   * with section 0 when the screen is left), the panel shows it and the screen gets event 33 (the
   * volume button then plays the preview sound at the new volume).
   */
  public static void openPanel(PanelView p0) {
    int o = p0.itemView == null ? -1 : optionOf(p0.itemView.dataSource);
    if (o >= 0) {
      setOptionValue(o, (optionValue(o) + 1) % p0.itemView.dataSource.count);
      refreshPanel(p0);
    }
    setVisible(true, p0);
    invalidate(p0);
    if (o >= 0) post(p0, 33, optionValue(o), p0);
  }

  /** Redraw a value panel after a key: the frame and the name of its option's value. */
  public static void refreshPanel(PanelView p0) {
    if (p0.itemView != null) {
      int o = optionOf(p0.itemView.dataSource);
      bind(o >= 0 ? optionValue(o) : p0.itemView.valueIndex, p0.itemView);
      // The value's name (layout 950301, from element 11 for option 0 and 14 for option 1) in the
      // panel's label (element 16 or 17).
      Frame f = frameById(OPTIONS_LAYOUT);
      Object label = o >= 0 ? element(f, 16 + o) : null;
      Object name = o >= 0 ? element(f, OPTION_NAMES[o] + optionValue(o)) : null;
      if (label instanceof TileDrawable && name instanceof PackedText) {
        if (((TileDrawable) label).owner != p0) add(p0, (TileDrawable) label);
        setText((PackedText) name, true, (TileDrawable) label);
      }
    }
    invalidate(p0);
  }

  /** The options screen's layout: its option buttons 6 and 7, value names and labels, name field 10. */
  static final int OPTIONS_LAYOUT = 950301;
  /** First value name of option 0 (volume: loud, medium, quiet) and option 1 (sound: off, on). */
  static final int[] OPTION_NAMES = {11, 14};
  /** The player's name, typed in the options' text row (saved with section 0). */
  static String playerName = "";

  /** Option behind a value panel's data: 0 the volume (accountData), 1 the sound (profile), -1 none. */
  static int optionOf(DataSource d) {
    return d == null ? -1 : d == accountData() ? 0 : d == profile().data ? 1 : -1;
  }

  /** Value of option o: the volume step (0 loud .. 2 quiet) or the sound (1 on, 0 off). */
  static int optionValue(int o) {
    Settings2 s = currentOptions();
    return o == 0 ? s.mode : s.enabled ? 1 : 0;
  }

  /** Set option o; sound off silences what plays now, a new volume applies to it. */
  static void setOptionValue(int o, int v) {
    Settings2 s = currentOptions();
    Settings clock = ((MainMenu) app.session).state.clock;
    if (o == 0) {
      s.mode = v;
      applyVolume(clock.config.data.player);
    } else {
      s.enabled = v != 0;
      if (!s.enabled) clearSettings(clock);
    }
  }

  /** Put the saved name into the options' text field while it is not being typed in. */
  static void showPlayerName() {
    Object f = element(frameById(OPTIONS_LAYOUT), 10);
    if (!(f instanceof T9Input) || ((T9Input) f).active) return;
    T9Input t = (T9Input) f;
    t.text = text(playerName);
    t.charCount = playerName.length();
    t.commitTimer = 0;
    attach(t);
    setDepth(0, t);
  }

  /** Tell the engine a toggle is on/off. */
  public static void setToggled(boolean p0, ToggleBase p1) {
    // Toggle 3 shows the FPS meter (sprites[2]), toggle 4 the memory monitor (sprites[3]).
    int i = p1.defaultValue - 1;
    Widget[] overlays = ((MainMenu) app.session).state.sprites;
    if (i < 2 || i > 3 || overlays[i] == null) return;
    overlays[i].visible = p0;
    setShown(p0, overlays[i]);
  }

  /** Data source for the left value panel: the volume's three values. */
  public static DataSource accountData() {
    if (accountSheet == null) {
      accountSheet = new DataSource();
      accountSheet.count = 3;
    }
    return accountSheet;
  }

  /** Apply a changed option. */
  public static void changeOption(int p0, Preferences p1) {
    p1.option14 = p0;
  }

  /** Default language (what "automatic" id 2 resolves to). */
  public static short defaultStampId() {
    // Guess: the five ids are de, en, es, fr, it in that order; anything else is English (11).
    String loc = System.getProperty("microedition.locale");
    if (loc == null || loc.length() < 2) return 11;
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
  public static int lookup(int p0, Tables p1) {
    return p1.valueTable[p0];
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
  public static void applyLevel(short id, CurveLut record) {
    // The current language is AppConfig.depth (what getLevel answers). Only the five known ids
    // change it; the record keeps its own id (2 = automatic).
    short[] ids = ((MainMenu) app.session).state.timer.columns;
    for (int i = 0; i < ids.length; i++) {
      if (ids[i] == id) ((MainMenu) app.session).state.scene.depth = id;
    }
  }

  /** Bind data to a value panel (`itemView.dataSource`). */
  public static void bindData(DataSource p0, PanelView p1) {
    if (p1.itemView == null) p1.itemView = new ResourceSlot();
    attach(p1, p1.itemView);
    p1.itemView.dataSource = p0;
    // The panel is as big as its value's name; the name field shows the saved name.
    setSize((short) 56, (short) 14, p1);
    refreshPanel(p1);
    showPlayerName();
  }

  public static void applyStamp(short id, CurveLut record) { applyLevel(id, record); }

  // ---- section 16 ----

  // ---- "more games" catalogue (section 16). A link resolves to one of two command ids that the
  // screen's command handler (section 11) answers by opening the resolver's text with
  // platformRequest: LINK_OPEN opens state.scoreState.target, LINK_OPEN_ALT its origin.
  // ScanState.mark keeps the MG_Impl variant (0-3).

  /** Command: open the primary link held in state.scoreState.target. */
  public static final int LINK_OPEN = 610;
  /** Command: open the secondary link held in state.scoreState.origin. */
  public static final int LINK_OPEN_ALT = 611;
  /** Language codes of the catalogue ("hdr"), in catalogue index order; filled by decode("hdr"). */
  public static int[] catalogueLanguages;

  /** The shared link resolver (`GameContext2.scoreState`). */
  public static ScanState newScanState() {
    return ((MainMenu) app.session).state.scoreState;
  }

  public static ScanState getScanState() { return newScanState(); }

  /** Expand placeholders in a link text (none are known: a copy). */
  public static PackedText expand(PackedText p0, HomeScreen p1) {
    return new PackedText(p0);
  }

  /** Language code → index (<0 if absent); also called with 12 before loading (result unused; pairs with `flush(12)`). */
  public static int request(int p0) {
    if (catalogueLanguages == null) return -1;
    for (int i = 0; i < catalogueLanguages.length; i++)
      if (catalogueLanguages[i] == p0) return i;
    return -1;
  }

  /** Action id of the secondary link: LINK_OPEN_ALT when `locked` and the link (`origin`) is not empty, else 0. */
  public static int resolveAlt(ScanState p0) {
    return p0.locked && length(p0.origin.chars) > 0 ? LINK_OPEN_ALT : 0;
  }

  /** Action id of a button's primary link; a separate member from `resolve` (the file uses both). */
  public static int resolveInt(ScanState p0) {
    return resolve(p0);
  }

  /** Select the catalogue language index (`Engine.language`). */
  public static void setIndex(int p0) {
    language = (byte) p0;
  }

  /** Switch the detail area between plain-row mode (title, description, buttons shown) and group mode; the panels around the title and the buttons draw their content whatever its own visibility, so the panels are hidden too. */
  public static void showPromo(boolean p0, HomeScreen p1) {
    setVisible(p0, (Widget2) p1.titleBar);
    setVisible(p0, (Widget2) resource(11, p1.layout));
    setVisible(p0, (Widget2) resource(4, p1.layout));
    setVisible(p0, (Widget2) p1.buttonBar);
  }

  /** Release group 12 (nothing is held). */
  public static void flush(int p0) {
    // nothing is held between request(12) and flush(12): the catalogue texts and images are
    // loaded straight into the screen's TileData
  }

  /** Allocate `sprites`, `captions` and `labels` for the longest group. */
  public static void prepareTable(PlayerState3 p0) {
    int n = 0;
    for (int g = 0; p0.grid != null && g < p0.grid.length; g++)
      if (p0.grid[g] != null && p0.grid[g].length > n) n = p0.grid[g].length;
    if (p0.sprites == null || p0.sprites.length < n) p0.sprites = new ByteStringDecoder[n];
    p0.captions = new String[n];
    p0.labels = new String[n];
  }

  /** "More games" variant 0..3 from `MG_Impl`. */
  public static void setVariant(int p0, ScanState p1) {
    p1.mark = p0;
  }

  /**
   * Open the named data item (the UTF-8 text file "/" + name: "hdr", "moregames") as a text; ""
   * when it is missing. Decoding "hdr" also keeps its language codes in `catalogueLanguages`.
   */
  public static PackedText decode(String name) {
    StringBuffer b = new StringBuffer();
    java.io.InputStream in = Engine.class.getResourceAsStream("/" + name);
    try {
      if (in != null) {
        java.io.Reader r = new java.io.InputStreamReader(in, "UTF-8");
        for (int c = r.read(); c >= 0; c = r.read()) b.append((char) c);
        r.close();
      }
    } catch (java.io.IOException e) {
    }
    if (name.equals("hdr")) {
      // the language codes of the catalogue's text columns, in order (comment lines left out)
      java.util.Vector codes = catalogueLines(b.toString());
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
      if (end < 0) end = s.length();
      String line = s.substring(i, end).trim();
      i = end + 1;
      if (line.startsWith("#")) continue;
      int w = 0;
      while (w < line.length()) {
        int sp = line.indexOf(' ', w);
        if (sp < 0) sp = line.length();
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
      v.addElement(line.substring(i, end < 0 ? line.length() : end).trim());
      if (end < 0) break;
      i = end + 1;
    }
    String[] f = new String[v.size()];
    v.copyInto(f);
    return f;
  }

  static short shortOf(String s) {
    return (short) Integer.parseInt(s.trim());
  }

  /**
   * Parse the "moregames" table (its format: the file's top comment) into the catalogue record:
   * rows (`scores`: -1 own logo, a game's number, or the high bit and a group's number), their
   * links (`options`, `names`), the games' names, texts and badges per language, the groups'
   * entries, keys and headers, and the own row's texts; the texts of the current catalogue
   * language (`language`) become the table `getText(id, null)` reads.
   */
  public static void readTable(PackedText table, PlayerState3 p) {
    String s = textOf(table, 0, length(table.chars));
    java.util.Vector lines = new java.util.Vector();
    int i = 0;
    while (i < s.length()) {
      int end = s.indexOf('\n', i);
      if (end < 0) end = s.length();
      String line = s.substring(i, end).trim();
      i = end + 1;
      if (line.length() > 0 && !line.startsWith("#")) lines.addElement(line);
    }
    int langs = catalogueLanguages == null || catalogueLanguages.length == 0 ? 1 : catalogueLanguages.length;
    java.util.Vector texts = new java.util.Vector(), games = new java.util.Vector(),
        groups = new java.util.Vector(), rows = new java.util.Vector(), badges = new java.util.Vector();
    String[] own = null;
    for (int k = 0; k < lines.size(); k++) {
      String line = (String) lines.elementAt(k);
      int sp = line.indexOf(' ');
      String key = sp < 0 ? line : line.substring(0, sp);
      String[] f = catalogueFields(sp < 0 ? "" : line.substring(sp + 1));
      if (key.equals("text")) {
        int id = Integer.parseInt(f[0]);
        while (texts.size() <= id) texts.addElement(null);
        // the text in the current language; an empty or missing column is no text
        int col = 1 + (language < langs ? language : 0);
        texts.setElementAt(col < f.length ? f[col] : "", id);
      } else if (key.equals("game")) games.addElement(f);
      else if (key.equals("badge")) badges.addElement(f);
      else if (key.equals("own")) own = f;
      else if (key.equals("group")) groups.addElement(f);
      else if (key.equals("row")) rows.addElement(f);
    }
    String[] all = new String[texts.size()];
    for (int k = 0; k < all.length; k++) all[k] = (String) texts.elementAt(k);
    TextRef.current = new TextRef(all);

    int n = games.size();
    p.entries = new String[n];
    p.flags = new short[n];
    p.offsets = new short[n];
    p.frames = new short[n];
    p.buffer = new short[langs][n];
    p.mask = new short[langs][n];
    for (int g = 0; g < n; g++) {
      String[] f = (String[]) games.elementAt(g);
      p.entries[g] = f[0];
      p.flags[g] = shortOf(f[1]);
      p.offsets[g] = shortOf(f[2]);
      p.frames[g] = shortOf(f[3]);
      for (int l = 0; l < langs; l++) p.buffer[l][g] = p.mask[l][g] = -1;
    }
    for (int k = 0; k < badges.size(); k++) {
      String[] f = (String[]) badges.elementAt(k);
      int g = Integer.parseInt(f[0]), l = Integer.parseInt(f[1]);
      p.buffer[l][g] = shortOf(f[2]);
      p.mask[l][g] = shortOf(f[3]);
    }
    p.icons = new ByteStringDecoder[4];
    for (int k = 1; k < 4; k++) p.icons[k] = getText(own == null ? -1 : Integer.parseInt(own[k - 1]), null);

    int m = groups.size();
    p.grid = new short[m][];
    p.tableNames = new String[m][];
    p.extras = new short[m];
    for (int g = 0; g < m; g++) {
      String[] f = (String[]) groups.elementAt(g);
      p.extras[g] = shortOf(f[0]);
      p.grid[g] = new short[f.length - 1];
      p.tableNames[g] = new String[f.length - 1];
      for (int e = 1; e < f.length; e++) {
        // "<text> <key>"
        int sp = f[e].indexOf(' ');
        p.grid[g][e - 1] = shortOf(f[e].substring(0, sp));
        p.tableNames[g][e - 1] = f[e].substring(sp + 1).trim();
      }
    }

    int r = rows.size();
    p.scores = new int[r];
    p.options = new String[r];
    p.names = new String[r];
    for (int k = 0; k < r; k++) {
      String[] f = (String[]) rows.elementAt(k);
      String[] w = catalogueFields(f[0].replace(' ', ';'));
      if (w[0].equals("logo")) p.scores[k] = -1;
      else if (w[0].equals("group")) p.scores[k] = 0x80000000 | Integer.parseInt(w[w.length - 1]);
      else p.scores[k] = Integer.parseInt(w[w.length - 1]);
      p.options[k] = f.length > 1 ? f[1] : "NULL";
      p.names[k] = f.length > 2 ? f[2] : "NULL";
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
      if (d.rawBytes[r] == 1) {
        int k = 0;
        for (int e = 0; e < d.frameIndex[r]; e++) {
          PackedText name = d.frameNames[r][e];
          if (name == null || length(name.chars) == 0) continue;
          d.frameNames[r][k] = name;
          d.frameImages[r][k] = d.frameImages[r][e];
          d.tileNames[r][k++] = d.tileNames[r][e];
        }
        d.frameIndex[r] = k;
        keep[r] = k > 0 && groups < groupCount;
        if (keep[r]) groups++;
      } else keep[r] = true;
      if (keep[r]) kept++;
    }
    if (kept == c) return;
    byte[] raw = new byte[kept];
    PackedText[] texts = new PackedText[kept * 6];
    PngImage[] images = new PngImage[kept * 2];
    short[] widths = new short[kept], heights = new short[kept];
    int[] index = new int[kept];
    PngImage[][] frameImages = new PngImage[kept][];
    PackedText[][] frameNames = new PackedText[kept][], tileNames = new PackedText[kept][];
    for (int r = 0, k = 0; r < c; r++) {
      if (!keep[r]) continue;
      raw[k] = d.rawBytes[r];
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
  public static void insert(ListMenu p0, Actor2 p1, int pos) {
    putItem(p1, pos, p0);
    Widget2 prev = item(pos - 1, (ItemGroup) p0);
    moveAlong(prev == null ? 0 : p0.horizontal ? prev.posX + prev.width : prev.posY + prev.height, p1, p0);
    setVisible(true, (Widget2) p1);
  }

  /** The last link handed to the phone (`openLink`). */
  public static String openedLink;

  /** Hand a "more games" link to the phone (`MIDlet.platformRequest`: its browser opens it). */
  public static void openLink(PackedText link) {
    openedLink = textOf(link, 0, length(link.chars));
    try {
      midlet.platformRequest(openedLink);
    } catch (Exception e) {
      // the phone cannot open it: nothing more to do
    }
  }

  // ---- section 17 ----

  private static java.util.Random random = new java.util.Random();

  /** Random int in [lo, hi]. */
  public static int randomInt(int lo, int hi) {
    if (hi <= lo) return lo;
    return lo + random.nextInt(hi - lo + 1);
  }

  public static int rand(int lo, int hi) { return randomInt(lo, hi); }

  /** Random short in [lo, hi] (GameScreen calls it `center`). */
  public static short randomShort(short lo, short hi) {
    return (short) randomInt(lo, hi);
  }

  public static short center(short lo, short hi) { return randomShort(lo, hi); }

  /** Root group of a debug overlay widget's loaded view. */
  public static ClipGroup rootOf(Widget p0) {
    if (p0.view == null || p0.view.sprite == null) return null;
    return clipAt(p0.view.sprite, 0);
  }

  /** Show/hide a debug overlay widget (FPS, memory). */
  public static void setShown(boolean p0, Widget p1) {
    ClipGroup root = rootOf(p1);
    if (root != null) setVisible(p0, root);
    if (p0 && root != null) {
      p1.onUpdate();
      play(p1.controller);
    } else {
      stop(p1.controller);
    }
  }

  /** Debug log. */
  public static void log(String p0, int level) {
    if (debugEnabled) System.out.println(p0);
  }

}
