/*
 * Drives the menu screens by key presses, in name order, on one shared session. a_ brings it to
 * the main menu and each later test starts where the one before stopped: d_ leaves the play menu
 * shown for e_, and e_ leaves it for f_. list gives the cursor of the current scrolling screen.
 * choose places that cursor on a row under paintLock, presses select and waits for the screen
 * number. h_ walks every row of three menus from a table of screen numbers and then checks the
 * pause menu.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menus: every entry leads to its screen and back, lists, soft keys, popups and the menu sound. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
  static ListMenu list() {
    return ((ScrollScreen) Phone.table().current).cursor;
  }

  /** Row i of the menu shown is chosen with the select key; returns the screen it leads to. */
  static BaseState choose(int i, int screen) throws Exception {
    synchronized (Engine.paintLock) {
      Engine.setup(i, true, true, true, list());
    }
    Phone.press(Phone.SELECT);
    return Phone.waitForScreen(screen, false);
  }

  @Test
  public void a_backReturnsToTheScreenAndTheRowLeft() throws Exception {
    Phone.toMainMenu();
    // Row 0 of the main menu opens the play menu (32). Down and select there is two players, which
    // opens the song list (33).
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(32, false);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(33, false);
    assertEquals("two players is mode page 1", 1, Engine.getCache().store.current);
    // history holds the two screens left: the main menu and the play menu.
    assertEquals(2, Phone.table().history.size());
    Phone.press(Phone.DOWN);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(32, false);
    // Back restores the row that was left: row 1.
    assertEquals("the play menu is on two players again", 1, list().selected);
    // The clear key is an alias of the left soft key (back).
    Phone.press(Phone.CLEAR);
    Phone.waitForScreen(31, false);
    assertEquals(0, list().selected);
    // history is empty again on the main menu.
    assertEquals(0, Phone.table().history.size());
  }

  @Test
  public void b_theSongListShowsItsArrowsOnlyWhereTheCursorCanMove() throws Exception {
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(32, false);
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(33, false);
    ListMenu songs = list();
    assertEquals(20, songs.count);
    assertTrue("more songs below", songs.first.visible);
    assertFalse("none above", songs.second.visible);
    Phone.press(Phone.UP);
    assertEquals("the list does not wrap", 0, songs.selected);
    for (int i = 0; i < 19; i++)
      Phone.press(Phone.DOWN);
    assertEquals(19, songs.selected);
    assertFalse(songs.first.visible);
    assertTrue(songs.second.visible);
    assertEquals("the body scrolled the last song into view", 320 - 128, Engine.scrollPos(songs));
    // A down on the last row changes nothing, just as the up on row 0 did.
    Phone.press(Phone.DOWN);
    assertEquals(19, songs.selected);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(32, false);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
  }

  @Test
  public void c_theExtrasListWrapsAndShowsBothArrows() throws Exception {
    choose(2, 34);
    ListMenu extras = list();
    Phone.press(Phone.UP);
    // The extras menu has 14 rows, indices 0 to 13. Unlike the song list it wraps, so both arrows
    // stay shown.
    assertEquals("up from the first row wraps to the last", 13, extras.selected);
    assertTrue(extras.first.visible);
    assertTrue(extras.second.visible);
    Phone.press(Phone.DOWN);
    assertEquals(0, extras.selected);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
  }

  @Test
  public void d_aSoftKeyShowsPressedAndActsOnRelease() throws Exception {
    choose(0, 32);
    Actor2 back = Phone.table().current.leftPanel.widget;
    // Press and release are sent separately, instead of using press, so the state between them can
    // be seen: after 300 ms the key shows pressed and screen 32 is still current.
    Engine.canvas.keyPressed(Phone.LEFT_SOFT);
    Thread.sleep(300);
    assertTrue(back.pressed);
    assertEquals(32, Phone.table().current.slot);
    Engine.canvas.keyReleased(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
    // The right soft key selects the row.
    Phone.press(Phone.RIGHT_SOFT);
    // Leaves the play menu shown for e_.
    Phone.waitForScreen(32, false);
  }

  @Test
  public void e_aChoicePopupOpensOverItsScreenAndHandsTheChoiceBack() throws Exception {
    BaseState play = Phone.table().current;
    synchronized (Engine.paintLock) {
      // A popup model is set into the session's popup handler and played, all under paintLock.
      ScrollHandler h = Phone.session().state.popups;
      Engine.setModel(new LevelScene(new PackedText(), 2, new int[] {9, 10}, new int[] {500, 334}, (byte) 0),
          h.scrollState);
      Engine.play((Listener) h);
    }
    // true waits for the popup over screen 32, not for a new screen.
    Phone.waitForScreen(32, true);
    assertSame(play, Phone.popup().owner);
    // While the popup is open, the play menu's left soft key carries command 167 instead of its
    // own -59.
    assertEquals("the soft keys close the popup", 167, play.leftPanel.widget.command);
    Phone.press(Phone.DOWN);
    // Choosing row 1 hands the choice back and leads to screen 34, with no popup left.
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(34, false);
    assertNull(Phone.popup());
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(32, false);
    assertEquals("the play menu has its own soft keys back", -59, play.leftPanel.widget.command);
  }

  @Test
  public void f_theMenuSoundPlaysFromItsFileWhenAMenuIsLeft() throws Exception {
    // The start count is read before leaving, so exactly one more start is expected.
    int played = SilentAudio.started;
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
    SoundPlayer sound = Phone.session().state.clock.config.data;
    assertEquals(0, sound.id);
    assertNotNull("snd0.wav became a player", sound.player);
    assertEquals("it played on the phone's sound card", played + 1, SilentAudio.started);
  }

  @Test
  public void h_everyMenuRowLeadsToItsScreenAndBackAgain() throws Exception {
    // Each menu, then the screens of its rows; the viewer (-60) goes back to the main menu (its 175).
    int[][] menus = {
      {31, 32, 42, 34, 55},
      {32, 33, 33, 44},
      {34, 52, 53, 54, -60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70},
    };
    for (int m = 0; m < menus.length; m++) {
      // Menu 0 is the main menu, which is already shown. The play menu is its row 0 and the extras
      // menu its row 2.
      if (m > 0) choose(m == 1 ? 0 : 2, menus[m][0]);
      for (int i = 1; i < menus[m].length; i++) {
        // abs turns -60 into the screen number 60 to wait for.
        choose(i - 1, Math.abs(menus[m][i]));
        Phone.press(Phone.LEFT_SOFT);
        if (menus[m][i] < 0) {
          Phone.waitForScreen(31, false);
          // The viewer appears only in the extras menu, so row 2 of the main menu reopens it.
          choose(2, menus[m][0]);
          continue;
        }
        Phone.waitForScreen(menus[m][0], false);
        // Back keeps the row that was just chosen.
        assertEquals(i - 1, list().selected);
      }
      if (m > 0) {
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(31, false);
      }
    }
    // The pause menu: options without the language and calibration rows, resume and quit.
    synchronized (Engine.paintLock) {
      // Command 336 goes through contains under paintLock and leads to the pause menu, screen 36.
      Phone.table().contains(336);
    }
    Phone.waitForScreen(36, false);
    PanelScreen options = (PanelScreen) choose(1, 40);
    // -40 and -8 are the language and calibration rows, which the pause options leave out, leaving
    // 3 rows.
    assertEquals(-1, Engine.indexOfItem(options.cursor, -40));
    assertEquals(-1, Engine.indexOfItem(options.cursor, -8));
    assertEquals(3, options.cursor.count);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(36, false);
    // Pause rows 0 and 2 both end on the main menu here. After row 2 the history is empty.
    choose(0, 31);
    synchronized (Engine.paintLock) {
      Phone.table().contains(336);
    }
    Phone.waitForScreen(36, false);
    choose(2, 31);
    assertEquals(0, Phone.table().history.size());
  }
}
