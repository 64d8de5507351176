/*
 * Plays one song on the running phone and then checks the judging rules on a small chart. The
 * tests run in name order, and each one starts on the screen the test before it left. Tests a to f
 * go from the set-up screens through autoplay to the result screen and the pause menu; they also
 * check that the best score in progress.bestScores[2][2] is written and is kept after a worse run.
 * The r tests build a fresh chart with chart() and call the judging routines directly at chosen
 * times. The session's dispatcher records every event it gets as "type:aux" in got.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Playing a song: the set-up screens, the three-lane gameplay played with the lane keys, the
 * result and the best score; then the judging and scoring rules on a chart of their own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
  /**
   * Holds the score of the passed run from test c. The restart check in c and the whole of test d
   * compare against it, so d only works after c has run in this JVM.
   */
  static int bestBefore;

  /**
   * Plays the song on screen 48 with the lane keys ('4', '5', '6'): each note is pressed at its
   * time (holds held to their end), except the notes whose index is in `skip`. Returns the
   * performer's mode seen right after the fifth note and right after the first skipped one.
   */
  static int[] autoplay(GameScreen3 play, Set skip) throws Exception {
    // The chart's notes, in index order. Each GaugeBar carries a lane code, a start time and an
    // end time; the two times are equal for a tap, and the end is later for a hold.
    Vector notes = play.unit.level.camera.items;
    // Both stay -1 if their moment never comes, for example when the song ends before its fifth
    // note or when no index in skip is ever reached.
    int[] modes = {-1, -1};
    for (int i = 0; i < notes.size() && !play.ended; i++) {
      GaugeBar g = (GaugeBar) notes.elementAt(i);
      // Waits on the song clock until 15 ms before the note. The key then lands a little early but
      // well inside the 125 ms hit window. The ended check leaves the wait if the song finishes
      // first.
      while (play.unit.beat < g.time - 15 && !play.ended)
        Thread.sleep(2);
      // A skipped note is left alone until 200 ms past its time, which is beyond the window. By
      // then the game has judged it a miss, so the mode read next is the mode after the miss.
      if (skip.contains(new Integer(i))) {
        while (play.unit.beat < g.time + 200 && !play.ended)
          Thread.sleep(2);
        if (modes[1] < 0) modes[1] = play.owner.offsetValue;
        continue;
      }
      // Lanes 0, 1 and 2 become the key codes '4', '5' and '6'. The key goes straight to the
      // canvas, without Phone.press and its settle wait, so the press timing stays close to the
      // note.
      Engine.canvas.keyPressed('4' + g.code);
      // The key is held for the note's length plus 40 ms. A tap of length 0 is held 40 ms. A hold
      // from 2000 to 3000 is held 1040 ms, so the release falls after its end.
      Thread.sleep(Math.max(40, g.endTime - g.time + 40));
      Engine.canvas.keyReleased('4' + g.code);
      if (i == 4) {
        // The loop judges keys on its own thread. This waits up to about 300 ms (100 tries of 3
        // ms) for the hit count events[1] to reach 5 before it reads the performer's mode.
        for (int t = 0; t < 100 && play.unit.events[1] < 5; t++) Thread.sleep(3);
        modes[0] = play.owner.offsetValue;
      }
    }
    // The last keys are judged once the loop has taken them.
    Phone.settle();
    return modes;
  }

  /**
   * Returns the text of a row's first child, where the result rows keep their label.
   */
  static String label(ClipGroup row) {
    return Phone.text((TileDrawable) row.firstChild);
  }

  @Test
  public void a_setUpShowsTheBestScoresAndTakesBothChoices() throws Exception {
    // Starts the game; every later test in the class relies on the screens this one leaves.
    Phone.toMainMenu();
    // Seeds the entry that the Drums row of this song shows, so the zero-padded "000001234" below
    // can only come from it.
    Phone.session().state.progress.bestScores[2][2] = 1234;
    // Commands are run the way a row or soft key passes them, not by moving the cursor with keys.
    Phone.command(500);
    Phone.waitForScreen(33, false);
    Phone.command(402);
    GameScreen5 setup = (GameScreen5) Phone.waitForScreen(46, false);
    assertEquals("Neon Rats - Song 3", Phone.text(setup.titleBox));
    assertEquals(4, setup.cursor.count);
    // Row 2 of the set-up list. Its first child holds two labels: the part name and the best
    // score.
    ClipGroup drums = (ClipGroup) Engine.child(0, Engine.item(2, setup.cursor));
    assertEquals("Drums", Phone.text((TileDrawable) Engine.child(0, drums)));
    assertEquals("000001234", Phone.text((TileDrawable) Engine.child(1, drums)));
    Phone.row(149);
    GameScreen5 mode = (GameScreen5) Phone.waitForScreen(47, false);
    assertEquals(3, mode.cursor.count);
    assertEquals(2, Engine.resolve(Engine.getCache()).selected);
    Phone.row(153);
    Phone.waitForScreen(48, false);
    assertEquals(2, Engine.resolve(Engine.getCache()).previous);
  }

  @Test
  public void b_theSongIsPlayedWithTheLaneKeys() throws Exception {
    // Continues on the play screen (48) that test a reached; the song is already running.
    GameScreen3 play = (GameScreen3) Phone.table().current;
    Set skip = new HashSet();
    // Only note 7 is skipped, so exactly one miss breaks the combo.
    skip.add(new Integer(7));
    int[] modes = autoplay(play, skip);
    BaseUnit unit = play.unit;
    int notes = unit.level.camera.items.size();
    int holds = 0;
    for (int i = 0; i < notes; i++) {
      GaugeBar g = (GaugeBar) unit.level.camera.items.elementAt(i);
      // A note whose end is after its start is a hold, and each hold held to its end must show up
      // once in events[8].
      if (g.endTime > g.time) holds++;
    }
    // unit.events counts events by type: 1 is a hit, 4 a bonus event, 5 a miss and 8 a completed
    // hold. The bonus is counted under 4, not under 1, so the two together make every note but the
    // skipped one.
    assertEquals("every note but one hit", notes - 1, unit.events[1] + unit.events[4]);
    assertEquals("one bonus event", 1, unit.events[4]);
    assertEquals("one miss", 1, unit.events[5]);
    assertEquals("every hold held to its end", holds, unit.events[8]);
    // modes[0] was read right after the fifth hit. Test r5 shows that five hits in a row raise
    // mode event 15.
    assertEquals("combo of five: performer mode 2", 2, modes[0]);
    assertEquals("the miss ends it", 0, modes[1]);
    // Notes 8 onward come after the miss, which makes notes - 8 of them; one is taken off for the
    // bonus event. With 40 notes, for example, the combo must reach at least 31.
    assertTrue("the longest combo: the notes after the miss but the bonus", unit.stats.maxCombo >= notes - 9);
    Phone.waitForScreen(49, false);
  }

  @Test
  public void c_theResultShowsTheFiguresAndKeepsTheBestScore() throws Exception {
    // The result screen (49) that test b waited for.
    MenuScreen result = (MenuScreen) Phone.table().current;
    Config c = Engine.resolve(Engine.getCache()).currentResult();
    assertTrue(c.present);
    assertEquals("Passed", Phone.text(result.headerView));
    assertEquals("Song 3", Phone.text(result.scoreView));
    assertEquals("Hard", Phone.text(result.countLabel));
    assertEquals(c.accuracy + "%", Phone.text(result.titleView));
    // One miss in b's run still leaves the accuracy at 95 or above.
    assertTrue(c.accuracy >= 95);
    assertEquals("*****", label(result.buttonPanel));
    assertTrue(label(result.statusPanel).startsWith("New record! "));
    assertTrue(label(result.statusPanel).endsWith("" + c.score));
    assertEquals(c.score + " best", label(result.backgroundView));
    // The new best is already in progress when the result is shown, before any restart.
    assertEquals(c.score, Phone.session().state.progress.bestScores[2][2]);
    bestBefore = c.score;
    // Select collapses the result into the next-action list.
    Phone.press(Phone.SELECT);
    // After Select the extra panel is hidden and the hint panel, which holds the next-action list,
    // is shown.
    assertFalse(result.extraPanel.visible);
    assertTrue(result.hintPanel.visible);
    assertEquals("Retry", label((ClipGroup) Engine.item(0, result.cursor)));
    // Index 1 is the row after Retry. Test e shows that a failed run puts the cursor on 0 instead.
    assertEquals("Continue preselected after a passed run", 1, result.cursor.selected);
    // A restart finds the new best score on the set-up screen.
    Phone.session().tick();
    Phone.restart();
    Phone.waitForScreen(31, false);
    Phone.command(500);
    Phone.waitForScreen(33, false);
    Phone.command(402);
    GameScreen5 setup = (GameScreen5) Phone.waitForScreen(46, false);
    ClipGroup drums = (ClipGroup) Engine.child(0, Engine.item(2, setup.cursor));
    // The set-up row shows the best zero-padded, so the text is parsed to an int before the
    // comparison.
    assertEquals(bestBefore, Integer.parseInt(Phone.text((TileDrawable) Engine.child(1, drums))));
  }

  @Test
  public void d_aWorseRunKeepsTheBestAndFewerHitsGiveFewerStars() throws Exception {
    // Goes on from the set-up screen that c left, through the mode screen, to a new play.
    Phone.row(149);
    Phone.waitForScreen(47, false);
    Phone.row(153);
    GameScreen3 play = (GameScreen3) Phone.waitForScreen(48, false);
    Set skip = new HashSet();
    // Skips every fourth note from index 2: that is 2, 6, ... 58, fifteen indices in all. Enough
    // notes are missed to bring the accuracy into the 70-85 band and down to three stars. Any
    // index past the chart's end is never reached.
    for (int i = 2; i < 60; i += 4) skip.add(new Integer(i));
    autoplay(play, skip);
    MenuScreen result = (MenuScreen) Phone.waitForScreen(49, false);
    Config c = Engine.resolve(Engine.getCache()).currentResult();
    assertTrue(c.present);
    assertTrue(c.accuracy >= 70 && c.accuracy < 85);
    assertEquals(3, c.stars);
    assertEquals("***", label(result.buttonPanel));
    // c.best is the stored best, and it still equals c's score because the worse run does not
    // replace it.
    assertEquals(bestBefore, c.best);
    assertEquals(bestBefore, Phone.session().state.progress.bestScores[2][2]);
    assertFalse(label(result.statusPanel).startsWith("New record"));
  }

  @Test
  public void e_afterAFailedRunRetryIsPreselected() throws Exception {
    // Marks the current result as not passed and shows screen 49 again, so the result is drawn as
    // a failed run without playing one.
    Engine.resolve(Engine.getCache()).currentResult().present = false;
    synchronized (Engine.paintLock) {
      Phone.table().show(49, true);
    }
    MenuScreen result = (MenuScreen) Phone.waitForScreen(49, false);
    assertEquals("Failed", Phone.text(result.headerView));
    Phone.press(Phone.SELECT);
    assertTrue(result.hintPanel.visible);
    assertEquals(0, result.cursor.selected);
  }

  @Test
  public void f_afterThePauseMenuTheScoreShowsAndALaneKeyLetGoThereStillPresses() throws Exception {
    synchronized (Engine.paintLock) {
      // Both commands run under one lock; the screen they lead to is the play screen, 48.
      Phone.table().contains(500);
      Phone.table().contains(220);
    }
    GameScreen3 play = (GameScreen3) Phone.waitForScreen(48, false);
    synchronized (Engine.paintLock) {
      play.handleEvent(null, 4, 0);
    }
    // '4' goes down before the pause and is let go while the pause menu (36) is shown. Its release
    // therefore reaches the game away from the play screen.
    Engine.canvas.keyPressed('4');
    Phone.settle();
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(36, false);
    Engine.canvas.keyReleased('4');
    // Select on the first row resumes the song.
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(48, false);
    assertEquals("the score shown again", "" + play.unit.score, Phone.text(play.scoreLabel));
    int[] e = play.unit.events;
    // Adds up every way a press can be judged: a hit (1), an empty press (2) or a bonus (4). The
    // next '4' must add exactly one, whatever lies in its lane.
    int presses = e[1] + e[2] + e[4];
    Phone.press('4');
    assertEquals("a hit or an empty press", presses + 1, e[1] + e[2] + e[4]);
  }

  // ---- the rules, on a chart of their own: lane 0 taps at 1000 and 3000, lane 1 a hold 2000-3000,
  // a bonus event in lane 2 at 4000; the hit window is 125 ms (perfect within 62).

  static Vector got = new Vector();
  /**
   * chart() rebuilds these on every call, so each rules test starts with a fresh level, session
   * and spawner.
   */
  static GameState level;
  static GameSession session;
  static Context2 chart;

  static void chart() {
    // Clearing got first means the recorded events start at this chart.
    got.removeAllElements();
    level = new GameState();
    level.camera.items.addElement(new GaugeBar(0, 1000, 1000));
    level.camera.items.addElement(new GaugeBar(1, 2000, 3000));
    level.camera.items.addElement(new GaugeBar(0, 3000, 3000));
    GaugeBar bonus = new GaugeBar(2, 4000, 4000);
    // The lane-2 note is the only one given an ActorSprite judge; it is the chart's bonus event.
    bonus.judge = new ActorSprite(bonus, 4000, false, null);
    level.camera.items.addElement(bonus);
    Engine.initLevel(level);
    session = new GameSession();
    session.resources = new ResourceHolder();
    // The dispatcher only records each event, so a test can read the judging as one string in the
    // order the events came.
    session.resources.dispatcher = new BaseState(0, 0) {
      public boolean handleEvent(Widget2 src, int type, int aux) {
        got.addElement(type + ":" + aux);
        return true;
      }
    };
    // 125 is the hit window in ms. Test r2 shows its edge: at 1125 the note at 1000 is still
    // pending, and at 1126 it is missed.
    Engine.setupSession(level, 125, session);
    chart = new Context2();
    // The spawner is set up after setupSession. From here on, spawn is a press at a time in a
    // lane, and advanceSession is a frame at a time with its step.
    Engine.initSpawner(level, chart);
  }

  @Test
  public void r1_aPressHitsWithinTheWindowAndRatesPerfectWithinHalfOfIt() {
    chart();
    // 126 ms early is one past the window, so the press is empty (2:0). The press 100 ms late is a
    // hit (1:0) for which isNoteHit gives false. The press 50 ms early, below the 62 ms half, is a
    // hit (1:4) for which it gives true.
    Engine.spawn(1000 - 126, 0, level, chart, session);
    Engine.spawn(1000 + 100, 0, level, chart, session);
    assertFalse(Engine.isNoteHit(1000, chart));
    Engine.spawn(3000 - 50, 0, level, chart, session);
    assertTrue(Engine.isNoteHit(3000, chart));
    assertEquals("[2:0, 1:0, 1:4]", got.toString());
  }

  @Test
  public void r2_aNoteNotPressedIsMissedOnceItsWindowHasPassed() {
    chart();
    // At 1125 the note at 1000 is exactly at the end of its window and still pending. One ms later
    // it is judged a miss (5:0).
    Engine.advanceSession(1125, 16, level, session);
    assertEquals(0, got.size());
    Engine.advanceSession(1126, 16, level, session);
    assertEquals("[5:0]", got.toString());
    // A press after the miss is an empty press.
    Engine.spawn(1130, 0, level, chart, session);
    assertEquals("[5:0, 2:0]", got.toString());
  }

  @Test
  public void r3_aHoldHeldToItsEndCompletesAndLetGoEarlyIsDropped() {
    chart();
    // Lane 1 is pressed right at the hold's start, giving 1:1. Advancing to 2999 passes the window
    // of lane 0's note at 1000, giving 5:0. At 3000 the hold completes (8:1).
    Engine.spawn(2000, 1, level, chart, session);
    // (lane 0's note at 1000 is missed meanwhile)
    Engine.advanceSession(2999, 16, level, session);
    assertEquals("[1:1, 5:0]", got.toString());
    Engine.advanceSession(3000, 16, level, session);
    assertEquals("[1:1, 5:0, 8:1]", got.toString());
    chart();
    Engine.spawn(2000, 1, level, chart, session);
    Engine.advanceSession(2500, 16, level, session);
    // playCard on card 1 lets lane 1 go at 2500, halfway through the hold. The hold is dropped
    // (9:1) and the release is reported (3:1).
    Engine.playCard(session.cards[1]);
    Engine.advanceSession(3100, 16, level, session);
    assertEquals("[1:1, 5:0, 9:1, 3:1]", got.toString());
  }

  @Test
  public void r4_aBonusEventIsCaughtWithAnyLaneKey() {
    chart();
    // Advancing to 3500 first judges the three earlier notes. Clearing got afterwards leaves only
    // what the press at 4050 causes.
    Engine.advanceSession(3500, 16, level, session);
    got.removeAllElements();
    // A lane-0 key, 50 ms after the lane-2 bonus, still catches it as 4:2.
    Engine.spawn(4050, 0, level, chart, session);
    assertEquals("[4:2]", got.toString());
  }

  /** Plays the rules chart frame by frame, each note pressed `late` ms after its time (the hold let go 40 ms after its end). */
  static String playLate(int late) {
    chart();
    // Steps in 20 ms frames up to 4600, pressing on the frame that equals a note time plus late. A
    // press only lands if late is a multiple of 20. With late 300 the presses fall at 1300, 2300,
    // 3300 and 4300, and the hold is let go at 3340.
    for (int t = 0; t <= 4600; t += 20) {
      if (t == 1000 + late || t == 3000 + late) Engine.spawn(t, 0, level, chart, session);
      if (t == 2000 + late) Engine.spawn(t, 1, level, chart, session);
      if (t == 4000 + late) Engine.spawn(t, 2, level, chart, session);
      Engine.advanceSession(t, 20, level, session);
      // Card 1 is let go after that frame's advanceSession, 40 ms past the hold's end.
      if (t == 3040 + late) Engine.playCard(session.cards[1]);
    }
    return got.toString();
  }

  @Test
  public void r0_aStoredTapLatenessShiftsTheWholeHitWindow() {
    Settings2 settings = Phone.session().state.settings;
    int before = settings.level;
    // The stored lateness lives in the running game's settings. It is set to 300 for both plays
    // and put back afterwards, so later tests and saves see the old value.
    settings.level = 300;
    // With the window moved 300 ms later, presses 300 ms late land inside it and every note is
    // hit. Presses at the note times are 300 ms early, before the window, so they are empty
    // presses (2:x) and each note is missed later (5:x).
    String late = playLate(300), onTime = playLate(0);
    settings.level = before;
    assertEquals("every note hit, the hold held to its end", "[1:0, 1:1, 1:4, 8:1, 3:1, 4:2]", late);
    assertEquals("pressed at the note times: empty presses, every note missed",
        "[2:0, 5:0, 2:1, 5:1, 2:0, 3:1, 5:4, 2:2, 5:2]", onTime);
  }

  @Test
  public void r5_scoreGrowsWithTheComboMultiplierAndFiveHitsSwitchTheMode() {
    chart();
    // A unit that records the mode events 15 and 16 and then handles every event as usual.
    BaseUnit unit = new BaseUnit(0, 0) {
      public boolean handleEvent(Widget2 src, int id, int param) {
        if (id == 15 || id == 16) got.addElement("mode " + id);
        return super.handleEvent(src, id, param);
      }
    };
    unit.level = level;
    unit.spawner = chart;
    // onStart readies the unit before any event is fed to it.
    unit.onStart();
    // Each hit is entered in stats with addStat before its event, as the game does: kind 1 before
    // the perfect hits, 0 before the good one and 7 before the miss. pressTime 1000 is on time for
    // the note at 1000, so each of the first four adds 100.
    chart.cache.pressTime = 1000;
    for (int i = 0; i < 4; i++) {
      Engine.addStat(1, unit.stats);
      unit.handleEvent(null, 1, 0);
    }
    assertEquals("four perfect hits", 400, unit.score);
    Engine.addStat(0, unit.stats);
    chart.cache.pressTime = 1100;
    // pressTime 1100, 100 ms off, adds 50 (400 to 450). It is also the fifth hit in a row, which
    // raises mode 15.
    unit.handleEvent(null, 1, 0);
    assertEquals("a good hit", 450, unit.score);
    assertTrue(got.contains("mode 15"));
    for (int i = 0; i < 5; i++) Engine.addStat(1, unit.stats);
    // Five more stats take the combo to 10. The bonus event with aux 2 then adds 1000 (1450 -
    // 450).
    unit.handleEvent(null, 4, 2);
    assertEquals("a bonus event at combo 10, times 2", 1450, unit.score);
    Engine.addStat(7, unit.stats);
    // The miss resets the combo to 0 and raises mode 16.
    unit.handleEvent(null, 5, 0);
    assertEquals(0, unit.stats.combo);
    assertTrue(got.contains("mode 16"));
    assertEquals(60 + 5 * 2 + 2 - 6, unit.health);
  }
}
