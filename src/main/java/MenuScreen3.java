/**
 * A base screen built around a ContainerNode held as the current state. onEnter creates it;
 * onRedraw rewinds and plays it and reapplies clock setting levelIndex; releaseAll stops and drops
 * it. refresh shows a message for slot 31 while intro flag 0 is unset, then sets that flag.
 * isVisible holds back only while the state runs below position 1500.
 */
public class MenuScreen3 extends BaseState {
public int levelIndex = 0;
public ContainerNode currentState;
/**
 * Locked while the current state runs; otherwise it defers to the superclass.
 */
public boolean isLocked(int key) {
boolean handled = Engine.isRunning(currentState);
if (!handled && !super.isLocked(key)) {
return false;
}
return true;
}
public final boolean isReady() {
return true;
}
public boolean isVisible() {
boolean loaded = Engine.isLoaded();
boolean settled = true;
if (Engine.isRunning(currentState) && (currentState.position < 1500)) {
settled = false;
}
boolean visible = loaded && settled;
// The result is false only when the screen is loaded and not yet settled. When it is not loaded,
// the result is true.
if (!loaded || settled) {
visible = true;
}
return visible;
}
public MenuScreen3(int slotId, int cameraId) {
super(slotId, cameraId);
score |= 2;
}
public void initTimer() {
super.initTimer();
}
public void enterState(ContainerNode state) {
if (state != null) {
Engine.play(state, 0);
}
}
public void exitState(ContainerNode state) {
if (state != null) {
state.position = 0;
state.active = true;
Engine.stop(state);
}
}
public void onEnter() {
super.onEnter();
currentState = new ContainerNode();
}
public void onExit() {
super.onExit();
currentState.setPosition(0);
}
public void onRedraw() {
super.onRedraw();
Engine.setFocus((MainMenu)Engine.app.session, Engine.app.session);
currentState.setPosition(0);
Engine.play(currentState);
refreshMenu();
}
public void refresh() {
super.refresh();
Flags bits = ((MainMenu)Engine.app.session).state.introFlags;
int idx = 2;
if (slot == 31) {
idx = 0;
}
if (idx != 2 && !bits.flagArray[idx]) {
int entry = -1;
// Inside this branch idx can only be 0, so message entry 201 is the one shown.
if (idx == 0) {
entry = 201;
}
Engine.showMessage(Engine.getString(Engine.resource(-2143387546), entry), (byte)0);
bits.flagArray[idx] = true;
}
}
/**
 * Runs only BaseState's onRedraw, which skips the focus, replay and menu refresh that this class's
 * onRedraw adds.
 */
public final void redrawBase() {
super.onRedraw();
}
public void releaseAll() {
super.releaseAll();
Engine.stop(currentState);
// After this, onExit or onRedraw would dereference a null currentState until onEnter runs again.
currentState = null;
}
public boolean hasTimer() {
return super.hasTimer();
}
/**
 * Resets and clears the clock settings, then applies levelIndex with false.
 */
public void refreshMenu() {
Settings options = ((MainMenu)Engine.app.session).state.clock;
Engine.resetSettings(options);
Engine.clearSettings(options);
Engine.applySetting(levelIndex, false, options);
}
}
