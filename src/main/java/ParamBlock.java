/**
 * Parameter record: health starts at -76, tags at null, and kind, speed and layer at zero.
 */
public final class ParamBlock {
  public int[] tags;
  public byte layer;
  public boolean visible;
  public boolean locked;
  public int health, kind, timer;
  public int[] values = null;
  public PackedText pos;
  public int speed;
  public boolean active;
  public ParamBlock() {
    tags = null;
    kind = 0;
    health = -76;
    speed = 0;
    layer = 0;
  }
}
