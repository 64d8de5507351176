/**
 * A rotor group that hides itself on entry and on resume and shows itself on exit or pause. A
 * pause also starts a 500 countdown, after which onMove hides it again. The lifecycle hooks switch
 * the rotor mode: 2 on update, 0 on focus and dispose, 1 on blur. render draws twelve palette
 * strips before the group's own content.
 */
public final class CountdownEffect extends RotorGroup {
public int timer;
public short[] palette;
public final void onEnter(ContainerNode container) {
super.onEnter(container);
Engine.setVisible(false, this);
}
public final void onUpdate() {
Engine.setRotorMode(2, this);
}
public final void onExit() {
timer = 0;
Engine.setVisible(true, this);
}
public final void onPause() {
timer = 500;
Engine.setVisible(true, this);
}
public final void onResume() {
Engine.setVisible(false, this);
}
public final void onFocus() {
Engine.setRotorMode(0, this);
}
public final void onBlur() {
Engine.setRotorMode(1, this);
}
public final void onDispose() {
Engine.setRotorMode(0, this);
}
public final void onMove(int x, int delta) {
// The countdown runs only while timer is positive, and a timer of 0 is left alone. If it lands
// exactly on 0 it becomes -1, so the hide below still runs. Example: 500 with deltas of 200 gives
// 300, then 100, then -100, and the group hides on the third call.
if (timer > 0) {
timer -= delta;
if (timer == 0) {
timer = -1;
}
}
if (timer < 0) {
timer = 0;
Engine.setVisible(false, this);
}
}
public final void render(Segment seg) {
// clipY is always 0, so every strip spans the full height of the group.
short clipY = 0;
short clipHeight = (short)(height - clipY);
Engine.drawPalette((short)34, (short)0, (short)6, clipHeight, palette, seg);
Engine.drawPalette((short)35, (short)0, (short)7, clipHeight, palette, seg);
Engine.drawPalette((short)36, (short)0, (short)8, clipHeight, palette, seg);
Engine.drawPalette((short)69, (short)0, (short)60, clipHeight, palette, seg);
Engine.drawPalette((short)70, (short)0, (short)61, clipHeight, palette, seg);
Engine.drawPalette((short)71, (short)0, (short)62, clipHeight, palette, seg);
Engine.drawPalette((short)104, (short)0, (short)114, clipHeight, palette, seg);
Engine.drawPalette((short)105, (short)0, (short)115, clipHeight, palette, seg);
Engine.drawPalette((short)106, (short)0, (short)116, clipHeight, palette, seg);
Engine.drawPalette((short)140, (short)0, (short)168, clipHeight, palette, seg);
Engine.drawPalette((short)141, (short)0, (short)169, clipHeight, palette, seg);
Engine.drawPalette((short)142, (short)0, (short)170, clipHeight, palette, seg);
super.render(seg);
}
}
