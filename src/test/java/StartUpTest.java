import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game started as the phone starts it, driven with the phone's keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartUpTest {
  @Test
  public void a_firstStartAsksForTheLanguageAndReachesTheMainMenuInIt() throws Exception {
    Phone.start();
    Phone.waitForScreen(39, true);
    // This is the setting before any choice is made.
    assertEquals(2, Engine.languageSetting().id);
    synchronized (Engine.paintLock) {
      assertEquals("the list starts on English, the language the game starts in", 1, ((LevelScene) Phone.popup()).layout.selected);
    }
    // UP moves to the row above English; the checks below expect German.
    Phone.press(Phone.UP);
    Phone.press(Phone.SELECT);
    Phone.leaveCalibration();
    Phone.waitForScreen(31, true);
    // German (9), the row above; the main menu's texts come from its file.
    assertEquals(9, Engine.languageId());
    assertTrue("tip 201 was shown", Phone.session().state.introFlags.flagArray[0]);
    Phone.press(Phone.SELECT);
    // Gives the tip time to close and the menu time to show its texts.
    Thread.sleep(1000);
    ListMenu menu = ((ScrollScreen) Phone.table().current).cursor;
    assertEquals("Spielen", Phone.text((TileDrawable) Engine.item(0, menu).firstChild));
    Phone.press(Phone.DOWN);
    assertEquals(1, menu.selected);
  }

  @Test
  public void b_aRestartRemembersTheLanguage() throws Exception {
    // A new session on the same record store, as at the next start of the game.
    Phone.session().tick();
    Phone.restart();
    Phone.waitForScreen(31, false);
    assertEquals(9, Engine.languageId());
    // The saved flag keeps the tip from opening again.
    assertNull("the tip is shown once", Phone.session().state.popups.target);
  }
}
