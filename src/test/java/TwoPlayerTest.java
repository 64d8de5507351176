import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Two players: both play the chosen song in turn, and the two-player result names the winner. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TwoPlayerTest {

  /** From the main menu: two players, song 1, first column and mode; the run starts (screen 48). */
  static GameScreen3 startRun() throws Exception {
    Phone.command(501);
    Phone.waitForScreen(33, false);
    Phone.command(400);
    Phone.waitForScreen(46, false);
    Phone.row(148);
    Phone.waitForScreen(47, false);
    Phone.row(152);
    return (GameScreen3) Phone.waitForScreen(48, false);
  }

  /** Plays the run with the lane keys, each note at its time, but the first `skip` notes. */
  static void play(GameScreen3 run, int skip) throws Exception {
    java.util.Vector notes = run.unit.level.camera.items;
    for (int i = 0; i < notes.size() && !run.ended; ) {
      GaugeBar g = (GaugeBar) notes.elementAt(i);
      // Waits until 15 beats before the note; i is not advanced, so the same note is checked
      // again.
      if (run.unit.beat < g.time - 15) {
        Thread.sleep(2);
        continue;
      }
      // A skipped note is passed over only when its time comes, so it is missed rather than played
      // early.
      if (i++ < skip) continue;
      // Lane code 0 is key '4'; code 2 gives '6'.
      Engine.canvas.keyPressed('4' + g.code);
      // Holds for the note's length plus 40, never less than 40 ms.
      Thread.sleep(Math.max(40, g.endTime - g.time + 40));
      Engine.canvas.keyReleased('4' + g.code);
    }
  }

  /** The result of both players filled as the runs fill it, then the two-player result. */
  static DualPlayerScreen result(boolean done1, int score1, boolean done2, int score2) throws Exception {
    VoiceSet v = (VoiceSet) Engine.resolve(Engine.getCache());
    v.resultAt(0).present = done1;
    v.resultAt(0).score = score1;
    v.resultAt(1).present = done2;
    v.resultAt(1).score = score2;
    // Player 2's progress shows as "40% done" when neither finished (test c).
    v.resultAt(1).progress = 40;
    synchronized (Engine.paintLock) {
      Phone.table().show(50, true);
    }
    return (DualPlayerScreen) Phone.waitForScreen(50, false);
  }

  static String label(ClipGroup row) {
    return Phone.text((TileDrawable) row.firstChild);
  }

  @Test
  public void a_bothPlayInTurnAndTheResultNamesTheWinner() throws Exception {
    Phone.toMainMenu();
    GameScreen3 first = startRun();
    VoiceSet v = (VoiceSet) Engine.resolve(Engine.getCache());
    assertEquals(0, v.turn);
    assertEquals("Player 1", Phone.text(first.judgeLabel));
    play(first, 0);
    // Player 1's run is over: player 2 plays the same song on a new gameplay screen.
    while (Phone.table().current == first) Thread.sleep(50);
    GameScreen3 second = (GameScreen3) Phone.waitForScreen(48, false);
    assertEquals(1, v.turn);
    assertEquals("Player 2", Phone.text(second.judgeLabel));
    int score1 = v.resultAt(0).score;
    assertTrue(v.resultAt(0).present && score1 > 0);
    // Missing five notes keeps player 2's score below player 1's.
    play(second, 5);
    DualPlayerScreen d = (DualPlayerScreen) Phone.waitForScreen(50, false);
    Config p2 = v.resultAt(1);
    assertTrue(p2.present && p2.score < score1);
    assertEquals(0, v.turn);
    assertEquals("Player 1 wins!", Phone.text(d.headerView));
    // Both blocks, in the order of the list: header, score, stars, row, best; the same for player 2.
    assertEquals(10, d.menu.count);
    assertEquals("Player 1", label(d.iconWidget));
    assertTrue(label(d.statusPanel).endsWith("" + score1));
    assertEquals("Player 2", label(d.headerWidget));
    assertTrue(label(d.hintWidget).endsWith("" + p2.score));
    assertEquals(p2.accuracy + "%", Phone.text(d.bodyLabel));
    // One character per star.
    assertEquals(p2.stars, label(d.subtitleWidget).length());
    assertEquals(score1, Phone.session().state.progress.bestScores[0][0]);
    // The headline sits in a clipped box of its own size.
    assertSame(d.boardWidget, d.headerView.owner);
    assertTrue(d.boardWidget.clipping);
    // Select collapses the result into the next-action list; Continue goes back to the songs.
    Phone.press(Phone.RIGHT_SOFT);
    assertTrue(d.hintPanel.visible);
    assertFalse(d.extraPanel.visible);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(33, false);
    // Continue clears both results' stars to -1.
    assertEquals(-1, v.resultAt(0).stars);
    assertEquals(-1, v.resultAt(1).stars);
  }

  @Test
  public void b_equalScoresAreADraw() throws Exception {
    assertEquals("Draw!", Phone.text(result(true, 5000, true, 5000).headerView));
    // Back to screen 33 so the next result starts from the same screen.
    Phone.command(-59);
    Phone.waitForScreen(33, false);
    // A player who did not finish loses whatever the scores.
    assertEquals("Player 2 wins!", Phone.text(result(false, 9000, true, 5000).headerView));
    Phone.command(-59);
    Phone.waitForScreen(33, false);
  }

  @Test
  public void c_neitherFinished() throws Exception {
    DualPlayerScreen d = result(false, 0, false, 0);
    assertEquals("Failed", Phone.text(d.headerView));
    assertEquals("40% done", label(d.hintWidget));
    for (int i = 0; i < 8; i++) assertTrue(d.slots[i].visible && d.slots[i].width == 16);
    // Without a winner the list has six entries, not ten.
    assertEquals(6, d.menu.count);
    Phone.command(-59);
    Phone.waitForScreen(33, false);
  }

  @Test
  public void d_aQuitSecondTurnLeavesTheNextRunToPlayer1() throws Exception {
    // Methods run in name order; this starts where c left off, on screen 33.
    Phone.command(-60);
    Phone.waitForScreen(31, false);
    GameScreen3 run = startRun();
    synchronized (Engine.paintLock) {
      // Ends player 1's run; the next screen 48 is player 2's turn, which is then quit.
      run.finish();
    }
    Phone.waitForScreen(48, false);
    Phone.command(-60);
    Phone.waitForScreen(31, false);
    assertEquals("Player 1", Phone.text(startRun().judgeLabel));
    assertEquals(0, Engine.resolve(Engine.getCache()).turn);
  }
}
