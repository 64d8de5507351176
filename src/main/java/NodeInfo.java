/**
 * Node record: y, target and lastTick start at -1 and x at zero.
 */
public final class NodeInfo {
  public int x;
  public int y;
  public int lastTick;
  public ResourceHolder owner;
  public int target;
  public SpriteSet sprite;
  public int[] path = null;
  public ClipGroup map;

  public NodeInfo() {
    x = 0;
    lastTick = -1;
    y = -1;
    target = -1;
  }
}
