import static org.junit.Assert.fail;

/**
 * The phone for the tests: MicroEmulator's window-less device running the game's own MIDlet,
 * loop and canvas in this JVM (each test class gets a JVM of its own, so a fresh record store),
 * driven with the phone's key codes.
 */
public class Phone {
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6,
      RIGHT_SOFT = -7, CLEAR = -8;

  static boolean started;

  /** Starts the game once. */
  public static synchronized void start() {
    if (started) return;
    started = true;
    try {
      // The test machine's sound card: one that plays nothing, for the game's sounds.
      SilentAudio.install();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    Thread phone = new Thread(new Runnable() {
      public void run() {
        // With "--rms memory" the record store lives in this JVM only, so it starts empty in every
        // test class.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
            "GameMIDlet", "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF"});
      }
    });
    // A daemon thread, so that the running game does not keep the JVM alive after the tests
    // finish.
    phone.setDaemon(true);
    phone.start();
  }

  public static MainMenu session() {
    return (MainMenu) Engine.app.session;
  }

  public static Table table() {
    return session().state.network.commands;
  }

  /**
   * Checks each link of the chain the helpers below follow, so polling during start-up never
   * throws.
   */
  static boolean ready() {
    return Engine.app != null && Engine.app.session instanceof MainMenu && session().state != null
        && table().current != null;
  }

  /** The popup that is open, or null. */
  public static ActorBase popup() {
    ActorBase open = session().state.popups.target;
    return open != null && open.state == 4 ? open : null;
  }

  /** Waits until screen id is shown, and, when popup is true, until a popup is open over it. */
  public static BaseState waitForScreen(int id, boolean popup) throws Exception {
    // Polls every 50 ms for up to 20 s; on timeout the failure names the slot that is shown
    // instead.
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      Thread.sleep(50);
      if (!ready()) continue;
      BaseState screen = table().current;
      // The slot alone is not enough: the screen counts only once its mode is 5.
      if (screen.slot == id && screen.mode == 5 && (!popup || popup() != null)) return screen;
    }
    fail("screen " + id + " was not shown; the current one is "
        + (ready() ? "" + table().current.slot : "none"));
    // Not reached, because fail throws.
    return null;
  }

  /**
   * Starts the game, takes English (the language it starts on) on the language screen, leaves the
   * timing calibration that follows it and closes the tip on the main menu.
   */
  public static BaseState toMainMenu() throws Exception {
    start();
    waitForScreen(39, true);
    press(SELECT);
    leaveCalibration();
    waitForScreen(31, true);
    press(SELECT);
    // waitForScreen(31, false) also accepts the screen while the tip is still open, so this pause
    // is what lets the tip close.
    Thread.sleep(600);
    return waitForScreen(31, false);
  }

  /** Waits for the first start's calibration (screen 75) and leaves it as its confirm does (156). */
  public static void leaveCalibration() throws Exception {
    waitForScreen(75, false);
    // Commands run under the lock the game holds for its own frame work, so a call never
    // interleaves with a frame.
    synchronized (Engine.paintLock) {
      table().contains(156);
    }
  }

  /** Runs a command as a row or soft key passes it to the table. */
  public static void command(int id) {
    synchronized (Engine.paintLock) {
      table().contains(id);
    }
  }

  /** Runs a row's command on the screen shown. */
  public static void row(int id) {
    synchronized (Engine.paintLock) {
      table().current.isLocked(id);
    }
  }

  /** A new session on the same record store, as at the next start of the game. */
  public static void restart() {
    synchronized (Engine.paintLock) {
      // Cleared first, so nothing of the dropped session keeps ticking beside the new one.
      Engine.tickList.removeAllElements();
      Engine.app.session = null;
      new MainMenu();
    }
  }

  /** Presses and releases a key as the phone does. */
  public static void press(int keyCode) throws Exception {
    Engine.canvas.keyPressed(keyCode);
    // Held for 100 ms, so the loop sees a held key and not just an event pair.
    Thread.sleep(100);
    Engine.canvas.keyReleased(keyCode);
    settle();
  }

  /** Waits until the loop has taken every queued key and run a few more frames. */
  public static void settle() throws Exception {
    long end = System.currentTimeMillis() + 5000;
    while (!Engine.runner.events.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
    Thread.sleep(200);
  }

  /** The text a label shows. */
  public static String text(TileDrawable label) {
    PackedText t = Engine.textOf(label);
    return Engine.textOf(t, 0, Engine.length(t.chars));
  }
}
