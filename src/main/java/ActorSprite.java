/**
 * An actor that runs a small state machine. In state 0 it draws topSprite. accept moves it to
 * state 2 on any key other than -1, and moveTo moves it to state 3 once Engine.isHeld reports
 * false. In state 3 it draws bottomSprite, and in any other state it draws nothing. update reloads
 * both chunks from the same resource before the superclass update, and release fixes drawY at 37
 * and sets a time window around index.
 */
public final class ActorSprite extends Actor3 {
public DataChunk topSprite;
public DataChunk bottomSprite;
public final int kindOf() {
return 125;
}
public final boolean isBusy() {
return true;
}
public ActorSprite(GaugeBar bar, int index, boolean active, ClipGroup group) {
super(bar, index, active, group);
}
public final void moveTo(int time, int holdTime) {
if (this.state == 0) {
if (!Engine.isHeld(time, this)) {
this.state = 3;
}
}
}
public final boolean accept(int key) {
boolean accepted = false;
if (key != -1 && (this.state == 0)) {
this.state = 2;
accepted = true;
}
return accepted;
}
public final void drawWith(Segment seg) {
switch (this.state) {
default:
{
break;
}
case 3:
{
// The source size is taken from topSprite, not from bottomSprite.
Engine.drawChunk(bottomSprite, (short)drawX, (short)drawY, (short)0, (short)0, topSprite.width, topSprite.height, false, false, seg);
break;
}
case 0:
{
Engine.drawChunk(topSprite, (short)drawX, (short)drawY, (short)0, (short)0, topSprite.width, topSprite.height, false, false, seg);
break;
}
}
}
public final void update() {
topSprite = Engine.chunkAt(Engine.resource(2457675), 4);
bottomSprite = Engine.chunkAt(Engine.resource(2457675), 5);
super.update();
}
public final void release() {
drawY = 37;
// startTime and endTime are placed 10 either side of index.
startTime = index - 10;
endTime = index + 10;
super.release();
}
}
