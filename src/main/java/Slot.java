/**
 * Holds a camera state and a visibility flag that starts true.
 */
public final class Slot {
  public boolean visible;

  public CameraState sprite;

  public Slot() {
    visible = true;
  }
}
