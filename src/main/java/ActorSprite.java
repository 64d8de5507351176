public final class ActorSprite extends Actor3 {
public DataChunk topSprite;
public DataChunk bottomSprite;
public final int kindOf() {
return 125;
}
public final boolean isBusy() {
return true;
}
public ActorSprite(GaugeBar fd, int index, boolean flag, ClipGroup group) {
super(fd, index, flag, group);
}
/**
 * Only moves in state 0; a failed move switches to state 3, which draws the bottom sprite.
 */
public final void moveTo(int x, int y) {
if (this.state == 0) {
int snapDx = x;
boolean moved = Engine.tryMove(snapDx, this);
if (!moved) {
this.state = 3;
}
}
}
/**
 * Accepts any key but -1 while in state 0, moving to state 2, which draws nothing.
 */
public final boolean accept(int key) {
boolean var_return = false;
if (key != -1 && (this.state == 0)) {
this.state = 2;
var_return = true;
}
return var_return;
}
public final void drawWith(Segment seg) {
switch (this.state) {
default:
{
break;
}
case 3:
{
// Bottom sprite is drawn with the top sprite's chunk length and start.
Engine.drawChunk(bottomSprite, (short)timer, (short)endTime, (short)0, (short)0, topSprite.chunkLength, topSprite.chunkStart, false, false, seg);
break;
}
case 0:
{
Engine.drawChunk(topSprite, (short)timer, (short)endTime, (short)0, (short)0, topSprite.chunkLength, topSprite.chunkStart, false, false, seg);
break;
}
}
}
public final void update() {
topSprite = Engine.chunkAt(Engine.loadFrame(2457675), 4);
bottomSprite = Engine.chunkAt(Engine.loadFrame(2457675), 5);
super.update();
}
public final void release() {
endTime = 37;
// Start and frame are placed 10 either side of index.
startTime = index - 10;
frame = index + 10;
super.release();
}
}
