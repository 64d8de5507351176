/*
 * Drives the timing calibration screens 75 and 76, and the game's reaction to being hidden or
 * paused, through the Phone helper. JUnit runs the tests in name order, so each test starts where
 * the one before left the game. Test a, for example, stores the -50 ms offset that test b expects
 * to find. The helpers poll the current GameScreen2's phase and whether a message is open before
 * they assert. Direct engine calls are wrapped in synchronized (Engine.paintLock), the lock
 * Runner.run holds while it delivers queued keys and runs a frame, so these calls never interleave
 * with the game loop.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The timing calibration (screens 75 and 76) and the game's interruption by the phone. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalibrationTest {
  /**
   * The cast fails with ClassCastException when the current screen is not a calibration screen.
   */
  static GameScreen2 screen() {
    return (GameScreen2) Phone.table().current;
  }

  /**
   * Polls every 40 ms until both the phase and the popup state match, or until 20 s pass. The
   * asserts that follow then report the actual values when the wait timed out.
   */
  static void waitFor(GameScreen2 s, int phase, boolean popup) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end && (s.phase != phase || (Phone.popup() != null) != popup))
      Thread.sleep(40);
    assertEquals(phase, s.phase);
    assertEquals("a message is open", popup, Phone.popup() != null);
  }

  static String status(GameScreen2 s) {
    return Phone.text(s.statusLayer);
  }

  /** A new session on the same record store, as at the next start of the game; exit saves first. */
  static void restart(boolean exit) throws Exception {
    // With exit set, tick runs first, and that is where the save is written (Table's -63 case).
    // Without it, only what the game saved on its own survives the restart.
    if (exit) Phone.session().tick();
    Phone.restart();
    Phone.waitForScreen(31, false);
  }

  /** From the main menu to the options' "Calibrate timing" row (command -8), and select it. */
  static GameScreen2 fromOptions() throws Exception {
    // On the main menu, DOWN then SELECT opens the options screen 42.
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    ScrollScreen options = (ScrollScreen) Phone.waitForScreen(42, false);
    // Presses DOWN at most 10 times, until the focused row carries command -8, which Table maps to
    // show(76, true).
    for (int i = 0; i < 10 && Engine.item(options.cursor.selected, options.cursor).command != -8; i++)
      Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    return (GameScreen2) Phone.waitForScreen(76, false);
  }

  @Test
  public void a_aNewPlayerCalibratesAfterTheLanguageAndTheOffsetsSurviveARestart() throws Exception {
    Phone.start();
    // A first start goes through the language screen. Table's -73 case then shows 75 rather than
    // 31, because settings.muted (the calibrated flag) is still false.
    Phone.waitForScreen(39, true);
    Phone.press(Phone.SELECT);
    GameScreen2 s = (GameScreen2) Phone.waitForScreen(75, false);
    waitFor(s, 1, true);
    assertTrue("the intro is recorded as seen", Phone.session().state.introFlags.flagArray[1]);
    Phone.press(Phone.RIGHT_SOFT);
    waitFor(s, 2, false);
    assertFalse("no skipping before the first calibration", s.leftPanel.widget.visible);
    assertEquals("Press 5 on every beat", Phone.text(s.hudLayer));
    // The player taps key 5 200 ms after each of the eight beats, 1500 ms apart.
    for (int k = 1; k <= 8; k++) {
      while (s.elapsed < 1500 * k + 200) Thread.sleep(10);
      Phone.press('5');
    }
    assertEquals(8, s.hitCount);
    // This integer average is the value later stored as settings.level.
    int average = s.offsetSum / s.hitCount;
    assertTrue("taps about 200 ms late: " + average, average >= 200 && average < 300);
    waitFor(s, 3, true);
    Phone.press(Phone.RIGHT_SOFT);
    waitFor(s, 4, false);
    assertEquals("Offset: 0 ms", status(s));
    // Two UPs and a DOWN leave the offset one 50 ms step below its start of 0, at -50.
    Phone.press(Phone.UP);
    Phone.press(Phone.UP);
    Phone.press(Phone.DOWN);
    assertEquals("Offset: -50 ms", status(s));
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(31, true);
    Settings2 settings = Phone.session().state.settings;
    assertTrue("calibrated", settings.muted);
    assertEquals(average, settings.level);
    assertEquals(-50, settings.latency);
    Phone.press(Phone.SELECT);
    // The values read from the new session must equal those asserted before, which shows the
    // calibration was saved.
    restart(true);
    settings = Phone.session().state.settings;
    assertTrue(settings.muted);
    assertEquals(average, settings.level);
    assertEquals(-50, settings.latency);
  }

  @Test
  public void b_fromTheOptionsCalibrationRunsAgainAndTheBackKeySkipsAndLeaves() throws Exception {
    // Relies on test a: the player is already calibrated and the latency is -50.
    Settings2 settings = Phone.session().state.settings;
    int level = settings.level;
    GameScreen2 s = fromOptions();
    waitFor(s, 1, true);
    Phone.press(Phone.RIGHT_SOFT);
    waitFor(s, 2, false);
    assertTrue("a calibrated player may skip", s.leftPanel.widget.visible);
    Phone.press(Phone.LEFT_SOFT);
    waitFor(s, 3, true);
    Phone.press(Phone.RIGHT_SOFT);
    waitFor(s, 4, false);
    // The adjust phase starts again at 0 ms, not at the stored -50, and key 8 leaves it there.
    Phone.press('8');
    assertEquals("Offset: 0 ms", status(s));
    // Leaving with the left soft key stores nothing, so both saved values stay as they were.
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(42, false);
    assertEquals("the skipped taps keep the old value", level, settings.level);
    assertEquals("leaving keeps the old offset", -50, settings.latency);
  }

  @Test
  public void ba_aTapWellBeforeTheFirstBeatLeavesTheLaterTapsOnTheirOwnBeats() throws Exception {
    Phone.command(-8);
    GameScreen2 s = (GameScreen2) Phone.waitForScreen(76, false);
    waitFor(s, 1, true);
    Phone.press(Phone.RIGHT_SOFT);
    waitFor(s, 2, false);
    // A stray tap 500 ms before the first beat takes that beat; its own late tap then counts for
    // nothing, and every later one for its own beat, not the beat before.
    while (s.elapsed < 1000) Thread.sleep(10);
    Phone.press('5');
    for (int k = 1; k <= 8; k++) {
      while (s.elapsed < 1500 * k + 200) Thread.sleep(10);
      Phone.press('5');
    }
    assertEquals(8, s.hitCount);
    int average = s.offsetSum / s.hitCount;
    assertTrue("(-500 + 7 taps 200 ms late) / 8: " + average, average > 100 && average < 200);
    waitFor(s, 3, true);
    Phone.press(Phone.RIGHT_SOFT);
    waitFor(s, 4, false);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(42, false);
  }

  @Test
  public void c_theOffsetMovesIn50MsStepsWithinMinus1000To0() throws Exception {
    synchronized (Engine.paintLock) {
      // Built directly on the game thread's lock, with no Phone keys, and set to phase 4 so
      // onKeyReleased adjusts the offset.
      GameScreen2 s = new GameScreen2(76, -2140438504);
      s.phase = 4;
      s.onKeyReleased(1);
      assertEquals(-50, s.latency);
      // 25 steps down from -50 would reach -1300, but the offset stops at -1000.
      for (int i = 0; i < 25; i++) s.onKeyReleased(19);
      assertEquals(-1000, s.latency);
      s.onKeyReleased(25);
      assertEquals(-950, s.latency);
      // 25 steps up from -950 would reach +300, but the offset stops at 0.
      for (int i = 0; i < 25; i++) s.onKeyReleased(2);
      assertEquals(0, s.latency);
    }
  }

  @Test
  public void d_onlyTheTapsCountNotTheReplaysOwnHits() throws Exception {
    synchronized (Engine.paintLock) {
      Phone.table().contains(-8);
    }
    GameScreen2 s = (GameScreen2) Phone.waitForScreen(76, false);
    waitFor(s, 1, true);
    Phone.press(Phone.RIGHT_SOFT);
    waitFor(s, 2, false);
    Phone.press(Phone.LEFT_SOFT);
    waitFor(s, 3, true);
    Phone.press(Phone.RIGHT_SOFT);
    waitFor(s, 4, false);
    while (s.nextStepA < 2) Thread.sleep(20);
    assertEquals(0, s.hitCount);
    assertFalse("a skip measures nothing", s.scaled);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(42, false);
  }

  @Test
  public void e_theTapOffsetShiftsNoteJudging() throws Exception {
    final int[] got = new int[1];
    synchronized (Engine.paintLock) {
      GameState chart = new GameState();
      // The assertion messages place the single note 250 ms before the judged time of 1250.
      chart.camera.items.addElement(new GaugeBar(1, 1000, 1000));
      Engine.initLevel(chart);
      GameSession judging = new GameSession();
      judging.resources = new ResourceHolder();
      // The stub dispatcher records the id of the last judging event in got[0]: 1 for a hit, 2
      // otherwise.
      judging.resources.dispatcher = new BaseState(0, 0) {
        public boolean handleEvent(Widget2 from, int id, int param) {
          got[0] = id;
          return true;
        }
      };
      Context2 notes = new Context2();
      Engine.setupSession(chart, 125, judging);
      Engine.initSpawner(chart, notes);
      Settings2 settings = Phone.session().state.settings;
      int level = settings.level;
      settings.level = 0;
      Engine.spawn(1250, 1, chart, notes, judging);
      assertEquals("250 ms late is no hit", 2, got[0]);
      // Level 200 takes off the player's measured lateness, so the same 1250 tap now lands 50 ms
      // from the note and counts as a hit.
      settings.level = 200;
      Engine.spawn(1250, 1, chart, notes, judging);
      assertEquals("a player who taps 200 ms late hits it", 1, got[0]);
      // Restored so that later tests and saves see the calibrated value.
      settings.level = level;
    }
  }

  @Test
  public void f_hidingTheCanvasDuringASongSavesAndGoesHomeAndShowingItResumes() throws Exception {
    synchronized (Engine.paintLock) {
      // Command 500 sets the store's current page to 0 and shows 33. Command 220 resets the turn
      // and shows the song screen 48.
      Phone.table().contains(500);
      Phone.table().contains(220);
    }
    GameScreen3 song = (GameScreen3) Phone.waitForScreen(48, false);
    while (song.unit.beat < 500) Thread.sleep(20);
    final int[] frames = new int[1];
    synchronized (Engine.paintLock) {
      // Counts frames: Runner.run skips runFrame while hidden, so this counter should stand still.
      Engine.play(new Listener() {
        public void onMove(int now, int dt) {
          frames[0]++;
        }
      });
      // This marker value can only survive the restart below if hiding the canvas saved it.
      Phone.session().state.settings.latency = -250;
    }
    Engine.canvas.hideNotify();
    assertTrue(Engine.runner.hidden);
    int beat = song.unit.beat;
    int stopped = frames[0];
    Thread.sleep(400);
    assertEquals("no frame while hidden", stopped, frames[0]);
    assertEquals("the song stands still", beat, song.unit.beat);
    Engine.canvas.showNotify();
    BaseState home = Phone.waitForScreen(31, false);
    assertSame(Engine.homeScreen, home);
    assertTrue("frames again", frames[0] > stopped);
    // Without exit, restart does not call tick first, so any save came from hiding.
    restart(false);
    assertEquals("saved when hidden", -250, Phone.session().state.settings.latency);
  }

  @Test
  public void g_thePhonePausingTheGameActsAsHidingIt() throws Exception {
    synchronized (Engine.paintLock) {
      // Command 332 falls in the 300 to 399 range, so Table shows screen 32.
      Phone.table().contains(332);
    }
    Phone.waitForScreen(32, false);
    org.microemu.MIDletBridge.getMIDletAccess(Engine.midlet).pauseApp();
    assertTrue(Engine.runner.hidden);
    // startApp clears hidden, as Runner.resume does, and the game returns to the home screen.
    org.microemu.MIDletBridge.getMIDletAccess(Engine.midlet).startApp();
    assertFalse(Engine.runner.hidden);
    assertSame(Engine.homeScreen, Phone.waitForScreen(31, false));
  }
}
