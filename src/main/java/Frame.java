/**
 * Plain data record for a frame node: tile position, children, mode (starting at zero), depth,
 * timer, arguments and flags.
 */
public final class Frame {
  public int state;
  public int index;
  public Frame[] children;
  public int tileX;
  public int tileY;
  public byte mode = 0;
  public int depth;
  public int timer;
  public ArrayMember link;
  public Object[] args;
  public ItemEntry anim;
  public Object[] extra;
  public short flags;
}
