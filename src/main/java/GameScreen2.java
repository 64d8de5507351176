/**
 * Runs a timed screen through the numbered phases held in phase. In phase 0 only the board moves;
 * when it finishes the screen enters phase 1 and, on a first visit, posts an intro message and
 * sets the intro flag. After that, elapsed grows each frame and drives the health bar, and in
 * phases 2 and 4 it advances the session. The key handlers set flags or latency that onFrame then
 * acts on. refresh builds a level of eight gauge steps and saves the option level and latency, and
 * releaseAll detaches everything and writes the resulting level and latency back.
 */
public final class GameScreen2 extends BaseState {
/**
 * 0 while the board plays and 1 after it finishes; onFrame and the key handlers branch on values 0
 * to 4.
 */
public int phase = 0;
/**
 * Accumulates frame deltas once phase is nonzero and is compared against the gauge limits,
 * level.score and 2500.
 */
public int elapsed;
public int waitTicks;
/**
 * In phase 2, each slot event adds one to this count and adds elapsed minus its note time to
 * offsetSum.
 */
public int hitCount;
public int offsetSum;
/**
 * The option level and latency captured in refresh, which releaseAll writes back unless scaled or
 * confirmed replaces them.
 */
public int savedLevel;
public int savedLatency;
/**
 * The latency being chosen in phase 4, changed in steps of 50 and kept between -1000 and 0.
 */
public int latency;
/**
 * The index of the next gauge step that each stepper waits on in phase 4.
 */
public int nextStepA;
public int nextStepB;
/**
 * Set by the phase 2 key handlers and consumed by the next onFrame, so the spawn or play happens
 * inside the frame update.
 */
public boolean pendingStrike;
public boolean pendingSelect;
/**
 * Set by a confirm key in phase 4; while it is true, neither stepper advances.
 */
public boolean retreating;
/**
 * When set, releaseAll stores the average hit offset as the level instead of savedLevel.
 */
public boolean scaled;
public boolean confirmed;
/**
 * Read from the intro flags in refresh. When set, phases 1 and 3 end once elapsed passes 2500.
 */
public boolean introSeen;
public ResourceHolder camera;
public GameSession inputState;
public Context2 spawner;
public PlayScreen board;
public GameState level;
public CompositeWidget healthBar = new CompositeWidget();
public SlotSet items = new SlotSet();
public CameraState mainPanel;
public CameraState sidePanel;
public ClipGroup scrollLayer;
public ClipGroup topLayer;
public ClipGroup overlayLayer;
public ClipGroup rightLayer;
public TileDrawable hudLayer;
public TileDrawable statusLayer;
public SpriteShapeState frame;
/**
 * Starts at 0 on a first visit and at 2500 otherwise, and grows by delta while phase is 1 and the
 * intro is unseen.
 */
public int introTicks;
/**
 * Works in three stages: it first moves either the board (phase 0) or elapsed and the health bar,
 * then does the work for the current phase, and last decides whether to finish the screen.
 */
public final void onFrame(int time, int delta) {
super.onFrame(time, delta);
if (phase == 0) {
board.onMove(time, delta);
if (Engine.isFinished(board)) {
phase = 1;
// On a first visit, the message comes from string 10 of the main panel sprite.
if (!introSeen) {
introTicks = 0;
ParamBlock block = new ParamBlock();
block.pos = Engine.getString(mainPanel.sprite, 10);
block.visible = true;
block.health = 167;
block.layer = 1;
Engine.post(block);
{
Flags introFlags = ((MainMenu)Engine.app.session).state.introFlags;
// Only slot 75 maps to flag 1. Any other slot yields 2, and no flag is written.
int slotIndex = (slot == 75) ? 1 : 2;
if (slotIndex != 2) {
introFlags.flagArray[slotIndex] = true;
}
}
} else {
introTicks = 2500;
}
}
} else {
// Because this is an else branch, the frame that leaves phase 0 does not add its delta to elapsed.
elapsed += delta;
healthBar.onMove(elapsed, delta);
}
if ((phase == 1) && !introSeen) {
introTicks += delta;
} else if (phase == 2) {
// A pending strike spawns at the current elapsed and presses slot 1 before the session advances. A
// pending select plays card 1 and slot 1 after it.
if (pendingStrike) {
pendingStrike = false;
Engine.spawn(elapsed, 1, level, spawner, inputState);
Engine.pressSlot(items.nodes[1]);
}
Engine.advanceSession(elapsed, delta, level, inputState);
if (pendingSelect) {
pendingSelect = false;
Engine.playCard(inputState.cards[1]);
Engine.playSlot(items.nodes[1]);
}
} else if ((phase == 3) && !introSeen) {
waitTicks += delta;
} else if (phase == 4) {
Engine.advanceSession(elapsed, delta, level, inputState);
// GaugeBar B fires against elapsed minus latency; latency is kept between -1000 and 0, so B fires up
// to 1000 ms later than step A for the same limit.
if (nextStepB < Engine.stepCount(1, level)) {
int limitB = ((BarBase)level.camera.items.elementAt(nextStepB)).time;
// Worked example: with latency -200 and a limit of 1500, step B advances once elapsed passes 1300.
if ((elapsed - latency) > limitB) {
if (!retreating) {
++nextStepB;
// Each B step applies clock setting 3.
Engine.applySetting(3, false, ((MainMenu)Engine.app.session).state.clock);
}
}
}
// GaugeBar limits come from refresh: 1500, 3000 and so on up to 12000, so with eight steps A fires one
// spawn every 1500 ms of elapsed.
if (nextStepA < Engine.stepCount(1, level)) {
int limitA = ((BarBase)level.camera.items.elementAt(nextStepA)).time;
if (elapsed > limitA) {
if (!retreating) {
++nextStepA;
// Each A step spawns at the current elapsed.
Engine.spawn(elapsed, 1, level, spawner, inputState);
}
}
}
}
// an intro that was already seen closes on its own after 2500 ms
boolean mayExit = false;
// Phases 2 and 4 end once elapsed exceeds level.score, which refresh sets to 13500. Phase 1 or 3
// with an unseen intro never finishes here.
if (((phase == 1) || (phase == 3)) && introSeen) {
mayExit = elapsed > 2500;
} else if ((phase == 2) || (phase == 4)) {
mayExit = elapsed > this.level.score;
}
if (mayExit) {
Engine.finish(this);
}
}
/**
 * Creates the session, spawner, board, camera holder and level once, and refresh reuses them on
 * each run. The inherited score field gets bit value 4 ORed in.
 */
public GameScreen2(int w, int h) {
super(w, h);
inputState = new GameSession();
spawner = new Context2();
board = new PlayScreen();
camera = new ResourceHolder();
level = new GameState();
score |= 4;
}
/**
 * Reads mainPanel.sprite, so mainPanel must be non-null by now; initTimer is what loads it.
 */
public final void onEnter() {
super.onEnter();
Frame layoutFrame = this.layout;
healthBar.timeline = Engine.timerAt(layoutFrame, 5);
healthBar.innerWidget = Engine.clipAt(layoutFrame, 4);
Engine.bindSlots(layoutFrame, items);
board.exit();
Frame panelFrame = mainPanel.sprite;
hudLayer = Engine.findLabel(panelFrame, 17);
statusLayer = Engine.findLabel(panelFrame, 18);
topLayer = Engine.clipAt(panelFrame, 15);
scrollLayer = Engine.clipAt(panelFrame, 16);
overlayLayer = Engine.clipAt(panelFrame, 21);
rightLayer = Engine.clipAt(panelFrame, 22);
// The overlay and right layers start hidden, and onRedraw hides them again.
Engine.setVisible(false, overlayLayer);
Engine.setVisible(false, rightLayer);
frame = Engine.shapeAt(layoutFrame, 3);
}
/**
 * Resumes the board only after phase 0. The null checks cover the layers that releaseAll clears.
 */
public final void onRedraw() {
if (phase != 0) {
board.resume();
}
if (overlayLayer != null) {
Engine.setVisible(false, overlayLayer);
}
if (rightLayer != null) {
Engine.setVisible(false, rightLayer);
}
}
/**
 * Detaches the layers, releases the session, level, spawner and board, writes the level and
 * latency options, then runs the superclass release and frees both cameras.
 */
public final void releaseAll() {
if (topLayer != null) {
Engine.attach(null, topLayer);
}
if (hudLayer != null) {
Engine.attach(null, hudLayer);
}
if (statusLayer != null) {
Engine.attach(null, statusLayer);
}
// Moves the scroll layer's first child back into layout clip 16 before detaching the scroll layer,
// undoing the nesting that refresh sets up.
if (scrollLayer != null) {
Widget2 content = Engine.child(0, scrollLayer);
Engine.attach(Engine.clipAt(layout, 16), content);
Engine.attach(null, scrollLayer);
Engine.attach(null, Engine.clipAt(layout, 16));
}
Engine.clearWidget(healthBar);
Engine.clearSlots(items);
Engine.resetSession(inputState);
inputState.resources = null;
Engine.releaseLevel(level);
Engine.releaseSpawner(spawner);
Engine.releaseBoard(board);
if (overlayLayer != null) {
Engine.attach(null, overlayLayer);
overlayLayer = (ClipGroup)null;
}
if (rightLayer != null) {
Engine.attach(null, rightLayer);
rightLayer = (ClipGroup)null;
}
Settings2 options = ((MainMenu)Engine.app.session).state.settings;
// muted is set to true here, which the next refresh checks before hiding the left panel.
options.muted = true;
int newLevel = savedLevel;
int newLatency = savedLatency;
// With scaled set the stored level is the average of offsetSum over hitCount, left at 0 when
// hitCount is 0 to avoid dividing by zero.
if (scaled) {
newLevel = 0;
int hits = hitCount;
if (hits != 0) {
// Integer division truncates toward zero; for example, offsets summing to -250 over 3 hits store
// -83.
newLevel = offsetSum / hits;
}
}
// confirmed keeps the latency chosen in phase 4; otherwise the value saved on refresh is
// restored.
if (confirmed) {
newLatency = latency;
}
options.level = newLevel;
options.latency = newLatency;
((MainMenu)Engine.app.session).tick();
// After the superclass release, the clock settings are reset, cleared and unlinked from the side
// panel that initTimer linked them to.
super.releaseAll();
{
Settings clock = ((MainMenu)Engine.app.session).state.clock;
Engine.resetSettings(clock);
Engine.clearSettings(clock);
Engine.linkSettings(null, clock);
}
{
// Releasing and nulling both cameras makes hasTimer return false until initTimer runs again.
if (sidePanel != null) {
Engine.releaseCamera(sidePanel);
sidePanel = (CameraState)null;
}
if (mainPanel != null) {
Engine.releaseCamera(mainPanel);
mainPanel = (CameraState)null;
}
if (dialogBox != null) {
Engine.stop(dialogBox);
}
}
((MainMenu)Engine.app.session).state.scene.enabled = true;
}
/**
 * True only when the superclass agrees and both cameras from initTimer are non-null and loaded.
 */
public final boolean hasTimer() {
return (super.hasTimer() && ((sidePanel != null) && Engine.isLoaded(sidePanel))) && ((mainPanel != null) && Engine.isLoaded(mainPanel));
}
public final boolean handleEvent(Widget2 source, int kind, int param) {
switch (kind) {
case 1:
{
// param holds a 2-bit item index in bits 0 and 1 and a 14-bit step index above it. For example,
// param 21 gives item 1, step 5.
int itemIdx = (param >> 0) & 3;
int stepIdx = (param >> 2) & 0x3fff;
int stepTime = Engine.noteAt(itemIdx, stepIdx, level).time;
if (phase == 2) {
// A positive offset means the hit came after the note time.
offsetSum += elapsed - stepTime;
++hitCount;
}
Engine.flashSlot(items.nodes[1]);
if (phase == 4) {
Engine.playCard(inputState.cards[1]);
Engine.playSlot(items.nodes[1]);
}
break;
}
case 10:
{
Engine.selectCard(param, inputState);
break;
}
}
// Kinds 1 and 10 are handled here and still passed to the superclass, whose answer is returned.
if (super.handleEvent(source, kind, param)) {
return true;
}
return false;
}
/**
 * In phase 0 the mapper is deselected and the board is entered again; in phases 1 and 3 the screen
 * finishes at once. The health bar's inner widget is made visible in every phase.
 */
public final void sendBack() {
Engine.play((Listener)dialogBox);
if (phase == 0) {
Engine.setSelected(false, ((MainMenu)Engine.app.session).state.mapper);
board.enter();
}
if ((phase == 1) || (phase == 3)) {
Engine.finish(this);
}
super.sendBack();
Engine.setVisible(true, healthBar.innerWidget);
}
/**
 * False only while Engine.isInside holds for the board's titleB and timer and the board has
 * nothing pending.
 */
public final boolean isVisible() {
if (Engine.isInside(board.titleB, board.timer) && !Engine.isPending(board)) {
return false;
}
return true;
}
/**
 * The side panel is linked to the clock settings before the main panel loads; onEnter and hasTimer
 * depend on both cameras.
 */
public final void initTimer() {
super.initTimer();
sidePanel = Engine.loadCamera(98307);
Engine.linkSettings(sidePanel, ((MainMenu)Engine.app.session).state.clock);
mainPanel = Engine.loadCamera(1441836);
}
public final void refresh() {
super.refresh();
level.phase = 0;
level.speed = 1;
Reward item = new Reward(500000, 0);
level.inventory.items.addElement(item);
level.lives = 480;
int gaugeValue = 0;
{
int i;
// After the loop gaugeValue is 12000, so level.score becomes 13500.
for (i = 0; i < 8; i++) {
gaugeValue += 1500;
GaugeBar step = new GaugeBar(1, gaugeValue, gaugeValue);
level.camera.items.addElement(step);
}
}
level.score = gaugeValue + 1500;
Engine.initLevel(level);
Engine.setPanelMode(2, leftPanel);
Engine.setPanelOffset(-60, leftPanel);
Engine.setPanelOffset(0, rightPanel);
camera.dispatcher = this;
Engine.attachWidget(camera, healthBar);
Engine.resetSlots(items);
Engine.setupSession(level, 4000, inputState);
inputState.resources = camera;
Engine.initSpawner(level, spawner);
spawner.pager = camera;
Engine.initBoard(board);
// The first child of layout clip 16 goes inside scrollLayer, which in turn goes inside clip 16
// with clipping on.
Widget2 child = Engine.child(0, Engine.clipAt(layout, 16));
Engine.attach(scrollLayer, child);
Engine.clipAt(layout, 16).clipping = true;
Engine.attach(Engine.clipAt(layout, 16), scrollLayer);
Engine.attach(target, topLayer);
Engine.bringToFront(topLayer, topLayer.owner);
Engine.invalidate(topLayer);
Engine.bringToFront(frame, frame.owner);
Engine.invalidate(frame);
Engine.attach(target, overlayLayer);
Engine.attach(target, rightLayer);
Engine.attach(target, hudLayer);
Engine.attach(target, statusLayer);
// rows[1] stays null, while rows 0 and 2 both take record 0 of the same resource.
ActorRecord[] rows = new ActorRecord[3];
ActorRecord top = Engine.recordAt(Engine.resource(3539052), 0);
ActorRecord bottom = Engine.recordAt(Engine.resource(3539052), 0);
rows[0] = top;
rows[1] = null;
rows[2] = bottom;
Engine.setFonts(rows, (short)3, statusLayer);
Engine.trigger(3, 4, this);
MainMenu menu = (MainMenu)Engine.app.session;
Settings2 options = menu.state.settings;
// Resetting the per-run counters means a repeated refresh starts again from phase 0.
phase = 0;
elapsed = 0;
hitCount = 0;
offsetSum = 0;
nextStepB = 0;
nextStepA = 0;
// The stored latency is held in latency across resetSession, which sets it to 0, and written back
// afterwards.
latency = options.latency;
Engine.resetSession(inputState);
options.latency = 0;
healthBar.offsetValue = 0;
Engine.resetWidget(healthBar);
Engine.setTint(-65536, healthBar.timeline);
Context2 context = spawner;
// Before the hasNext and next loop, the index is set to -1, and the loop then gives each entry a
// count of 0 and dirty false.
context.app.index = -1;
while (Engine.hasNext(context.app)) {
Entry entry = Engine.next(context.app);
entry.count = 0;
entry.dirty = false;
}
options.latency = latency;
Engine.resetSettings(menu.state.clock);
scaled = false;
confirmed = false;
retreating = false;
pendingStrike = false;
pendingSelect = false;
// Saves the option level and latency so releaseAll can restore them; the level is zeroed for the
// run.
savedLevel = Engine.currentOptions().level;
Engine.currentOptions().level = 0;
savedLatency = Engine.currentOptions().latency;
latency = Engine.currentOptions().latency;
{
Flags introFlags = ((MainMenu)Engine.app.session).state.introFlags;
// Uses the same slot-to-flag rule as onFrame: only slot 75 reads flag 1, and any other slot counts
// as not seen.
int slotIndex = (slot == 75) ? 1 : 2;
boolean seen = false;
if (slotIndex != 2) {
seen = introFlags.flagArray[slotIndex];
}
introSeen = seen;
}
// The scene is disabled for the run, and releaseAll enables it again.
Engine.setActive(false, this);
((MainMenu)Engine.app.session).state.scene.enabled = false;
{
Engine.setPanelOffset(0, rightPanel);
Engine.setVisible(false, rightPanel.widget);
Engine.setVisible(false, (Widget2)rightPanel.widget);
// The left panel is hidden and its offset reset only when the options are not muted.
if (!Engine.currentOptions().muted) {
Engine.setVisible(false, leftPanel.widget);
Engine.setVisible(false, (Widget2)leftPanel.widget);
Engine.setPanelOffset(0, leftPanel);
}
}
}
public final boolean onKeyPressed(int key) {
// In phase 2 any mapped key only sets a flag; onFrame does the actual spawn on the next frame.
if ((phase == 2) && (Engine.laneForKey(key) != -1)) {
pendingStrike = true;
return true;
}
// Other keys, and any key outside phase 2, go to the superclass.
if (super.onKeyPressed(key)) {
return true;
}
return false;
}
public final boolean onKeyReleased(int key) {
boolean handled = false;
Settings2 cfg = Engine.currentOptions();
// In phase 2, a mapped key sets pendingSelect and is never passed to the superclass. The later
// phase 2 branch is reached only for unmapped keys.
if ((phase == 2) && (Engine.laneForKey(key) != -1)) {
handled = true;
pendingSelect = true;
} else if ((phase == 1) || (phase == 3)) {
// While a menu target is set, key 13 opens the menu but is still left unhandled for the
// superclass. Otherwise keys 6 and 13 are swallowed.
if (((MainMenu)Engine.app.session).state.menu.target != null) {
if (key == 13) {
Engine.openMenu(((MainMenu)Engine.app.session).state.menu);
}
} else if ((key == 6) || (key == 13)) {
handled = true;
}
} else if (phase == 2) {
// Key 6 with muted options jumps elapsed to level.score and finishes the screen at once.
if ((key == 6) && cfg.muted) {
handled = true;
elapsed = level.score;
Engine.finish(this);
scaled = false;
}
} else if (phase == 4) {
if ((key == 25) || (key == 2)) {
// Latency moves in steps of 50 and is clamped to the range -1000 to 0; for example, -980 minus 50
// gives -1030, which is clamped to -1000.
latency += 50;
if (latency > 0) {
latency = 0;
}
handled = true;
Engine.trigger(5, 6, this);
} else if ((key == 19) || (key == 1)) {
latency -= 50;
if (latency < -1000) {
latency = -1000;
}
Engine.trigger(5, 6, this);
handled = true;
} else if ((key == 5) || (key == 13) || ((key == 6) && cfg.muted)) {
// Confirm keys 5 and 13 set confirmed so the scroll offset is kept on exit; key 6 leaves it unset.
confirmed = key != 6;
retreating = true;
isLocked(156);
handled = true;
}
}
// Returns true if either this method or the superclass handled the key.
if (!handled && !super.onKeyReleased(key)) {
return false;
}
return true;
}
}
