/*
 * A container whose children each play only inside their own frame range. ranges holds a start and
 * a length for each child, and a length of 32767 means open-ended. updateChildren gives each child
 * only the part of the step that overlaps its range, timed from the range start. add ignores
 * listeners and compact does nothing, so each child keeps the index that matches its pair.
 */
import java.util.Vector;

public final class RangedContainer extends ContainerNode
{
  public short[] ranges = null;

  public final void add(Listener listener)
  {
  }

  public final void remove(Listener listener)
  {
    // Nulls every slot holding the listener, not just the first, and the slots are never
    // compacted.
    Vector list = this.children;
    int i = 0;
    while(i < list.size())
    {
      Listener child = (Listener)list.elementAt(i);
      if(child == listener)
      {
        list.setElementAt(null, i);
      }
      i += 1;
    }
  }

  public final void load(Frame sprite)
  {
    super.load(sprite);
    short size = Engine.readShort(sprite);
    // size counts shorts, so 6 shorts give 3 children; setSize pads with nulls or cuts off extra
    // children.
    this.ranges = Engine.readShorts(size, sprite);
    // each child owns a start and a length entry
    this.children.setSize(size / 2);
  }

  public final void setPosition(int index)
  {
    this.position = index;
    int offset;
    int i;
    for(i = 0; i < this.children.size(); i += 1)
    {
      Listener listener = (Listener)(this.children.elementAt(i));
      if((listener != null) && (listener instanceof ContainerNode))
      {
        offset = this.ranges[i * 2] /* start frame */;
        // Each nested container gets the position relative to its own range start.
        offset = index - offset;
        ((ContainerNode)listener).setPosition(offset);
      }
    }
  }

  public final void compact()
  {
  }

  public final void updateChildren(int time, int duration)
  {
    // With no ranges, children move as in a plain container.
    if(this.ranges.length == 0)
    {
      super.updateChildren(time, duration);
      return;
    }
    for(int i = 0; i < this.children.size(); i += 1)
    {
      Listener listener = (Listener)this.children.elementAt(i);
      if(listener != null)
      {
        short start = this.ranges[i * 2] /* start frame */;
        short length = this.ranges[i * 2 + 1] /* frame count */;
        int endValue;
        // 32767 marks a range without an end
        if(length != 32767)
        {
          endValue = start + length;
        }
        else
        {
          endValue = 32767;
        }
        short end = (short)endValue;
        int last = time - duration;
        int current = time;
        // A child is updated when the step from last to time overlaps its range.
        if((time >= start && (last <= end || end == 32767)) || (last >= start && (time <= end || end == 32767)))
        {
          // Clamps the step to the range: start 10, length 20, time 35 and step 10 give last 25
          // and current 30, so the child gets onMove(20, 5).
          if(start > last)
          {
            last = start;
          }
          if(end != 32767)
          {
            if(end < time)
            {
              current = end;
            }
          }
          listener.onMove((current - start), (current - last));
        }
      }
    }
  }
}
