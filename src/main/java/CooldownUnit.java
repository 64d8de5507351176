/**
 * Each move tick runs only while the gauge is not idle: the gauge either advances normally, or,
 * once its position reaches 500, is restarted and both frame counters are reset. The base
 * listener's move runs on every tick, whichever branch was taken.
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
  public void onMove(int time, int delta) {
    if (!Core.isIdle(gauge)) {
      // At 500 or more the gauge does not advance on this tick; it is switched back on from
      // position 0.
      if (gauge.position >= 500) {
        gauge.position = 0;
        gauge.active = true;
        gauge.position = 0;

        FrameCounter counter;
        FrameCounter target;
        FrameCounter source;

        // The counters are reset by clearing each one's next link and setting its count to zero,
        // second before first.
        counter = second;
        target = second;
        source = second;
        counter.next = null;
        target.base = source.base;
        counter.count = 0;

        counter = first;
        target = first;
        source = first;
        counter.next = null;
        target.base = source.base;
        counter.count = 0;
      } else
        gauge.onMove(time, delta);
    }
    super.onMove(time, delta);
  }
}
