/**
 * Groups a camera state, resource slot, clip group, actor and index.
 */
public final class Context {
  public CameraState sprite;

  public ResourceSlot anim;

  public ClipGroup layer;

  public Actor2 view;

  public int index;
}
