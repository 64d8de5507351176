/**
 * A widget that draws a shape using three offset bytes. On event 8 a read computes three values
 * from the holder buffer, adding entries 4 to 6 when the holder mode is nonzero, and applies them
 * with Engine.setOffsets. A write copies savedOffsets into entries 4 to 6. render draws the shape
 * with savedOffsets.
 */
public final class SpriteShapeState extends Widget2
{
   public short[] savedOffsets = new short[3];

  public final void onChange(int eventType, boolean read, FrameCounter holder)
  {
    switch(eventType)
    {
      case 8:
        if(read)
        {
          int[] buffer = holder.buffer;
          short[] offsets = new short[3];
          if(holder.mode != 0)
          {
            // Sums wrap to 0 to 255: 200 + 100 gives 44, and -1 gives 255.
            offsets[0] = (short)((byte)(buffer[0] + buffer[4]) & 255);
            offsets[1] = (short)((byte)(buffer[1] + buffer[5]) & 255);
            offsets[2] = (short)((byte)(buffer[2] + buffer[6]) & 255);
          }
          else
          {
            offsets[0] = (short)((byte)(buffer[0]) & 255);
            offsets[1] = (short)((byte)(buffer[1]) & 255);
            offsets[2] = (short)((byte)(buffer[2]) & 255);
          }
          Engine.setOffsets(offsets, this);
          return;
        }
        int[] target = holder.buffer;
        target[4] = this.savedOffsets[0];
        target[5] = this.savedOffsets[1];
        target[6] = this.savedOffsets[2];
        return;
      // Other events go to the base widget.
      default:
        super.onChange(eventType, read, holder);
    }
  }

  public final void render(Segment seg)
  {
    Engine.drawShape(this.posX, this.posY, width, height, true, savedOffsets[0], savedOffsets[1], savedOffsets[2], seg);
  }
}
