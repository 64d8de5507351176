/**
 * An event listener whose ticker delegates back to it; it calls Core.resetThrottle once its
 * accumulated idle time reaches 3000.
 */
public final class Throttle extends EventListener {
  public boolean unlocked;

  public int[] scores = null;

  public boolean enabled;

  public int idleTime;

  public DelegatingWidget ticker;

  public int stage;

  public int[] digits;

  public int position;

  public int lives;

  public Throttle() {
    enabled = true;
    ticker = new DelegatingWidget();
    ticker.delegate = this;
    digits = new int[15];
  }

  public final void onFrame(int time,
                             int delta) {
    // delta is added to idleTime; when the total reaches 3000, the listener expires.
    idleTime += delta;
    // With a delta of 1000 per frame, the third frame reaches 3000 and triggers the reset.
    if (idleTime >= 3000) {
      Core.resetThrottle(this);
    }
  }
}
