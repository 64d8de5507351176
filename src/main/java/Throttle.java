public final class Throttle extends EventListener {
  public boolean paused;

  public int[] scores = null;

  public boolean ready;

  public int elapsed;

  public DelegatingWidget model;

  public int stage;

  public int[] history;

  public int delay;

  public int lives;

  /**
   * The delegate points back at this listener.
   */
  public Throttle() {
    ready = true;
    model = new DelegatingWidget();
    model.delegate = this;
    history = new int[15];
  }

  public final void onResize(int oldWidth,
                             int newHeight) {
    // newHeight is added to elapsed; when the total reaches 3000, the listener expires.
    int changed = newHeight;
    elapsed += changed;
    if (elapsed >= 3000) {
      Core.expire(this);
    }
  }
}
