/**
 * Listener that resets both counters whenever the gauge reaches position 500.
 */
public final class CooldownUnit extends Listener {
  public ClipGroup timer;
  public ContainerNode gauge;
  public FrameCounter first;
  public FrameCounter second;
  public int delay;
  public ResourceSlot[] queue = new ResourceSlot[5];
  public CooldownUnit() {
    for (int i = 0; i < 5; i++) {
      queue[i] = null;
    }
  }
  @Override
  public void onMove(int anchorX, int anchorY) {
    if (!Core.isIdle(gauge)) {
      // At 500 or more the gauge restarts at 0 and both counters clear; below that it just
      // advances.
      if (gauge.position >= 500) {
        gauge.position = 0;
        gauge.active = true;
        gauge.position = 0;

        FrameCounter a;
        FrameCounter b0;
        FrameCounter b1;

        a = second;
        b0 = second;
        b1 = second;
        a.next = null;
        b0.base = b1.base;
        a.count = 0;

        a = first;
        b0 = first;
        b1 = first;
        a.next = null;
        b0.base = b1.base;
        a.count = 0;
      } else
        gauge.onMove(anchorX, anchorY);
    }
    super.onMove(anchorX, anchorY);
  }
}
