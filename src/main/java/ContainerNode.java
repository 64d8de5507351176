/*
 * A tree of listeners driven by a running position. load reads the position, active flag, 16.16
 * scale and children from a frame; onMove adds the step, scaled with a carried remainder when
 * scale is not 65536, then passes the new position and step to each child and compacts. remove
 * only nulls a slot and sets dirty, and compact then closes the gaps. setPosition pushes a new
 * position down to nested containers.
 */
import java.util.Vector;

public class ContainerNode extends Listener
{
  public Vector children;
  public boolean active;
  /**
   * Set by remove; makes compact run after the next move.
   */
  public boolean dirty;
  public int position;
  public int scale = 65536; // 16.16 fixed point, 65536 means unscaled
  /**
   * Sub-unit part of the scaled step, kept in 16.16 between calls.
   */
  public int fraction = 0;

  public ContainerNode()
  {
    // Starts empty and grows in blocks of 32.
    this.children = new Vector(0, 32);
  }

  public void load(Frame frame)
  {
    int numChildren;
    int i;
    this.position = Engine.readInt(frame.anim);
    boolean activeFlag;
    if(Engine.readByte(frame.anim) != 0)
    {
      activeFlag = true;
    }
    else
    {
      activeFlag = false;
    }
    this.active = activeFlag;
    this.scale = Engine.readInt(frame.anim);
    Vector children = this.children;
    numChildren = Engine.readInt(frame.anim);
    // The old children are dropped before the count read from the frame is loaded.
    children.removeAllElements();
    children.ensureCapacity(numChildren);
    for(i = 0; i < numChildren; i += 1)
    {
      children.addElement((Listener)Engine.loadResource((byte)0, true, false, frame));
    }
    this.dirty = false;
  }

  public final void onMove(int time, int delta)
  {
    if(!Engine.isPaused(this))
    {
      byte unscaled;
      int scaledStep;
      if(this.scale == 65536)
      {
        unscaled = 1;
      }
      else
      {
        unscaled = 0;
      }
      if(unscaled == 0)
      {
        // scale the step and carry the sub-unit remainder to the next call
        scaledStep = (int)((long)(delta << 16) * (long)this.scale >> 16);
        scaledStep += this.fraction;
        delta = scaledStep >> 16;
        this.fraction = scaledStep - (delta << 16);
      }
      this.position = this.position + delta;
      updateChildren(this.position, delta);
    }
    // Runs even while paused, so removals made while paused are still closed up.
    compact();
  }

  public void add(Listener listener)
  {
    // Appends only when Engine.isInside does not report the listener in this node.
    if(!Engine.isInside(listener, this))
    {
      this.children.addElement(listener);
    }
  }

  public void remove(Listener listener)
  {
    int i = this.children.indexOf(listener);
    if(i >= 0)
    {
      // Nulling rather than removing keeps the indices of a running updateChildren pass valid.
      this.children.setElementAt((Object)null, i);
      this.dirty = true;
    }
  }

  /**
   * Only nested ContainerNode children get the new position; other children are left as they are.
   */
  public void setPosition(int pos)
  {
    this.position = pos;
    for(int i = 0; i < this.children.size(); i += 1)
    {
      Listener child = (Listener)(this.children.elementAt(i));
      if((child != null) && (child instanceof ContainerNode))
      {
        ((ContainerNode)child).setPosition(pos);
      }
    }
  }

  // Fills removed slots with the last element and shrinks the list
  public void compact()
  {
    // Child order is not kept: a gap takes the last element.
    int index;
    if(this.dirty)
    {
      Vector list = this.children;
      while((index = list.indexOf((Object)null)) != -1)
      {
        list.setElementAt((Listener)list.elementAt(list.size() - 1), index);
        list.removeElementAt(list.size() - 1);
      }
      this.dirty = false;
    }
  }

  public void updateChildren(int time, int delta)
  {
    int count;
    int i;
    int step;
    // The count is taken before the pass, but the loop checks the current size, so appended
    // children are still visited.
    count = this.children.size();
    for(i = 0; i < this.children.size(); i += 1)
    {
      Listener child = (Listener)this.children.elementAt(i);
      // Slots nulled by remove are skipped.
      if(child == null)
      {
        continue;
      }
      // children added during this pass get no time step
      if(i >= count)
      {
        step = 0;
      }
      else
      {
        step = delta;
      }
      child.onMove(time, step);
    }
  }
}
