import java.util.Vector;

public class ContainerNode extends Listener
{
  public Vector children;
  public boolean active;
  public boolean dirty;
  public int position;
  public int scale = 65536; // 16.16 fixed point, 65536 means unscaled
  public int fraction = 0;

  public ContainerNode()
  {
    this.children = new Vector(0, 32);
  }

  public void load(Frame sprite)
  {
    int numChildren;
    int i;
    this.position = Engine.readInt(sprite.anim);
    boolean temp;
    if(Engine.readByte(sprite.anim) != 0)
    {
      temp = true;
    }
    else
    {
      temp = false;
    }
    this.active = temp;
    this.scale = Engine.readInt(sprite.anim);
    Vector children = this.children;
    numChildren = Engine.readInt(sprite.anim);
    children.removeAllElements();
    children.ensureCapacity(numChildren);
    for(i = 0; i < numChildren; i += 1)
    {
      children.addElement((Listener)Engine.readNode((byte)0, true, false, sprite));
    }
    this.dirty = false;
  }

  public final void onMove(int duration, int time)
  {
    if(!Engine.isPaused(this))
    {
      byte scaled;
      int remaining;
      if(this.scale == 65536)
      {
        scaled = 1;
      }
      else
      {
        scaled = 0;
      }
      if(scaled == 0)
      {
        // scale the step and carry the sub-unit remainder to the next call
        remaining = (int)((long)(time << 16) * (long)this.scale >> 16);
        remaining += this.fraction;
        time = remaining >> 16;
        this.fraction = remaining - (time << 16);
      }
      this.position = this.position + time;
      updateChildren(this.position, time);
    }
    compact();
  }

  public void add(Listener listener)
  {
    if(!Engine.isChild(listener, this))
    {
      this.children.addElement(listener);
    }
  }

  public void remove(Listener listener)
  {
    int i = this.children.indexOf(listener);
    if(i >= 0)
    {
      this.children.setElementAt((Object)null, i);
      this.dirty = true;
    }
  }

  public void setPosition(int ordinal)
  {
    this.position = ordinal;
    for(int i = 0; i < this.children.size(); i += 1)
    {
      Listener child = (Listener)(this.children.elementAt(i));
      if((child != null) && (child instanceof ContainerNode))
      {
        ((ContainerNode)child).setPosition(ordinal);
      }
    }
  }

  // Fills removed slots with the last element and shrinks the list
  public void compact()
  {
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

  public void updateChildren(int newChildren, int duration)
  {
    int count;
    int i;
    int delta;
    count = this.children.size();
    for(i = 0; i < this.children.size(); i += 1)
    {
      Listener child = (Listener)this.children.elementAt(i);
      if(child == null)
      {
        continue;
      }
      // children added during this pass get no time step
      if(i >= count)
      {
        delta = 0;
      }
      else
      {
        delta = duration;
      }
      child.onMove(newChildren, delta);
    }
  }
}
