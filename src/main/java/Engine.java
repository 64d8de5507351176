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

  /** Push a start-up step: `values[++index] = step` (Config2 pushes 9,8,7,5,4,2). */
  public static void pushStep(int step, Config2 p1) {
    throw new RuntimeException("unwritten");
  }

  /** Pop the next start-up step (`values[--index]`); MainMenu.onMove runs steps 2,4,5,7,8,9 in that order. */
  public static int advance(Config2 p0) {
    throw new RuntimeException("unwritten");
  }

  /** MIDlet/JAD property by key ("MG_Impl", "MIDlet-Version"); HomeScreen's `resolveText` turns "MG_BUYURI_<name>" into its value the same way (guess; its result at HomeScreen:491 is unused). */
  public static PackedText appProperty(PackedText key) {
    throw new RuntimeException("unwritten");
  }
  public static PackedText resolveText(PackedText key) { return appProperty(key); }

  /** Display state; `ready` allows animated transitions (BytecodeRewriter:6). */
  public static Runner getDisplayState() {
    throw new RuntimeException("unwritten");
  }

  /** Touch/pointer screen present. */
  public static boolean hasPointer() {
    throw new RuntimeException("unwritten");
  }

  /** Global "loading finished" flag (MenuScreen3:18); maybe `displayState().ready` (guess). */
  public static boolean isLoaded() {
    throw new RuntimeException("unwritten");
  }

  // ---- section 2 ----

  /** Remove from the per-tick list; callers set `position = 0; active = true` first. `c(widget.controller)` / `c(queue)` (SceneController) pass DelegatingWidgets, which are Listeners. */
  public static void stop(Listener p0) {
    throw new RuntimeException("unwritten");
  }
  public static void release(Listener p0) { stop(p0); }
  public static void removeListener(Listener p0) { stop(p0); }
  public static void stopListener(Listener p0) { stop(p0); }
  public static void unlisten(Listener p0) { stop(p0); }
  public static void unregister(Listener p0) { stop(p0); }

  /** Add to the per-tick list so `onMove(time, dt)` runs each frame (timelines, scenes, marquees, MainMenu boot, ScrollHandler, DelegatingWidgets). `activate(ScrollHandler)` (BaseState:373) is this call on the popup launcher (likely). */
  public static void play(Listener p0) {
    throw new RuntimeException("unwritten");
  }
  public static void activate(Listener p0) { play(p0); }
  public static void addListener(Listener p0) { play(p0); }
  public static void listen(Listener p0) { play(p0); }
  public static void register(Listener p0) { play(p0); }
  public static void start(Listener p0) { play(p0); }
  public static void startListener(Listener p0) { play(p0); }

  /** Attach a ping-pong text ticker to a clipping group so over-wide text scrolls; null detaches it. */
  public static void attachScroller(ClipGroup groupOrNull, Scroller p1) {
    throw new RuntimeException("unwritten");
  }
  public static void add(ClipGroup groupOrNull, Scroller p1) { attachScroller(groupOrNull, p1); }
  public static void attach(ClipGroup groupOrNull, Scroller p1) { attachScroller(groupOrNull, p1); }
  public static void reparent(ClipGroup groupOrNull, Scroller p1) { attachScroller(groupOrNull, p1); }

  /** Is it in the tick list (timeline playing)? `isActive(ScrollHandler)` (BaseState:372) tests the popup launcher (likely). Must become false again or MenuScreen3 swallows commands. */
  public static boolean isRunning(Listener p0) {
    throw new RuntimeException("unwritten");
  }
  public static boolean isActive(Listener p0) { return isRunning(p0); }
  public static boolean isListening(Listener p0) { return isRunning(p0); }
  public static boolean isPlaying(Listener p0) { return isRunning(p0); }

  /** Is the listener among the container's children (true while that sub-timeline is attached, i.e. running; ContainerNode.add uses it to avoid duplicates). */
  public static boolean isInside(Listener p0, ContainerNode p1) {
    throw new RuntimeException("unwritten");
  }
  public static boolean hasElapsed(Listener p0, ContainerNode p1) { return isInside(p0, p1); }
  public static boolean isChild(Listener p0, ContainerNode p1) { return isInside(p0, p1); }
  public static boolean isFinished(Listener p0, ContainerNode p1) { return isInside(p0, p1); }

  /** Start a timeline playing from `pos` (always 0 here); GameScreen:136/BattleScreen:96 restart an idle countdown this way. */
  public static void play(ContainerNode p0, int pos) {
    throw new RuntimeException("unwritten");
  }
  public static void seek(ContainerNode p0, int pos) { play(p0, pos); }
  public static void setPosition(ContainerNode p0, int pos) { play(p0, pos); }
  public static void start(ContainerNode p0, int pos) { play(p0, pos); }
  public static void startState(ContainerNode p0, int pos) { play(p0, pos); }

  /** Play numbered step 0..n of the result sequence. */
  public static void playStep(int step, Sequencer p1) {
    throw new RuntimeException("unwritten");
  }

  /** Copy the channel values of key `key` into dst at off. */
  public static void readKey(int key, int[] dst, int off, ShortRecord p3) {
    throw new RuntimeException("unwritten");
  }

  /** Free a timeline when its screen is released. */
  public static void releaseTimer(ContainerNode p0) {
    throw new RuntimeException("unwritten");
  }
  public static void release(ContainerNode p0) { releaseTimer(p0); }

  /** Result-screen animation sequence has finished. */
  public static boolean isDone(Sequencer p0) {
    throw new RuntimeException("unwritten");
  }

  /** The animation has finished / is not running (opposite sense of `isRunning`). */
  public static boolean isIdle(ContainerNode p0) {
    throw new RuntimeException("unwritten");
  }

  /** Position of t between two keys, 16.16 (0 → k0, 65536 → k1). */
  public static int keyWeight(int t, int k0, int k1, ShortRecord p3) {
    throw new RuntimeException("unwritten");
  }

  /** Stage timeline k (`slotsB[k]`) has reached its end. */
  public static boolean stageEnded(int k, Stage p1) {
    throw new RuntimeException("unwritten");
  }

  /** Stop and reset a timeline/listener completely (GameScreen uses it next to `unlisten`, so it is not `stop`). */
  public static void unlistenAll(Listener p0) {
    throw new RuntimeException("unwritten");
  }
  public static void resetTimer(Listener p0) { unlistenAll(p0); }

  /** Copy 4 channel buffer values ([4..7]→[8..11] to save the base, then back). */
  public static void copyValues(int dst, int src, FrameCounter p2) {
    throw new RuntimeException("unwritten");
  }

  /** Index of key `key` in the key-time table. */
  public static int keyIndex(int key, ShortRecord p1) {
    throw new RuntimeException("unwritten");
  }

  /** Content wider than its group, so the ticker must run. */
  public static boolean needsScroll(Scroller p0) {
    throw new RuntimeException("unwritten");
  }

  /** Read the channel's current n values (animated property). */
  public static void readInts(int[] dst, int n, FrameCounter p2) {
    throw new RuntimeException("unwritten");
  }

  /** Read x,y,w,h from an animation channel (Widget2.onChange code 4). */
  public static short[] readRect(FrameCounter p0) {
    throw new RuntimeException("unwritten");
  }

  /** Set keyframe idx (GameStage: key 0 at t=0 off-screen, key 1 at t=500 in place). */
  public static void setKeyframe(int idx, int timeMs, int[] xy, ShortRecord p3) {
    throw new RuntimeException("unwritten");
  }

  /** Stage step run after timeline 3 or 2 ends (result unused; an overload separate from `isRunning(Listener)`). */
  public static void stageStep(Stage p0) {
    throw new RuntimeException("unwritten");
  }

  /** Write n property values into the channel. */
  public static void writeInts(int[] src, int n, FrameCounter p2) {
    throw new RuntimeException("unwritten");
  }

  /** Write a rectangle into the channel base (Widget2 code 4, read = false). */
  public static void writeRect(short x, short y, short w, short h, FrameCounter p4) {
    throw new RuntimeException("unwritten");
  }

  /** Ticker reached its end position. */
  public static boolean atEnd(Scroller p0) {
    throw new RuntimeException("unwritten");
  }

  /** Ticker back at its start position. */
  public static boolean atStart(Timer p0) {
    throw new RuntimeException("unwritten");
  }

  /** Free the sequencer when the screen is released. */
  public static void dispose(Sequencer p0) {
    throw new RuntimeException("unwritten");
  }

  /** Key segment containing time t. */
  public static int findKey(int t, ShortRecord p1) {
    throw new RuntimeException("unwritten");
  }

  /** Fire the stage's one-shot delayed command `delay`. */
  public static void fireDelayed(int cmd, Stage p1) {
    throw new RuntimeException("unwritten");
  }

  /** Current frame of a timeline (the highway animation, TowerUnit:31). */
  public static int frameOf(ContainerNode p0) {
    throw new RuntimeException("unwritten");
  }

  /** Skip advancing while paused (global pause or per node). */
  public static boolean isPaused(ContainerNode p0) {
    throw new RuntimeException("unwritten");
  }

  /** (Re)start the 3 s code-entry idle ticker (`Throttle.ticker`, probably its DelegatingWidget `model`, so perhaps `play` under another name: guess). */
  public static void restartTimer(DelegatingWidget p0) {
    throw new RuntimeException("unwritten");
  }

  /** Enable the sequencer (SplashScreen:106, "detailed" mode). */
  public static void setEnabled(boolean p0, Sequencer p1) {
    throw new RuntimeException("unwritten");
  }

  /** Reset a ranged timeline's value to n (SplashScreen:199, before waiting for it to reach 7449); may also start it (guess). */
  public static void setValue(RangedContainer p0, int p1) {
    throw new RuntimeException("unwritten");
  }

  /** Stage step run when timeline 3 ends, before timeline 2 starts. */
  public static void stageBegin(Stage p0) {
    throw new RuntimeException("unwritten");
  }

  /** Stop a sequencer clock at/after position 267 (SplashScreen:187). */
  public static void stop(ContainerNode p0, int pos) {
    throw new RuntimeException("unwritten");
  }

  /** Detach and stop a ticker (= `attachScroller(null, s)`). */
  public static void stopScroller(Scroller p0) {
    throw new RuntimeException("unwritten");
  }

  /** Stop that ticker. */
  public static void stopTimer(DelegatingWidget p0) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 3 ----

  /** Give input focus to a widget (`session.root = w`); `(session, session)` gives it back to the session. MenuScreen3's `bindOwner((MainMenu) cur, cur)` is this call (likely). */
  public static void setFocus(Widget2 p0, GameSession2 p1) {
    throw new RuntimeException("unwritten");
  }

  /** Map a device key to a logical key: 17..26 digits, 1/2 up/down, 3/4 left/right, 5 OK/right soft, 6 back/left soft; FontRegistrar maps 7,13→5 and 9,10,14→6. */
  public static void registerHandler(int key, int action, GameSession2 p2) {
    throw new RuntimeException("unwritten");
  }

  /** Deliver an event to `target.canDrop(src, type, arg)` and let it bubble to the screen's `handleEvent` (-110 text changed, -111 list moved, -115..-118 unit links, -122 group focus). ScrollHandler's `send(null, 31, n, screen)` posts to a screen (BaseState case 31). */
  public static void post(Widget2 src, int type, int arg, Widget2 target) {
    throw new RuntimeException("unwritten");
  }
  public static void send(Widget2 src, int type, int arg, Widget2 target) { post(src, type, arg, target); }
  public static void sendEvent(Widget2 src, int type, int arg, Widget2 target) { post(src, type, arg, target); }

  /** Move the insertion point `charCount` by delta and place the caret (+1 commits the pending letter, -1 after delete, 0 reposition). */
  public static void setDepth(int delta, T9Input p1) {
    throw new RuntimeException("unwritten");
  }

  /** The command receiver (`state.context`, an Engine2): ToggleBase cheats send 219, -68, -69; MainMenu boot sends -72. */
  public static Controller commandTarget() {
    throw new RuntimeException("unwritten");
  }
  public static Controller activeView() { return commandTarget(); }
  public static Controller getController() { return commandTarget(); }

  /** Redisplay the edited text (copy `text` into the label and re-lay it out). */
  public static void attach(T9Input p0) {
    throw new RuntimeException("unwritten");
  }

  /** Show a soft key / list item pressed (`key != -121`). */
  public static void setPressed(boolean p0, ComponentRef p1) {
    throw new RuntimeException("unwritten");
  }

  /** Show a soft key / list item pressed (`key != -121`). */
  public static void setPressed(boolean p0, Actor2 p1) {
    throw new RuntimeException("unwritten");
  }

  /** Clear the session's 33 pending/held key slots (`session.buffer`) on screen change. */
  public static void clearBuffer(int[] buf, int from, int n) {
    throw new RuntimeException("unwritten");
  }

  /** Character for the current multi-tap press (`keyMap.chars[cursorPos]`, upper-cased when shifted; the key's digit when numericOnly). */
  public static short keyChar(T9Input p0) {
    throw new RuntimeException("unwritten");
  }

  /** Global hook for events -128,-127,-126,-125,-122 before a screen's switch; HomeScreen relays -127 to the inner list item with it (likely). */
  public static void notifyEvent(Widget2 p0, int type, int arg) {
    throw new RuntimeException("unwritten");
  }
  public static void handle(Widget2 p0, int type, int arg) { notifyEvent(p0, type, arg); }

  /** The active text-entry object. */
  public static T9Input textInput() {
    throw new RuntimeException("unwritten");
  }

  /** Character code for an unhandled command -121..-81 (PanelScreen then types it). */
  public static int charForKey(int cmd) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 4 ----

  /** Show/hide a widget (Widget2 code 5). The engine had typed variants (ClipGroup, ResourceSlot, Cell: `setGroupVisible`, `setSlotVisible`, `setCellVisible`, `showCell`; TowerUnit and GameScreen2 also use two names), one method serves all. PanelScreen's `Core.setEnabled(true, (Widget2) ref.widget)` belongs here (its two names are swapped). */
  public static void setVisible(boolean p0, Widget2 p1) {
    throw new RuntimeException("unwritten");
  }
  public static void setActive(boolean p0, Widget2 p1) { setVisible(p0, p1); }
  public static void setCellVisible(boolean p0, Widget2 p1) { setVisible(p0, p1); }
  public static void setEnabled(boolean p0, Widget2 p1) { setVisible(p0, p1); }
  public static void setGroupVisible(boolean p0, Widget2 p1) { setVisible(p0, p1); }
  public static void setSelected(boolean p0, Widget2 p1) { setVisible(p0, p1); }
  public static void setSlotVisible(boolean p0, Widget2 p1) { setVisible(p0, p1); }
  public static void setWidgetVisible(boolean p0, Widget2 p1) { setVisible(p0, p1); }
  public static void showCell(boolean p0, Widget2 p1) { setVisible(p0, p1); }

  /** Set posX/posY (Widget2 code 1); the old and new areas must be redrawn. */
  public static void setPosition(short x, short y, Widget2 p2) {
    throw new RuntimeException("unwritten");
  }
  public static void move(short x, short y, Widget2 p2) { setPosition(x, y, p2); }
  public static void moveTo(short x, short y, Widget2 p2) { setPosition(x, y, p2); }
  public static void setOffset(short x, short y, Widget2 p2) { setPosition(x, y, p2); }

  /** Set width/height (Widget2 code 2); the area must be redrawn. */
  public static void setSize(short w, short h, Widget2 p2) {
    throw new RuntimeException("unwritten");
  }
  public static void place(short w, short h, Widget2 p2) { setSize(w, h, p2); }

  /** Re-parent: detach from the current owner and append to `parent`; null only detaches. */
  public static void attach(ClipGroup parentOrNull, Widget2 p1) {
    throw new RuntimeException("unwritten");
  }
  public static void bindView(ClipGroup parentOrNull, Widget2 p1) { attach(parentOrNull, p1); }
  public static void reparent(ClipGroup parentOrNull, Widget2 p1) { attach(parentOrNull, p1); }
  public static void setAnchor(ClipGroup parentOrNull, Widget2 p1) { attach(parentOrNull, p1); }
  public static void setParent(ClipGroup parentOrNull, Widget2 p1) { attach(parentOrNull, p1); }

  /** n-th child of a group, or part n of a list row (GameScreen5 names the row form `getPart`, HomeScreen uses `child` for both). */
  public static Widget2 child(int n, ClipGroup p1) {
    throw new RuntimeException("unwritten");
  }
  public static Widget2 childAt(int n, ClipGroup p1) { return child(n, p1); }
  public static Widget2 elementAt(int n, ClipGroup p1) { return child(n, p1); }
  public static Widget2 get(int n, ClipGroup p1) { return child(n, p1); }
  public static Widget2 getChild(int n, ClipGroup p1) { return child(n, p1); }

  /** n-th child of a group, or part n of a list row (GameScreen5 names the row form `getPart`, HomeScreen uses `child` for both). */
  public static Widget2 child(int n, Actor2 row) {
    throw new RuntimeException("unwritten");
  }
  public static Widget2 childAt(int n, Actor2 row) { return child(n, row); }
  public static Widget2 getPart(int n, Actor2 row) { return child(n, row); }

  /** Append a child to a group or list row while building (a different member from the re-parent call: T9Input, HomeScreen, LevelScene and LoadingLabel use both). */
  public static void add(ClipGroup parent, Widget2 child) {
    throw new RuntimeException("unwritten");
  }
  public static void addChild(ClipGroup parent, Widget2 child) { add(parent, child); }
  public static void addLabel(ClipGroup parent, Widget2 child) { add(parent, child); }
  public static void addSlot(ClipGroup parent, Widget2 child) { add(parent, child); }

  /** Append a child to a group or list row while building (a different member from the re-parent call: T9Input, HomeScreen, LevelScene and LoadingLabel use both). */
  public static void add(Actor2 parent, Widget2 child) {
    throw new RuntimeException("unwritten");
  }
  public static void addLabel(Actor2 parent, Widget2 child) { add(parent, child); }

  /** Mark the widget's area dirty (adds rects to `Core.screen`); `notifyCodec(IntArrayCodec)` after a chunk change is this call (likely). */
  public static void invalidate(Widget2 p0) {
    throw new RuntimeException("unwritten");
  }
  public static void notifyCodec(Widget2 p0) { invalidate(p0); }
  public static void redraw(Widget2 p0) { invalidate(p0); }
  public static void refreshWidget(Widget2 p0) { invalidate(p0); }

  /** Set a list item's or soft-key button's attached/enabled flag (ListMenu skips unattached items; new rows need true). The uncast ViewNode call; the `(Widget2)`-cast call beside it is `setVisible`. ViewNode is read as Actor2 in BaseState, LevelScene and BattleScreen. */
  public static void setSelected(boolean p0, Slot p1) {
    throw new RuntimeException("unwritten");
  }
  public static void setVisible(boolean p0, Slot p1) { setSelected(p0, p1); }

  /** Set position and size in one call. */
  public static void setBounds(short x, short y, short w, short h, Widget2 p4) {
    throw new RuntimeException("unwritten");
  }

  /** Centre the widget on a point ((88,104) = centre of the 176×208 screen). */
  public static void setOrigin(short cx, short cy, Widget2 p2) {
    throw new RuntimeException("unwritten");
  }
  public static void centerAt(short cx, short cy, Widget2 p2) { setOrigin(cx, cy, p2); }
  public static void setAnchor(short cx, short cy, Widget2 p2) { setOrigin(cx, cy, p2); }

  /** Re-link/raise a widget in its owner, always called as `(w, w.owner)` before a redraw. */
  public static void bringToFront(Widget2 p0, ClipGroup owner) {
    throw new RuntimeException("unwritten");
  }
  public static void bindOwner(Widget2 p0, ClipGroup owner) { bringToFront(p0, owner); }
  public static void link(Widget2 p0, ClipGroup owner) { bringToFront(p0, owner); }

  /** Label overload distinct from `setVisible` (callers cast labels to `(Widget2)` to reach the latter): T9Input turns it on while a multi-tap letter is pending, DualPlayerScreen:283 turns a body label off (guess: hide/highlight a label). */
  public static void setActive(boolean p0, TileDrawable p1) {
    throw new RuntimeException("unwritten");
  }

  /** Configure a ScrollingPanel: bounds from `bounds`, anchor = content, speed/direction/range/marginX. */
  public static void initScroll(Widget2 content, ClipGroup bounds, int speed, int dir, int range, int margin, ScrollingPanel p6) {
    throw new RuntimeException("unwritten");
  }

  /** Reset scrollX/Y and wrapOffset to the start. */
  public static void rewind(ScrollingPanel p0) {
    throw new RuntimeException("unwritten");
  }

  /** Recompute the content size. */
  public static void refresh(ScrollingPanel p0) {
    throw new RuntimeException("unwritten");
  }

  /** Re-lay out a scroll group after its size/arrows change. */
  public static void relayout(ItemGroup p0) {
    throw new RuntimeException("unwritten");
  }
  public static void attach(ItemGroup p0) { relayout(p0); }

  /** Decide whether it must scroll (`enabled`). */
  public static void update(ScrollingPanel p0) {
    throw new RuntimeException("unwritten");
  }

  /** Build/measure the label box of a LabelView/LoadingLabel. */
  public static void layoutLabel(LabelView p0) {
    throw new RuntimeException("unwritten");
  }

  /** Set the panel's content (`anchor`) and parent it. */
  public static void setContent(ScrollingPanel p0, Widget2 p1) {
    throw new RuntimeException("unwritten");
  }

  /** Switch a group on/off (BattleScene, next to a separate `setGroupVisible`). */
  public static void setOwnerActive(boolean p0, ClipGroup p1) {
    throw new RuntimeException("unwritten");
  }

  /** LabelView:39 `attach(slot, parent)`; purpose unclear (guess: put the label in a layer/slot of parent). */
  public static void attach(int slot, Widget2 parent) {
    throw new RuntimeException("unwritten");
  }

  /** Is target the item or inside it (pointer hit test, ListMenu:122). */
  public static boolean contains(Widget2 target, Widget2 item) {
    throw new RuntimeException("unwritten");
  }

  /** Move all children of a group. */
  public static void shiftChildren(short dx, short dy, ClipGroup p2) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 5 ----

  /** Item i of a group (`items[i]`). */
  public static Widget2 item(int i, ItemGroup group) {
    throw new RuntimeException("unwritten");
  }
  public static Widget2 childAt(int i, ItemGroup group) { return item(i, group); }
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
    throw new RuntimeException("unwritten");
  }
  public static void addChild(ItemGroup p0, Widget2 row, int index, int gap) { insert(p0, row, index, gap); }
  public static void layout(ItemGroup p0, Widget2 row, int index, int gap) { insert(p0, row, index, gap); }

  /** Select item i with three behaviour flags (focus/scroll/notify), setting `selected`/`previous`. */
  public static void setup(int i, boolean p1, boolean p2, boolean p3, ListMenu p4) {
    throw new RuntimeException("unwritten");
  }
  public static void openFrame(int i, boolean p1, boolean p2, boolean p3, ListMenu p4) { setup(i, p1, p2, p3, p4); }
  public static void resetMenu(int i, boolean p1, boolean p2, boolean p3, ListMenu p4) { setup(i, p1, p2, p3, p4); }
  public static void select(int i, boolean p1, boolean p2, boolean p3, ListMenu p4) { setup(i, p1, p2, p3, p4); }
  public static void selectItem(int i, boolean p1, boolean p2, boolean p3, ListMenu p4) { setup(i, p1, p2, p3, p4); }

  /** Put an item at a position after `setCapacity` (LevelScene's `setItem` takes the reversed order). */
  public static void insert(ItemGroup p0, Actor2 p1, int pos) {
    throw new RuntimeException("unwritten");
  }
  public static void insertRow(ItemGroup p0, Actor2 p1, int pos) { insert(p0, p1, pos); }
  public static void setItem(ItemGroup p0, Actor2 p1, int pos) { insert(p0, p1, pos); }

  /** Put an item at a position after `setCapacity` (LevelScene's `setItem` takes the reversed order). */
  public static void insert(int pos, Actor2 p1, ListMenu p2) {
    throw new RuntimeException("unwritten");
  }
  public static void setItem(int pos, Actor2 p1, ListMenu p2) { insert(pos, p1, p2); }

  /** Restore the saved selection on refresh (mode 0, 3 or 4; flag 1). */
  public static void configurePanel(ListMenu p0, int mode, int row, int flag) {
    throw new RuntimeException("unwritten");
  }
  public static void bindFrame(ListMenu p0, int mode, int row, int flag) { configurePanel(p0, mode, row, flag); }
  public static void scheduleIndex(ListMenu p0, int mode, int row, int flag) { configurePanel(p0, mode, row, flag); }
  public static void select(ListMenu p0, int mode, int row, int flag) { configurePanel(p0, mode, row, flag); }

  /** Set the item count / array size. */
  public static void setCapacity(int n, ItemGroup p1) {
    throw new RuntimeException("unwritten");
  }
  public static void setItemCount(int n, ItemGroup p1) { setCapacity(n, p1); }

  /** Remove item i and shift the rest down. */
  public static void remove(ItemGroup p0, int i) {
    throw new RuntimeException("unwritten");
  }
  public static void removeItem(ItemGroup p0, int i) { remove(p0, i); }

  /** Lay out the items (always 0,0,1). */
  public static void arrange(ListMenu p0, int p1, int p2, int p3) {
    throw new RuntimeException("unwritten");
  }
  public static void layoutMenu(ListMenu p0, int p1, int p2, int p3) { arrange(p0, p1, p2, p3); }

  /** Remove all rows. */
  public static void clear(ItemGroup p0) {
    throw new RuntimeException("unwritten");
  }
  public static void clearChildren(ItemGroup p0) { clear(p0); }

  /** Row whose command id is `id`, or -1. */
  public static int indexOfItem(ListMenu p0, int id) {
    throw new RuntimeException("unwritten");
  }

  /** Scroll so row n is visible (HomeScreen then selects it with `setup`). */
  public static void scrollTo(ListMenu p0, int p1) {
    throw new RuntimeException("unwritten");
  }

  /** Update the screen after the list selection changed (-111, sendBack). */
  public static void syncSelection(ListMenu p0, ScrollScreen p1) {
    throw new RuntimeException("unwritten");
  }

  /** Set group flags (8 on BattleScreen's category lists). */
  public static void configureGroup(int flags, ItemGroup p1) {
    throw new RuntimeException("unwritten");
  }

  /** Select row n of an ItemGroup (MenuScreen:102, row 1); perhaps `scrollTo` (guess). */
  public static void select(ItemGroup p0, int p1) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 6 ----

  /** Show frame n of an animated slot; must store n in `valueIndex` (draw uses it). Called with `(slot.valueIndex, slot)` to refresh. */
  public static void bind(int n, ResourceSlot p1) {
    throw new RuntimeException("unwritten");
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
    throw new RuntimeException("unwritten");
  }
  public static void drawRow(short x0, short y0, short x1, short y1, short[] rgb, Segment p5) { drawPalette(x0, y0, x1, y1, rgb, p5); }

  /** Give a cell its image (and size); the PngImage form is HomeScreen's. */
  public static void setImage(DataChunk p0, Cell p1) {
    throw new RuntimeException("unwritten");
  }
  public static void add(DataChunk p0, Cell p1) { setImage(p0, p1); }
  public static void addEntry(DataChunk p0, Cell p1) { setImage(p0, p1); }
  public static void applyChunk(DataChunk p0, Cell p1) { setImage(p0, p1); }
  public static void bindChunk(DataChunk p0, Cell p1) { setImage(p0, p1); }
  public static void link(DataChunk p0, Cell p1) { setImage(p0, p1); }

  /** Give a cell its image (and size); the PngImage form is HomeScreen's. */
  public static void setImage(PngImage p0, Cell p1) {
    throw new RuntimeException("unwritten");
  }

  /** Draw frame n of a sprite sheet in a box (ResourceSlot) or at a point (ChargingAttack). */
  public static void drawFrame(int frame, Segment p1, short p2, short p3, short p4, short p5, int p6, int p7, short p8, short p9, DataSource p10) {
    throw new RuntimeException("unwritten");
  }

  /** Draw frame n of a sprite sheet in a box (ResourceSlot) or at a point (ChargingAttack). */
  public static void drawFrame(int frame, Segment p1, short x, short y, boolean flipX, boolean flipY, SpriteFrame p6) {
    throw new RuntimeException("unwritten");
  }

  /** Set the segment clip (shift, startLen, width, height) and the Graphics clip. */
  public static void setClip(short x, short y, short w, short h, Segment p4) {
    throw new RuntimeException("unwritten");
  }

  /** Set a shape's colour (`savedOffsets`) and invalidate. */
  public static void setOffsets(short[] p0, SpriteShapeState p1) {
    throw new RuntimeException("unwritten");
  }
  public static void applyOffsets(short[] p0, SpriteShapeState p1) { setOffsets(p0, p1); }

  /** Draw a glyph cell (9th flag stretches/tiles the middle). */
  public static void drawCell(int cell, Segment p1, short x, short y, short w, short h, boolean p6, boolean p7, boolean tile, boolean p9, GlyphSet p10) {
    throw new RuntimeException("unwritten");
  }

  /** Width of a glyph cell. */
  public static short cellWidth(int cell, GlyphSet p1) {
    throw new RuntimeException("unwritten");
  }

  /** Decode pixel data into an image (DataView). */
  public static void decodeImage(DataChunk header, byte[] pixels, PngImage p2) {
    throw new RuntimeException("unwritten");
  }

  /** Draw an image chunk at x,y with size and two flips. */
  public static void drawChunk(DataChunk p0, short x, short y, short p3, short p4, short w, short h, boolean p7, boolean p8, Segment p9) {
    throw new RuntimeException("unwritten");
  }

  /** Fill a rectangle in an RGB colour. */
  public static void drawShape(short x, short y, short w, short h, boolean fill, short r, short g, short b, Segment p8) {
    throw new RuntimeException("unwritten");
  }

  /** Current clip x in local coordinates (`seg.shift`). */
  public static short getClipX(Segment p0) {
    throw new RuntimeException("unwritten");
  }
  public static short clipLeft(Segment p0) { return getClipX(p0); }

  /** Current clip y (`seg.startLen`). */
  public static short getClipY(Segment p0) {
    throw new RuntimeException("unwritten");
  }
  public static short clipTop(Segment p0) { return getClipY(p0); }

  /** Draw every visible child of a group. */
  public static void renderChildren(Segment p0, ClipGroup p1) {
    throw new RuntimeException("unwritten");
  }

  /** Restore a saved clip after a dirty rect is drawn (GameCanvas uses it beside `setClip`). */
  public static void restoreClip(short x, short y, short w, short h, Segment p4) {
    throw new RuntimeException("unwritten");
  }

  /** Append a dirty rect (x→startPos, y→endPos, w→offsets, h→flags, area→slots, ++lengthCode; at most 3). */
  public static void addDirtyRect(short x, short y, short w, short h, Segment p4) {
    throw new RuntimeException("unwritten");
  }

  /** Apply the cell's draw mode. */
  public static void applyMode(Cell p0, int p1) {
    throw new RuntimeException("unwritten");
  }

  /** Colour as {r,g,b}. */
  public static short[] colorComponents(int r, int g, int b) {
    throw new RuntimeException("unwritten");
  }

  /** Build {x,y,w,h} (Segment.cells = viewport). */
  public static short[] makeRect(short p0, short p1, short p2, short p3) {
    throw new RuntimeException("unwritten");
  }

  /** Set a cell's anchor. */
  public static void setAnchor(int p0, Cell p1) {
    throw new RuntimeException("unwritten");
  }

  /** Tint (red 0xFFFF0000 on the health bar). */
  public static void setTint(int argb, ContainerNode p1) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 7 ----

  /** Set a label's text and re-wrap it (flag always true). */
  public static void setText(PackedText p0, boolean remeasure, TileDrawable p2) {
    throw new RuntimeException("unwritten");
  }
  public static void load(PackedText p0, boolean remeasure, TileDrawable p2) { setText(p0, remeasure, p2); }

  /** Append 0-terminated chars to dst in place and return dst. ResourceReader needs that order ("/" + name + "."). PairButtons' comment expects keys "1a"/"2a", which this gives as "a1"/"a12" (the comment or the call is wrong). */
  public static PackedText append(short[] chars, PackedText dst) {
    throw new RuntimeException("unwritten");
  }
  public static PackedText appendChars(short[] chars, PackedText dst) { return append(chars, dst); }
  public static PackedText concat(short[] chars, PackedText dst) { return append(chars, dst); }

  /** Convert a literal to a PackedText; must not call `new PackedText(String)` (that constructor calls it). */
  public static PackedText text(String p0) {
    throw new RuntimeException("unwritten");
  }
  public static PackedText fromString(String p0) { return text(p0); }
  public static PackedText loadText(String p0) { return text(p0); }
  public static PackedText parseText(String p0) { return text(p0); }

  /** Characters before the first 0. */
  public static int length(short[] p0) {
    throw new RuntimeException("unwritten");
  }
  public static int lengthOf(short[] p0) { return length(p0); }
  public static int measure(short[] p0) { return length(p0); }
  public static int textLength(short[] p0) { return length(p0); }

  /** Replace dst with src[start..start+len) plus a 0 (empty → {0}). */
  public static void setChars(short[] src, int start, int len, PackedText dst) {
    throw new RuntimeException("unwritten");
  }
  public static void copyText(short[] src, int start, int len, PackedText dst) { setChars(src, start, len, dst); }
  public static void fill(short[] src, int start, int len, PackedText dst) { setChars(src, start, len, dst); }

  /** Pixel width of a text in a font. */
  public static int width(PackedText p0, ActorRecord font) {
    throw new RuntimeException("unwritten");
  }

  /** A label's current text. */
  public static PackedText textOf(TileDrawable p0) {
    throw new RuntimeException("unwritten");
  }

  /** Give a label n fonts/inline picture sets (icon glyphs B/S/G). */
  public static void setFonts(ActorRecord[] p0, short n, TileDrawable p2) {
    throw new RuntimeException("unwritten");
  }
  public static void setIcons(ActorRecord[] p0, short n, TileDrawable p2) { setFonts(p0, n, p2); }
  public static void setMenuItems(ActorRecord[] p0, short n, TileDrawable p2) { setFonts(p0, n, p2); }
  public static void setPictures(ActorRecord[] p0, short n, TileDrawable p2) { setFonts(p0, n, p2); }
  public static void setRecords(ActorRecord[] p0, short n, TileDrawable p2) { setFonts(p0, n, p2); }

  /** Line height of a font (TileDrawable steps rows by it). */
  public static int lineHeight(ActorRecord font) {
    throw new RuntimeException("unwritten");
  }
  public static int frameHeight(ActorRecord font) { return lineHeight(font); }
  public static int measure(ActorRecord font) { return lineHeight(font); }
  public static int measureHeight(ActorRecord font) { return lineHeight(font); }

  /** Set a label's font. */
  public static void setFont(ActorRecord p0, TileDrawable p1) {
    throw new RuntimeException("unwritten");
  }
  public static void applyRecord(ActorRecord p0, TileDrawable p1) { setFont(p0, p1); }
  public static void setImage(ActorRecord p0, TileDrawable p1) { setFont(p0, p1); }

  /** New text a + b ("B"/"S"/"G" + number). */
  public static PackedText concat(PackedText p0, PackedText p1) {
    throw new RuntimeException("unwritten");
  }

  /** Write v's decimal digits right-aligned into buf (16 or 9 slots) and return the first digit's index. */
  public static int formatNumber(short[] buf, int v) {
    throw new RuntimeException("unwritten");
  }
  public static int writeNumber(short[] buf, int v) { return formatNumber(buf, v); }

  /** Substring position (finds "[x]"). */
  public static int indexOf(PackedText needle, PackedText hay) {
    throw new RuntimeException("unwritten");
  }

  /** Character position or -1. */
  public static int indexOf(short ch, int from, PackedText p2) {
    throw new RuntimeException("unwritten");
  }

  /** Insert one character. */
  public static void insertChar(int at, short ch, PackedText p2) {
    throw new RuntimeException("unwritten");
  }
  public static void insert(int at, short ch, PackedText p2) { insertChar(at, ch, p2); }

  /** Value equality. */
  public static boolean textEquals(PackedText p0, PackedText p1) {
    throw new RuntimeException("unwritten");
  }

  /** Inline icon n. */
  public static PackedText getIcon(int p0) {
    throw new RuntimeException("unwritten");
  }

  /** Text id from the current-language table as a decoder (`toString()` gives the String); HomeScreen only. */
  public static ByteStringDecoder getText(int id, TextRef p1) {
    throw new RuntimeException("unwritten");
  }

  /** Process a table string in place before display (markers/markup). */
  public static void prepareText(PackedText p0) {
    throw new RuntimeException("unwritten");
  }
  public static void normalize(PackedText p0) { prepareText(p0); }

  /** Replace marker character 175 with a value. */
  public static void replaceMarker(PackedText p0, short marker, PackedText value) {
    throw new RuntimeException("unwritten");
  }
  public static void padWith(PackedText p0, short marker, PackedText value) { replaceMarker(p0, marker, value); }

  /** Delete n characters. */
  public static void delete(int at, int n, PackedText p2) {
    throw new RuntimeException("unwritten");
  }

  /** Draw a text span (pixel-data variant). */
  public static void drawPixelSpan(Segment p0, PackedText p1, int start, int len, short x, short y, short w, int p7, int attr, short lineW, TileDrawable p10) {
    throw new RuntimeException("unwritten");
  }

  /** Append an int as decimal. */
  public static void formatInt(int v, PackedText p1, boolean p2) {
    throw new RuntimeException("unwritten");
  }
  public static void formatNumber(int v, PackedText p1, boolean p2) { formatInt(v, p1, p2); }

  /** One-character text ('/', '.'). */
  public static PackedText fromChar(short p0) {
    throw new RuntimeException("unwritten");
  }

  /** X offset for left/centre/right alignment. */
  public static int alignOffset(byte align, short boxW, short lineW) {
    throw new RuntimeException("unwritten");
  }

  /** Draw single-line text. */
  public static void drawSprite(PackedText p0, short x, short y, short w, short h, ActorRecord p5, byte align, int start, int end, short lineW, Segment p10) {
    throw new RuntimeException("unwritten");
  }

  /** Draw one text line in a font. */
  public static void drawSpriteSpan(Segment p0, PackedText p1, short x, short y, short lineW, int start, int len, ActorRecord p7) {
    throw new RuntimeException("unwritten");
  }

  /** Lower-case in place. */
  public static void lowerText(PackedText p0) {
    throw new RuntimeException("unwritten");
  }

  /** Style/colour attribute at a character index. */
  public static int spanAttribute(short idx, TileDrawable p1) {
    throw new RuntimeException("unwritten");
  }

  /** Trim in place. */
  public static void trimText(PackedText p0) {
    throw new RuntimeException("unwritten");
  }

  /** Re-wrap lines after a width change. */
  public static void updateTiles(TileDrawable p0) {
    throw new RuntimeException("unwritten");
  }

  /** Break a text to fit a width (120 px). */
  public static void wrapText(PackedText p0, ActorRecord p1, int width) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 8 ----

  /** Root frame of a loaded resource pack / text table (already loaded by SceneController). */
  public static Frame resource(int resId) {
    throw new RuntimeException("unwritten");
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
    throw new RuntimeException("unwritten");
  }
  public static TileDrawable findTile(Frame p0, int p1) { return findLabel(p0, p1); }
  public static TileDrawable label(Frame p0, int p1) { return findLabel(p0, p1); }
  public static TileDrawable labelAt(Frame p0, int p1) { return findLabel(p0, p1); }
  public static TileDrawable tileAt(Frame p0, int p1) { return findLabel(p0, p1); }

  /** Layout element n as a group. BattleScreen (`groupAt`/`panelAt`) and SplashScreen (`findPanel`/`getGroup`) use two names, so the engine may have two such getters; one method serves all. */
  public static ClipGroup clipAt(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static ClipGroup findGroup(Frame p0, int p1) { return clipAt(p0, p1); }
  public static ClipGroup findPanel(Frame p0, int p1) { return clipAt(p0, p1); }
  public static ClipGroup frame(Frame p0, int p1) { return clipAt(p0, p1); }
  public static ClipGroup groupAt(Frame p0, int p1) { return clipAt(p0, p1); }

  /** String i of a text table (-2143387546 main table). */
  public static PackedText getString(Frame table, int i) {
    throw new RuntimeException("unwritten");
  }
  public static PackedText entryAt(Frame table, int i) { return getString(table, i); }

  /** Element n of a layout, untyped: widgets (index -1 = main list) or an Integer value (`valueAt`). */
  public static Object resource(int n, Frame p1) {
    throw new RuntimeException("unwritten");
  }
  public static Object childAt(int n, Frame p1) { return resource(n, p1); }
  public static Object findChild(int n, Frame p1) { return resource(n, p1); }
  public static Object findWidget(int n, Frame p1) { return resource(n, p1); }
  public static Object lookup(int n, Frame p1) { return resource(n, p1); }

  /** Element n as a font/picture record (fonts 7 and 9 of pack 3506283). */
  public static ActorRecord recordAt(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static ActorRecord findRecord(Frame p0, int p1) { return recordAt(p0, p1); }

  /** Next int of a stream: layout data (`Frame.anim`), an opened data resource (SaveLoader), a packed resource file (ResourceReader). */
  public static int readInt(ItemEntry p0) {
    throw new RuntimeException("unwritten");
  }
  public static int frameIndex(ItemEntry p0) { return readInt(p0); }

  /** Next int of a stream: layout data (`Frame.anim`), an opened data resource (SaveLoader), a packed resource file (ResourceReader). */
  public static int readInt(ItemSlots p0) {
    throw new RuntimeException("unwritten");
  }

  /** Next int of a stream: layout data (`Frame.anim`), an opened data resource (SaveLoader), a packed resource file (ResourceReader). */
  public static int readInt(ResourceReader p0) {
    throw new RuntimeException("unwritten");
  }

  /** Element n as an animated image slot. */
  public static ResourceSlot slotAt(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static ResourceSlot button(Frame p0, int p1) { return slotAt(p0, p1); }
  public static ResourceSlot findSlot(Frame p0, int p1) { return slotAt(p0, p1); }

  /** Element n as a timeline. */
  public static ContainerNode timerAt(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static ContainerNode animationAt(Frame p0, int p1) { return timerAt(p0, p1); }
  public static ContainerNode findContainer(Frame p0, int p1) { return timerAt(p0, p1); }
  public static ContainerNode findTimer(Frame p0, int p1) { return timerAt(p0, p1); }
  public static ContainerNode group(Frame p0, int p1) { return timerAt(p0, p1); }
  public static ContainerNode handlerAt(Frame p0, int p1) { return timerAt(p0, p1); }

  /** Start loading a resource pack; `.sprite` is its root Frame. */
  public static CameraState loadCamera(int resId) {
    throw new RuntimeException("unwritten");
  }
  public static CameraState layoutById(int resId) { return loadCamera(resId); }
  public static CameraState loadSprite(int resId) { return loadCamera(resId); }
  public static CameraState openResource(int resId) { return loadCamera(resId); }

  /** Element n as a cell. */
  public static Cell findCell(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static Cell cell(Frame p0, int p1) { return findCell(p0, p1); }
  public static Cell cellAt(Frame p0, int p1) { return findCell(p0, p1); }

  /** Element n as an image chunk. */
  public static DataChunk chunkAt(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static DataChunk chunk(Frame p0, int p1) { return chunkAt(p0, p1); }

  /** Next byte of a layout data stream (`Frame.anim`). */
  public static byte readByte(ItemEntry p0) {
    throw new RuntimeException("unwritten");
  }

  /** Read the next embedded object reference of a type (0 Listener, 21 DataChunk, 33 byte[], 37 DataSource, 67 widget, 71 TileDrawable); null allowed. */
  public static Object loadResource(byte type, boolean p1, boolean p2, Frame p3) {
    throw new RuntimeException("unwritten");
  }
  public static Object findResource(byte type, boolean p1, boolean p2, Frame p3) { return loadResource(type, p1, p2, p3); }
  public static Object loadObject(byte type, boolean p1, boolean p2, Frame p3) { return loadResource(type, p1, p2, p3); }
  public static Object lookup(byte type, boolean p1, boolean p2, Frame p3) { return loadResource(type, p1, p2, p3); }
  public static Object readNode(byte type, boolean p1, boolean p2, Frame p3) { return loadResource(type, p1, p2, p3); }

  /** Release a loaded pack. */
  public static void releaseCamera(CameraState p0) {
    throw new RuntimeException("unwritten");
  }
  public static void closeResource(CameraState p0) { releaseCamera(p0); }
  public static void unload(CameraState p0) { releaseCamera(p0); }

  /** Element n as a ranged timeline. */
  public static RangedContainer containerAt(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static RangedContainer findRange(Frame p0, int p1) { return containerAt(p0, p1); }

  /** Pack finished loading. */
  public static boolean isLoaded(CameraState p0) {
    throw new RuntimeException("unwritten");
  }
  public static boolean isCameraReady(CameraState p0) { return isLoaded(p0); }
  public static boolean isRunning(CameraState p0) { return isLoaded(p0); }

  /** Next short of a layout stream. */
  public static short readShort(Frame p0) {
    throw new RuntimeException("unwritten");
  }
  public static short readMaxLength(Frame p0) { return readShort(p0); }

  /** Element n as a generic view (arguments in the other order from `resource`). */
  public static Actor2 viewAt(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static Actor2 findNode(Frame p0, int p1) { return viewAt(p0, p1); }

  /** Element n as a list. */
  public static ListMenu findList(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static ListMenu findMenu(Frame p0, int p1) { return findList(p0, p1); }

  /** Element n as a glyph set (GameScreen5 uses both names). */
  public static GlyphSet loadGlyphs(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static GlyphSet findGlyphs(Frame p0, int p1) { return loadGlyphs(p0, p1); }

  /** Load a PNG by file name (mgi*.png, mgc*.png); null gives null. */
  public static PngImage loadImage(String nameOrNull) {
    throw new RuntimeException("unwritten");
  }

  /** Open chunk n of a packed resource file. */
  public static void openChunk(int n, ResourceReader p1) {
    throw new RuntimeException("unwritten");
  }

  /** Element n as a filled shape. */
  public static SpriteShapeState shapeAt(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static SpriteShapeState findShape(Frame p0, int p1) { return shapeAt(p0, p1); }

  /** Element n as a short table (RGB colours). */
  public static short[] findTable(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }

  /** Release the 4 shared primary packs when the language changes. */
  public static void releaseShared(TileBuffers p0) {
    throw new RuntimeException("unwritten");
  }

  /** Scan a compressed chunk's header. */
  public static void scanChunk(ResourceReader p0) {
    throw new RuntimeException("unwritten");
  }

  /** Element n as a sprite sheet. */
  public static DataSource sheetAt(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }
  public static DataSource fonts(Frame p0, int p1) { return sheetAt(p0, p1); }

  /** Load chunk n into the reader. */
  public static void loadChunk(int n, ResourceReader p1) {
    throw new RuntimeException("unwritten");
  }

  /** Read the base Widget2 data of a group. */
  public static void loadWidget(Frame p0, ClipGroup p1) {
    throw new RuntimeException("unwritten");
  }

  /** Next n shorts. */
  public static short[] readShorts(int n, Frame p1) {
    throw new RuntimeException("unwritten");
  }

  /** Release the first n (8) secondary packs. */
  public static void releaseFirst(CameraState[] p0, int n, TileBuffers p2) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 9 ----

  /** Save/load section n (0,1,2,3,8) through the two progress records; PanelScreen's `openProgress(0, state.progress)` is this (likely: `progress.levels` = `buttons`). */
  public static void saveEntry(int section, PairButtons p1) {
    throw new RuntimeException("unwritten");
  }
  public static void openProgress(int section, PairButtons p1) { saveEntry(section, p1); }

  /** 0 = load at start-up, 1 = write (MainMenu.tick). */
  public static void setRecordMode(int mode, ProgressRecord p1) {
    throw new RuntimeException("unwritten");
  }

  /** Fill the flag arrays from saved data. */
  public static void loadFlags(Flags p0) {
    throw new RuntimeException("unwritten");
  }

  /** Fill the flag arrays from saved data. */
  public static void loadFlags(FlagSet p0) {
    throw new RuntimeException("unwritten");
  }

  /** Descriptor list of the saved sections. */
  public static Indices[] ownerOf(PairButtons p0) {
    throw new RuntimeException("unwritten");
  }

  /** Store the result-screen flag set. */
  public static void commit(FlagSet p0) {
    throw new RuntimeException("unwritten");
  }

  /** Test a progress record's state (PanelScreen allows move 1 when state 1; guess). */
  public static boolean isUnlocked(int p0, ProgressRecord p1) {
    throw new RuntimeException("unwritten");
  }

  /** Fill `valueTable` and `enabledFlags` from the record store. */
  public static void loadTables(Tables p0) {
    throw new RuntimeException("unwritten");
  }

  /** Register an opened store/stream ("gamelib"). */
  public static void registerEntry(ItemEntry p0) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 10 ----

  /** Stop the sound player (before a new sound; ResultScreen:222 `b(state.s)` on leaving, where `s` = `clock`). */
  public static void resetSettings(Settings p0) {
    throw new RuntimeException("unwritten");
  }
  public static void stop(Settings p0) { resetSettings(p0); }

  /** Play sound/music n on the sound player (3 = tick; MenuScreen3 plays `levelIndex`). */
  public static void applySetting(int id, boolean loop, Settings p2) {
    throw new RuntimeException("unwritten");
  }
  public static void play(int id, boolean loop, Settings p2) { applySetting(id, loop, p2); }
  public static void showPrompt(int id, boolean loop, Settings p2) { applySetting(id, loop, p2); }

  /** Attach sound bank 98307 to the player; null detaches. */
  public static void linkSettings(CameraState bankOrNull, Settings p1) {
    throw new RuntimeException("unwritten");
  }

  /** Clear the player after stopping it. */
  public static void clearSettings(Settings p0) {
    throw new RuntimeException("unwritten");
  }

  /** The registered sound banks (likely the PlayerState2 `states`). */
  public static PlayerState2 getTheme() {
    throw new RuntimeException("unwritten");
  }

  /** Register the sound-bank holder and return its id (`seed`). */
  public static short registerPlayer(PlayerState2 p0) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 11 ----

  /** Re-lay out and redraw the whole screen (end of refresh, after a selection change). */
  public static void redrawScreen(BaseState p0) {
    throw new RuntimeException("unwritten");
  }
  public static void attach(BaseState p0) { redrawScreen(p0); }
  public static void invalidate(BaseState p0) { redrawScreen(p0); }
  public static void redrawMenu(BaseState p0) { redrawScreen(p0); }
  public static void relayout(BaseState p0) { redrawScreen(p0); }

  /** Set a soft key's command id (-60/-59 back, 163 choose, 0 none). */
  public static void setPanelOffset(int command, ComponentRef p1) {
    throw new RuntimeException("unwritten");
  }
  public static void setDelay(int command, ComponentRef p1) { setPanelOffset(command, p1); }
  public static void setSoftKey(int command, ComponentRef p1) { setPanelOffset(command, p1); }
  public static void setValue(int command, ComponentRef p1) { setPanelOffset(command, p1); }

  /** Switch a screen's active state (guess: enables its input/soft keys). */
  public static void setActive(boolean p0, BaseState p1) {
    throw new RuntimeException("unwritten");
  }

  /** Bind the option list/content group to a result screen. */
  public static void bindMenu(ItemGroup p0, ResultScreen p1) {
    throw new RuntimeException("unwritten");
  }
  public static void add(ItemGroup p0, ResultScreen p1) { bindMenu(p0, p1); }
  public static void attach(ItemGroup p0, ResultScreen p1) { bindMenu(p0, p1); }

  /** Advance the calibration screen's `phase` (1→2→3→4→leave) and reset `elapsed` (nothing else sets phases 2..4). */
  public static void finish(GameScreen2 p0) {
    throw new RuntimeException("unwritten");
  }

  /** Show/hide the loading indicator (`state.mapper`). */
  public static void markSlot(boolean p0, Slot p1) {
    throw new RuntimeException("unwritten");
  }

  /** Put background element 0 of pack 262152 behind the screen. */
  public static void setBackground(ClipGroup p0, BaseState p1) {
    throw new RuntimeException("unwritten");
  }
  public static void add(ClipGroup p0, BaseState p1) { setBackground(p0, p1); }

  /** Set the layer mode for the new screen (1 if score bit 4, 3 if bit 1, else 2). */
  public static void setLayerMode(int mode, Layer p1) {
    throw new RuntimeException("unwritten");
  }

  /** Choose the result layout ("detailed" goals mode, two-player mode, finished). */
  public static void setupLayout(boolean p0, ResultScreen p1) {
    throw new RuntimeException("unwritten");
  }
  public static void setDualMode(boolean p0, ResultScreen p1) { setupLayout(p0, p1); }
  public static void setVisible(boolean p0, ResultScreen p1) { setupLayout(p0, p1); }

  /** Probably set the right and left soft-key values (guess). */
  public static void trigger(int right, int left, BaseState p2) {
    throw new RuntimeException("unwritten");
  }

  /** Show pending unlock/save prompts; true if one is shown (guess). */
  public static boolean checkSave(SplashScreen p0) {
    throw new RuntimeException("unwritten");
  }

  /** GameScreen5's detail update after sendBack and on -111. */
  public static void dismiss(GameScreen5 p0) {
    throw new RuntimeException("unwritten");
  }

  /** Mark shop tab i usable. */
  public static void enableTab(int tab, LevelScreen p1) {
    throw new RuntimeException("unwritten");
  }

  /** GameScene's detail layout for the selected row. */
  public static void layoutScene(GameScene p0) {
    throw new RuntimeException("unwritten");
  }

  /** List of a tab (`nodes[tab]`). */
  public static ListMenu listFor(int tab, LevelScreen p1) {
    throw new RuntimeException("unwritten");
  }

  /** GameScene's detail refresh. */
  public static void refreshScene(GameScene p0) {
    throw new RuntimeException("unwritten");
  }

  /** Free the rank-text slide-in timeline (GameStage) of the shop/level-info screen. */
  public static void releaseStage(GameStage p0) {
    throw new RuntimeException("unwritten");
  }
  public static void release(GameStage p0) { releaseStage(p0); }

  /** Reset that GameStage (called with 0). */
  public static void resetStage(int p0, GameStage p1) {
    throw new RuntimeException("unwritten");
  }
  public static void setDepth(int p0, GameStage p1) { resetStage(p0, p1); }

  /** GameScene's row selection. */
  public static void selectIndex(int p0, GameScene p1) {
    throw new RuntimeException("unwritten");
  }

  /** Set the back command (-60 on screen 39, else -59) on the list header. */
  public static void setBackAction(int command, ComponentRef p1) {
    throw new RuntimeException("unwritten");
  }

  /** Soft-key mode (2 = text entry/clear). */
  public static void setPanelMode(int mode, ComponentRef p1) {
    throw new RuntimeException("unwritten");
  }
  public static void setMode(int mode, ComponentRef p1) { setPanelMode(mode, p1); }

  /** Enable/disable that GameStage. */
  public static void setStageEnabled(boolean p0, GameStage p1) {
    throw new RuntimeException("unwritten");
  }
  public static void setActive(boolean p0, GameStage p1) { setStageEnabled(p0, p1); }

  /** The loop timeline is done (titleB). */
  public static boolean shouldPause(BaseScene p0) {
    throw new RuntimeException("unwritten");
  }
  public static boolean confirmPause(BaseScene p0) { return shouldPause(p0); }

  /** The intro timeline reached its end (titleA.position >= elapsed). */
  public static boolean shouldRelease(BaseScene p0) {
    throw new RuntimeException("unwritten");
  }
  public static boolean confirmLeave(BaseScene p0) { return shouldRelease(p0); }

  /** Show the goals/details part of a result screen. */
  public static void showDetails(ResultScreen p0) {
    throw new RuntimeException("unwritten");
  }

  /** End the result sequence. */
  public static void finish(boolean p0, SplashScreen p1) {
    throw new RuntimeException("unwritten");
  }

  /** A transition is still running (else its queue listener is stopped). */
  public static boolean inTransition(SceneController p0) {
    throw new RuntimeException("unwritten");
  }

  /** Intro board finished. */
  public static boolean isFinished(PlayScreen p0) {
    throw new RuntimeException("unwritten");
  }

  /** Intro board still pending. */
  public static boolean isPending(PlayScreen p0) {
    throw new RuntimeException("unwritten");
  }

  /** Default/global command handler. */
  public static java.util.Vector locks() {
    throw new RuntimeException("unwritten");
  }

  /** Queue a screen change in the controller. */
  public static void requestScreen(BaseState next, BaseState from, SceneController p2) {
    throw new RuntimeException("unwritten");
  }

  /** Make the details visible (maybe MenuScreen's `setHidden(false)` or `setActive(false)`: guess). */
  public static void setDetailsVisible(boolean p0, SplashScreen p1) {
    throw new RuntimeException("unwritten");
  }

  /** Result-screen step run when the level was finished. */
  public static void setHidden(boolean p0, MenuScreen p1) {
    throw new RuntimeException("unwritten");
  }

  /** Switch to a screen (MainMenu: `Core.homeScreen` after -79). */
  public static void showScreen(BaseState p0) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 12 ----

  /** The game-data cache (`GameContext2.background`). */
  public static Cache getCache() {
    throw new RuntimeException("unwritten");
  }
  public static Cache currentCache() { return getCache(); }
  public static Cache gameData() { return getCache(); }
  public static Cache session() { return getCache(); }

  /** Current mode record `cache.store.pages[cache.store.current]` (DataCard / VoiceSet / IndexedItem). */
  public static Actor resolve(Cache p0) {
    throw new RuntimeException("unwritten");
  }
  public static Actor currentItem(Cache p0) { return resolve(p0); }

  /** Career category i (`cache.log.canvas.items[i]`). */
  public static LayerEntry categoryAt(int type, Cache p1) {
    throw new RuntimeException("unwritten");
  }
  public static LayerEntry getLayer(int type, Cache p1) { return categoryAt(type, p1); }
  public static LayerEntry layerAt(int type, Cache p1) { return categoryAt(type, p1); }

  /** Song/stage j of a category (`layer.bank.items[j]`). */
  public static ChannelState entryAt(int j, LayerEntry p1) {
    throw new RuntimeException("unwritten");
  }
  public static ChannelState channelAt(int j, LayerEntry p1) { return entryAt(j, p1); }
  public static ChannelState channelOf(int j, LayerEntry p1) { return entryAt(j, p1); }
  public static ChannelState getChannel(int j, LayerEntry p1) { return entryAt(j, p1); }

  /** Career total/level used for unlocks; BattleScreen's `levelOf(stats)` compares it with a category's required level (likely the same value). */
  public static int totalCount(GameContext p0) {
    throw new RuntimeException("unwritten");
  }
  public static int levelOf(GameContext p0) { return totalCount(p0); }

  /** First currency (bronze) count. */
  public static int firstCurrencyOf(GameContext p0) {
    throw new RuntimeException("unwritten");
  }
  public static int bronzeCount(GameContext p0) { return firstCurrencyOf(p0); }
  public static int countOf(GameContext p0) { return firstCurrencyOf(p0); }

  /** Second currency (silver) count. */
  public static int secondCurrencyOf(GameContext p0) {
    throw new RuntimeException("unwritten");
  }
  public static int bonusOf(GameContext p0) { return secondCurrencyOf(p0); }
  public static int silverCount(GameContext p0) { return secondCurrencyOf(p0); }

  /** Third currency (gold) count. */
  public static int thirdCurrencyOf(GameContext p0) {
    throw new RuntimeException("unwritten");
  }
  public static int extraOf(GameContext p0) { return thirdCurrencyOf(p0); }
  public static int goldCount(GameContext p0) { return thirdCurrencyOf(p0); }

  /** Rank record i (`.required`, `.index`). */
  public static CursorState getLevel(int i, Cache p1) {
    throw new RuntimeException("unwritten");
  }

  /** Goal 1 reached on an earlier attempt. */
  public static boolean goal1Reached(ChannelState p0) {
    throw new RuntimeException("unwritten");
  }
  public static boolean hasStart(ChannelState p0) { return goal1Reached(p0); }

  /** Goal 2 reached on an earlier attempt. */
  public static boolean goal2Reached(ChannelState p0) {
    throw new RuntimeException("unwritten");
  }
  public static boolean hasPause(ChannelState p0) { return goal2Reached(p0); }

  /** Goal 3 reached on an earlier attempt. */
  public static boolean goal3Reached(ChannelState p0) {
    throw new RuntimeException("unwritten");
  }
  public static boolean hasStop(ChannelState p0) { return goal3Reached(p0); }

  /** Price of the next purchase/level. */
  public static int priceOf(ChannelState p0) {
    throw new RuntimeException("unwritten");
  }

  /** Scale a tracker value before comparing it with the target table. */
  public static int scaleScore(int p0) {
    throw new RuntimeException("unwritten");
  }
  public static int scaleValue(int p0) { return scaleScore(p0); }
  public static int stageScale(int p0) { return scaleScore(p0); }

  /** The 20-song table (`GameContext2.queue`). */
  public static WorldState slotTable() {
    throw new RuntimeException("unwritten");
  }

  /** Entry affordable at its current count. */
  public static boolean canAfford(ChannelState p0, int p1) {
    throw new RuntimeException("unwritten");
  }

  /** 1 = B, 2 = S, 3 = G. */
  public static int currencyOf(ChannelState p0) {
    throw new RuntimeException("unwritten");
  }

  /** Enable actions 5 and 7 in `state.actions`. */
  public static void enableAction(int p0, CommandStore p1) {
    throw new RuntimeException("unwritten");
  }

  /** Index picked from `tokens` for argument 3. */
  public static int findIndex(int[] p0, int p1) {
    throw new RuntimeException("unwritten");
  }

  /** This attempt's value for a goal type. */
  public static int getStat(int goalType, SplashScreen p1) {
    throw new RuntimeException("unwritten");
  }

  /** Display name of a shop entry. */
  public static PackedText nameOf(ChannelState p0) {
    throw new RuntimeException("unwritten");
  }

  /** Completed entries (completion ratio). */
  public static int countDone(Cache p0) {
    throw new RuntimeException("unwritten");
  }

  /** Solved count of an entity. */
  public static int countSolved(DecoderState p0) {
    throw new RuntimeException("unwritten");
  }

  /** All entries (0 throws in the ratio). */
  public static int countTotal(Cache p0) {
    throw new RuntimeException("unwritten");
  }

  /** Reward already credited for the stage. */
  public static int getClaimed(ChannelState p0) {
    throw new RuntimeException("unwritten");
  }

  /** Category open (X = `requirement`). */
  public static boolean isAvailable(LayerEntry p0, CursorState p1) {
    throw new RuntimeException("unwritten");
  }

  /** Unlock entry i set (GameScene gallery). */
  public static boolean isSet(int i, Tables p1) {
    throw new RuntimeException("unwritten");
  }

  /** True when best scores must not be recorded (guess: cheat/demo/practice). */
  public static boolean noRecord() {
    throw new RuntimeException("unwritten");
  }

  /** Re-derive a category's state from saved progress. */
  public static void reloadLayer(LayerEntry p0) {
    throw new RuntimeException("unwritten");
  }

  /** Per-frame update of one player's result (VoiceSet). */
  public static void updateConfig(Config p0) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 13 ----

  /** Highway/beat-line colour mode 0/1/2. */
  public static void setRotorMode(int mode, RotorGroup p1) {
    throw new RuntimeException("unwritten");
  }

  /** Advance note judging. */
  public static void advanceSession(int time, int dt, GameState p2, GameSession p3) {
    throw new RuntimeException("unwritten");
  }
  public static void advance(int time, int dt, GameState p2, GameSession p3) { advanceSession(time, dt, p2, p3); }

  /** Frame for piece 0 head, 1 body start, 2 body, 3 tail of a hold note. */
  public static int frameOf(int piece, ChargingAttack p1) {
    throw new RuntimeException("unwritten");
  }

  /** Lane 0..2 for a key, -1 if none. */
  public static int laneForKey(int key) {
    throw new RuntimeException("unwritten");
  }
  public static int keyIndex(int key) { return laneForKey(key); }

  /** Reset the judging session. */
  public static void resetSession(GameSession p0) {
    throw new RuntimeException("unwritten");
  }

  /** Count a statistic (0/1 hit quality, 3 press without note, 7 miss). */
  public static void addStat(int id, Stats p1) {
    throw new RuntimeException("unwritten");
  }

  /** Mark the lane unit for redraw. */
  public static void invalidateUnit(TowerUnit p0) {
    throw new RuntimeException("unwritten");
  }

  /** Record a note result: 0 hit, 1 event 4, 2 missed. */
  public static void markNote(int time, int kind, Context2 p2) {
    throw new RuntimeException("unwritten");
  }

  /** Note idx of a lane. */
  public static GaugeBar noteAt(int lane, int idx, GameState p2) {
    throw new RuntimeException("unwritten");
  }
  public static GaugeBar stepAt(int lane, int idx, GameState p2) { return noteAt(lane, idx, p2); }

  /** Release on a lane. */
  public static void playCard(GameContext3 p0) {
    throw new RuntimeException("unwritten");
  }
  public static void releaseCard(GameContext3 p0) { playCard(p0); }

  /** Lane slot released animation. */
  public static void playSlot(RenderContext p0) {
    throw new RuntimeException("unwritten");
  }
  public static void releaseSlot(RenderContext p0) { playSlot(p0); }

  /** Reset the beat/health widget (CompositeWidget). */
  public static void resetWidget(CompositeWidget p0) {
    throw new RuntimeException("unwritten");
  }
  public static void resetBar(CompositeWidget p0) { resetWidget(p0); }

  /** Register a lane press at a time (judging). */
  public static void spawn(int time, int lane, GameState p2, Context2 p3, GameSession p4) {
    throw new RuntimeException("unwritten");
  }
  public static void pressLane(int time, int lane, GameState p2, Context2 p3, GameSession p4) { spawn(time, lane, p2, p3, p4); }

  /** Attach the beat/health widget to the run's ResourceHolder. */
  public static void attachWidget(ResourceHolder p0, CompositeWidget p1) {
    throw new RuntimeException("unwritten");
  }
  public static void bindBar(ResourceHolder p0, CompositeWidget p1) { attachWidget(p0, p1); }

  /** Beat length at a time (tempo map). */
  public static int beatLength(int beat, GameState p1) {
    throw new RuntimeException("unwritten");
  }

  /** Bind the lane key slots from the layout. */
  public static void bindSlots(Frame p0, SlotSet p1) {
    throw new RuntimeException("unwritten");
  }
  public static void bindItems(Frame p0, SlotSet p1) { bindSlots(p0, p1); }

  /** Release the lane slots. */
  public static void clearSlots(SlotSet p0) {
    throw new RuntimeException("unwritten");
  }
  public static void releaseItems(SlotSet p0) { clearSlots(p0); }

  /** Release the beat/health widget. */
  public static void clearWidget(CompositeWidget p0) {
    throw new RuntimeException("unwritten");
  }
  public static void releaseBar(CompositeWidget p0) { clearWidget(p0); }

  /** Flash a slot on a hit. */
  public static void flashSlot(RenderContext p0) {
    throw new RuntimeException("unwritten");
  }
  public static void markSlot(RenderContext p0) { flashSlot(p0); }

  /** Iterator test over placements/queued states (Binding, TowerUnit queue). */
  public static boolean hasNext(Cursor p0) {
    throw new RuntimeException("unwritten");
  }

  /** Note still held/valid at time; false turns it into a miss. */
  public static boolean isHeld(int time, Actor3 p1) {
    throw new RuntimeException("unwritten");
  }
  public static boolean tryMove(int time, Actor3 p1) { return isHeld(time, p1); }

  /** Next item of the `hasNext` iterator. */
  public static PlayerState next(Cursor p0) {
    throw new RuntimeException("unwritten");
  }

  /** Lane key-slot pressed animation. */
  public static void pressSlot(RenderContext p0) {
    throw new RuntimeException("unwritten");
  }
  public static void stopSlot(RenderContext p0) { pressSlot(p0); }

  /** Reset the lane slots. */
  public static void resetSlots(SlotSet p0) {
    throw new RuntimeException("unwritten");
  }
  public static void initItems(SlotSet p0) { resetSlots(p0); }

  /** Select card/lane state from a packed param. */
  public static void selectCard(int p0, GameSession p1) {
    throw new RuntimeException("unwritten");
  }

  /** Switch the lane unit on/off. */
  public static void setUnitActive(boolean p0, TowerUnit p1) {
    throw new RuntimeException("unwritten");
  }

  /** Set up judging (4000 or 125 as the second value). */
  public static void setupSession(GameState p0, int p1, GameSession p2) {
    throw new RuntimeException("unwritten");
  }
  public static void initSession(GameState p0, int p1, GameSession p2) { setupSession(p0, p1, p2); }

  /** Show hint 18/19/20. */
  public static void showHint(int id, boolean p1, MainMenu p2) {
    throw new RuntimeException("unwritten");
  }

  /** Notes in a lane. */
  public static int stepCount(int lane, GameState p1) {
    throw new RuntimeException("unwritten");
  }

  /** Highway animation frame for a beat time. */
  public static int frameAt(int beat, GameState p1) {
    throw new RuntimeException("unwritten");
  }

  /** Start time of that frame. */
  public static int frameStart(int beat, GameState p1) {
    throw new RuntimeException("unwritten");
  }

  /** Prepare the intro board. */
  public static void initBoard(PlayScreen p0) {
    throw new RuntimeException("unwritten");
  }

  /** Prepare the chart after `score` is set. */
  public static void initLevel(GameState p0) {
    throw new RuntimeException("unwritten");
  }

  /** Prepare the note spawner. */
  public static void initSpawner(GameState p0, Context2 p1) {
    throw new RuntimeException("unwritten");
  }

  /** Hit-quality test. */
  public static boolean isNoteHit(int p0, Context2 p1) {
    throw new RuntimeException("unwritten");
  }

  /** Take a state from the pool; must decrement `pool.count`. */
  public static PlayerState obtainState(ObjectPool p0) {
    throw new RuntimeException("unwritten");
  }

  /** Record score in play mode. */
  public static void recordScore(int p0, int beat, GameState p2, UnitCounters p3) {
    throw new RuntimeException("unwritten");
  }

  /** Release the intro board. */
  public static void releaseBoard(PlayScreen p0) {
    throw new RuntimeException("unwritten");
  }

  /** Release the chart. */
  public static void releaseLevel(GameState p0) {
    throw new RuntimeException("unwritten");
  }

  /** Release the note spawner. */
  public static void releaseSpawner(Context2 p0) {
    throw new RuntimeException("unwritten");
  }

  /** Reset per-run values once all members exist (end of the GameState constructor). */
  public static void resetState(GameState p0) {
    throw new RuntimeException("unwritten");
  }

  /** Reset a note sprite to state 0. */
  public static void setState(int p0, ClipGroup p1) {
    throw new RuntimeException("unwritten");
  }

  /** Step the highway across a frame boundary. */
  public static void syncWidget(int p0, int p1, int p2, int p3, CompositeWidget p4) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 14 ----

  /** Show/hide `state.overlay` (loading/popup overlay). */
  public static void setOverlayVisible(boolean p0, Slot p1) {
    throw new RuntimeException("unwritten");
  }

  /** Free a popup. */
  public static void dispose(ActorBase p0) {
    throw new RuntimeException("unwritten");
  }

  /** Both popup packs loaded. */
  public static boolean isReady(ActorBase p0) {
    throw new RuntimeException("unwritten");
  }

  /** Attach the popup layers to the screen. */
  public static void showActor(ActorBase p0) {
    throw new RuntimeException("unwritten");
  }

  /** Show a message/tip popup. */
  public static void showMessage(PackedText p0, byte p1) {
    throw new RuntimeException("unwritten");
  }
  public static void report(PackedText p0, byte p1) { showMessage(p0, p1); }

  /** Build the popup after loading (setup, slide-in timeline, state 3). */
  public static void startActor(ActorBase p0) {
    throw new RuntimeException("unwritten");
  }

  /** Focus may go back to the list (no popup open). */
  public static boolean canRefocus(MenuOverlay2 p0) {
    throw new RuntimeException("unwritten");
  }

  /** Build the next queued popup (BaseState case 31, mode 5). */
  public static ActorBase createScroller(GrList p0) {
    throw new RuntimeException("unwritten");
  }

  /** Finish/close a popup. */
  public static void finish(ActorBase p0) {
    throw new RuntimeException("unwritten");
  }

  /** Take the screen's dialog box out of use. */
  public static void hide(DelegatingWidget p0) {
    throw new RuntimeException("unwritten");
  }

  /** Open the in-game menu. */
  public static void openMenu(MenuOverlay2 p0) {
    throw new RuntimeException("unwritten");
  }

  /** Show a message popup built from a ParamBlock. */
  public static void post(ParamBlock p0) {
    throw new RuntimeException("unwritten");
  }

  /** Queue a popup model for the ScrollHandler. */
  public static void setModel(ActorBase p0, GrList p1) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 15 ----

  /** Store the toggle at `array[id]` (31 slots). */
  public static void addToggle(ToggleBase p0, ToggleBase[] p1) {
    throw new RuntimeException("unwritten");
  }

  /** Set up a cheat toggle (id, key sequence, length, digits typed after it). */
  public static void initToggle(int id, int[] keys, int keyCount, int argDigits, ToggleBase p4) {
    throw new RuntimeException("unwritten");
  }

  /** Current UI language id (5 values {9,11,12,14,19}, default 11; 12 puts "best" before the number, 14 shows another logo frame). SplashScreen's `fontSize()` compared with 11 is probably this (guess). */
  public static short getLevel() {
    throw new RuntimeException("unwritten");
  }
  public static short currentStampId() { return getLevel(); }
  public static short fontSize() { return getLevel(); }

  /** Game options (`state.settings`: muted, level, volume...). */
  public static Settings2 currentOptions() {
    throw new RuntimeException("unwritten");
  }

  /** Scene options read by BaseScene/BattleScene; no declared class has these booleans (guess: one object). */
  public static Options config() {
    throw new RuntimeException("unwritten");
  }
  public static Options settings() { return config(); }

  /** Persistent language setting. */
  public static CurveLut getProgress() {
    throw new RuntimeException("unwritten");
  }
  public static CurveLut getStamp() { return getProgress(); }

  /** Clear the typed code (on match, mismatch, or 3 s idle). */
  public static void resetThrottle(Throttle p0) {
    throw new RuntimeException("unwritten");
  }
  public static void expire(Throttle p0) { resetThrottle(p0); }

  /** Language id of a language-list command (-121..-81). */
  public static int levelOf(int cmd) {
    throw new RuntimeException("unwritten");
  }

  /** Open/activate a value panel. */
  public static void openPanel(PanelView p0) {
    throw new RuntimeException("unwritten");
  }

  /** Redraw a value panel after a key. */
  public static void refreshPanel(PanelView p0) {
    throw new RuntimeException("unwritten");
  }

  /** Tell the engine a toggle is on/off. */
  public static void setToggled(boolean p0, ToggleBase p1) {
    throw new RuntimeException("unwritten");
  }

  /** Data source for the left value panel. */
  public static DataSource accountData() {
    throw new RuntimeException("unwritten");
  }

  /** Apply a changed option. */
  public static void changeOption(int p0, Preferences p1) {
    throw new RuntimeException("unwritten");
  }

  /** Default language (what "automatic" id 2 resolves to). */
  public static short defaultStampId() {
    throw new RuntimeException("unwritten");
  }

  /** Cheat inventory. */
  public static ActorList inventory() {
    throw new RuntimeException("unwritten");
  }

  /** Result stored when a code's stage scores match (purpose not visible). */
  public static int lookup(int p0, Tables p1) {
    throw new RuntimeException("unwritten");
  }

  /** Option fields option14..16 edited by OptionsPanel. */
  public static Preferences preferences() {
    throw new RuntimeException("unwritten");
  }

  /** Profile settings (`.data`). */
  public static ProfileData profile() {
    throw new RuntimeException("unwritten");
  }

  // ---- section 16 ----

  /** The shared link resolver (`GameContext2.scoreState`). */
  public static ScanState newScanState() {
    throw new RuntimeException("unwritten");
  }
  public static ScanState getScanState() { return newScanState(); }

  /** Expand placeholders in a link text. */
  public static PackedText expand(PackedText p0, HomeScreen p1) {
    throw new RuntimeException("unwritten");
  }

  /** Action id of a row's primary link (0 = none). */
  public static int resolve(ScanState p0) {
    throw new RuntimeException("unwritten");
  }

  /** Language code → index (<0 if absent); also called with 12 before loading (result unused; pairs with `flush(12)`). */
  public static int request(int p0) {
    throw new RuntimeException("unwritten");
  }

  /** Action id of the secondary link. */
  public static int resolveAlt(ScanState p0) {
    throw new RuntimeException("unwritten");
  }

  /** Action id of a button's primary link; a separate member from `resolve` (the file uses both). */
  public static int resolveInt(ScanState p0) {
    throw new RuntimeException("unwritten");
  }

  /** Sync the screen to the list selection. */
  public static void select(ListMenu p0, int p1, HomeScreen p2) {
    throw new RuntimeException("unwritten");
  }

  /** Select the catalogue language index (probably sets `Engine.language`). */
  public static void setIndex(int p0) {
    throw new RuntimeException("unwritten");
  }

  /** Switch the detail area between plain-row and group mode. */
  public static void showPromo(boolean p0, HomeScreen p1) {
    throw new RuntimeException("unwritten");
  }

  /** Release group 12. */
  public static void flush(int p0) {
    throw new RuntimeException("unwritten");
  }

  /** Post-process; allocate `labels`, `captions`, `special` for the longest group. */
  public static void prepareTable(PlayerState3 p0) {
    throw new RuntimeException("unwritten");
  }

  /** Current language code. */
  public static short readShort() {
    throw new RuntimeException("unwritten");
  }

  /** "More games" variant 0..3 from `MG_Impl`. */
  public static void setVariant(int p0, ScanState p1) {
    throw new RuntimeException("unwritten");
  }

  // ---- section 17 ----

  /** Random int in [lo, hi]. */
  public static int randomInt(int lo, int hi) {
    throw new RuntimeException("unwritten");
  }
  public static int rand(int lo, int hi) { return randomInt(lo, hi); }

  /** Random short in [lo, hi] (GameScreen calls it `center`). */
  public static short randomShort(short lo, short hi) {
    throw new RuntimeException("unwritten");
  }
  public static short center(short lo, short hi) { return randomShort(lo, hi); }

  /** Root group of a debug overlay widget's loaded view. */
  public static ClipGroup rootOf(Widget p0) {
    throw new RuntimeException("unwritten");
  }

  /** Show/hide a debug overlay widget (FPS, memory). */
  public static void setShown(boolean p0, Widget p1) {
    throw new RuntimeException("unwritten");
  }

  /** Queue an input event for the loop: 1 key pressed (a = keyCode>>>16, b = keyCode&0xFFFF), 2 key released, 7 canvas shown. */
  public static void postEvent(short type, short a, short b, short c, Runner p4) {
    throw new RuntimeException("unwritten");
  }

  /** Pause the main loop, timers and sound when the canvas is hidden (GameCanvas.hideNotify). */
  public static void suspend(Runner p0) {
    throw new RuntimeException("unwritten");
  }

  public static void addTo(Widget2 p0, GameSession2 p1) { setFocus(p0, p1); }
  public static void enter(Widget2 p0, GameSession2 p1) { setFocus(p0, p1); }
  public static void focus(Widget2 p0, GameSession2 p1) { setFocus(p0, p1); }
  public static void show(Widget2 p0, GameSession2 p1) { setFocus(p0, p1); }

  public static void register(int key, int action, GameSession2 p2) { registerHandler(key, action, p2); }

  /** Type one character into the active text entry. */
  public static void insertChar(short ch, T9Input p1) {
    throw new RuntimeException("unwritten");
  }

  /** Per-item highlight flags. */
  public static void setEnabled(boolean p0, boolean p1, boolean p2, Actor2 p3) {
    throw new RuntimeException("unwritten");
  }
  public static void setItemFlags(boolean p0, boolean p1, boolean p2, Actor2 p3) { setEnabled(p0, p1, p2, p3); }

  public static PackedText joinInto(short[] chars, PackedText dst) { return append(chars, dst); }

  public static void copy(short[] src, int start, int len, PackedText dst) { setChars(src, start, len, dst); }

  public static int measureWidth(PackedText p0, ActorRecord font) { return width(p0, font); }
  public static int textWidth(PackedText p0, ActorRecord font) { return width(p0, font); }

  /** Replace len chars at `at`. */
  public static void replace(int at, PackedText with, int len, PackedText target) {
    throw new RuntimeException("unwritten");
  }

  /** Prefix an inline icon. */
  public static PackedText withIcon(PackedText p0, PackedText p1) {
    throw new RuntimeException("unwritten");
  }

  /** PackedText slice as a Java String. */
  public static String textOf(PackedText p0, int start, int len) {
    throw new RuntimeException("unwritten");
  }

  /** Append a slice. */
  public static void appendRange(short[] src, int start, int len, PackedText dst) {
    throw new RuntimeException("unwritten");
  }

  public static TileDrawable widgetAt(Frame p0, int p1) { return findLabel(p0, p1); }

  public static ClipGroup getGroup(Frame p0, int p1) { return clipAt(p0, p1); }
  public static ClipGroup panelAt(Frame p0, int p1) { return clipAt(p0, p1); }

  public static PackedText fontOf(Frame table, int i) { return getString(table, i); }
  public static PackedText loadText(Frame table, int i) { return getString(table, i); }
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
    throw new RuntimeException("unwritten");
  }

  /** Element n as an animation channel. */
  public static FrameCounter counterAt(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }

  /** Instantiate list-item template n. */
  public static Actor2 loadItem(Frame p0, int p1) {
    throw new RuntimeException("unwritten");
  }

  /** Save career progress. */
  public static void save(Cache p0) {
    throw new RuntimeException("unwritten");
  }

  public static Actor actorOf(Cache p0) { return resolve(p0); }
  public static Actor getSession(Cache p0) { return resolve(p0); }
  public static Actor selectionOf(Cache p0) { return resolve(p0); }

  public static int resolve(GameContext p0) { return totalCount(p0); }

  public static CursorState entryAt(int i, Cache p1) { return getLevel(i, p1); }

  /** Rank index for a total. */
  public static int levelFor(int total, GameContext p1) {
    throw new RuntimeException("unwritten");
  }

  /** Level needed to open a category. */
  public static int requiredLevel(LayerEntry p0) {
    throw new RuntimeException("unwritten");
  }

  /** Apply a language to the settings record. */
  public static void applyLevel(short id, CurveLut record) {
    throw new RuntimeException("unwritten");
  }

  /** Bind data to a value panel (`itemView.dataSource`). */
  public static void bindData(DataSource p0, PanelView p1) {
    throw new RuntimeException("unwritten");
  }

  /** Debug log. */
  public static void log(String p0, int level) {
    throw new RuntimeException("unwritten");
  }

  public static int indexIn(int total, GameContext p1) { return levelFor(total, p1); }
  public static void applyStamp(short id, CurveLut record) { applyLevel(id, record); }
  public static DataChunk loadChunk(Frame p0, int p1) { return chunkAt(p0, p1); }
  public static PackedText getText(Frame table, int i) { return getString(table, i); }

  /** Is there a next placement in the binding's pool? */
  public static boolean hasNext(Binding p0) {
    throw new RuntimeException("unwritten");
  }

  /** Next placement of the binding's pool. */
  public static Entry next(Binding p0) {
    throw new RuntimeException("unwritten");
  }

  /** A popup is open. */
  public static boolean isBusy(ScrollHandler handler) {
    return handler.target != null;
  }

  /** Open/decode the named data item ("hdr", "moregames"). */
  public static PackedText decode(String name) {
    throw new RuntimeException("unwritten");
  }

  /** Select an inventory item (ItemOverlay cheat). */
  public static void select(ActorBase item, ActorList inventory) {
    throw new RuntimeException("unwritten");
  }

  /** Parse the "moregames" table into the catalogue record. */
  public static void readTable(PackedText table, PlayerState3 p) {
    throw new RuntimeException("unwritten");
  }
}
