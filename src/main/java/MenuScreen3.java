public class MenuScreen3 extends BaseState {
public int levelIndex = 0;
public ContainerNode currentState;
/**
 * Locked while the current state's listener is running, or when the base class reports locked.
 */
public boolean isLocked(int key) {
boolean handled = Engine.isRunning((Listener)currentState);
if (!handled && !super.isLocked(key)) {
return false;
}
return true;
}
public final boolean isReady() {
return true;
}
public boolean isVisible() {
boolean n_this = Engine.isLoaded();
boolean n_super = true;
if (Engine.isRunning((Listener)currentState) && (currentState.position < 1500)) {
n_super = false;
}
boolean lowest = n_this && n_super;
// This condition makes the result false only when loading is done and the state is running below
// position 1500.
if (!n_this || n_super) {
lowest = true;
}
return lowest;
}
public MenuScreen3(int w, int h) {
super(w, h);
score |= 2;
}
public void initTimer() {
super.initTimer();
}
public void enterState(ContainerNode state) {
if (state != null) {
Engine.startState(state, 0);
}
}
public void exitState(ContainerNode state) {
if (state != null) {
state.position = 0;
state.active = true;
Engine.stopListener((Listener)state);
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
Engine.bindOwner((MainMenu)Engine.app.session, Engine.app.session);
currentState.setPosition(0);
Engine.startListener((Listener)currentState);
refreshMenu();
}
public void refresh() {
super.refresh();
Flags bits = ((MainMenu)Engine.app.session).state.dialog;
int idx = 2;
// Slot 31 uses flag 0; other slots use index 2, which is never shown, so the message appears once
// per run of slot 31.
if (slot == 31) {
idx = 0;
}
if (idx != 2 && !bits.flagArray[idx]) {
int delta = -1;
if (idx == 0) {
// Entry 201 is shown for flag 0; -1 is only used on the path already skipped.
delta = 201;
}
Engine.showMessage(Engine.entryAt(Engine.loadFrame(-2143387546), delta), (byte)0);
bits.flagArray[idx] = true;
}
}
public final void redrawBase() {
super.onRedraw();
}
/**
 * The listener is stopped before the state reference is cleared, so it cannot keep running
 * unowned.
 */
public void releaseAll() {
super.releaseAll();
Engine.stopListener((Listener)currentState);
currentState = null;
}
public boolean hasTimer() {
return super.hasTimer();
}
public void refreshMenu() {
Settings options = ((MainMenu)Engine.app.session).state.clock;
Engine.resetSettings(options);
Engine.clearSettings(options);
Engine.applySetting(levelIndex, false, options);
}
}
