/*
 * Checks the options screen in name order on one session. a_ opens it from the main menu and
 * leaves it shown for b_. b_ restarts the session and leaves the options shown for c_, and d_
 * reopens them from the main menu. open selects row 1 of the main menu and waits for screen 42.
 * shown reads an option's value name as element 16 or 17 of one resource. languages opens the
 * language popup from row 2 of the options and returns its list.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The options screen: its two option buttons, the language, and the options kept after a restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest {
  static PanelScreen open() throws Exception {
    synchronized (Engine.paintLock) {
      Engine.setup(1, true, true, true, ((ScrollScreen) Phone.table().current).cursor);
    }
    Phone.press(Phone.SELECT);
    return (PanelScreen) Phone.waitForScreen(42, false);
  }

  /** The name of the value the panel of option o (0 volume, 1 sound) shows. */
  static String shown(int o) {
    return Phone.text((TileDrawable) Engine.element(Engine.resource(950301), 16 + o));
  }

  @Test
  public void a_theOptionButtonsStepTheirValuesAndTheVolumePlaysItsPreview() throws Exception {
    Phone.toMainMenu();
    open();
    Settings2 saved = Phone.session().state.settings;
    SoundPlayer sound = Phone.session().state.clock.config.data;
    assertEquals("Loud", shown(0));
    assertEquals("On", shown(1));
    synchronized (Engine.paintLock) {
      Engine.clearSettings(Phone.session().state.clock);
    }
    // Volume steps from Loud to Medium: mode becomes 1 and the preview plays sound 0.
    Phone.press(Phone.SELECT);
    assertEquals(1, saved.mode);
    assertEquals("Medium", shown(0));
    assertEquals("the preview played", 0, sound.id);
    assertNotNull(sound.player);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    assertFalse(saved.enabled);
    assertEquals("Off", shown(1));
    assertNull("sound off stops the player", sound.player);
    // Volume again: Medium to Quiet, mode 2, which b_ reads back after the restart.
    Phone.press(Phone.UP);
    Phone.press(Phone.SELECT);
    assertEquals("Quiet", shown(0));
    assertNull("no preview while the sound is off", sound.player);
    // Leaving a menu plays nothing either.
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
    assertNull(sound.player);
    // Down and select switch the sound back on, and the options screen stays shown for b_.
    open();
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    assertTrue(saved.enabled);
  }

  @Test
  public void b_theOptionsAreSavedWhenLeftAndSurviveARestart() throws Exception {
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);
    // Two presses of key 6 enter n in the name field, as on a phone keypad.
    Phone.press('6');
    Phone.press('6');
    assertEquals("n", Engine.playerName);
    Phone.press(Phone.UP);
    // Leaving the options screen saves them.
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
    // A new session on the same record store, as at the next start; nothing else saved meanwhile.
    synchronized (Engine.paintLock) {
      // The name is blanked before the restart, so the n read afterwards can only come from the
      // record store.
      Engine.playerName = "";
      Phone.restart();
    }
    Phone.waitForScreen(31, false);
    Settings2 saved = Phone.session().state.settings;
    assertEquals(2, saved.mode);
    assertTrue(saved.enabled);
    assertEquals("n", Engine.playerName);
    PanelScreen options = open();
    assertEquals("Quiet", shown(0));
    assertEquals("On", shown(1));
    assertEquals("n", Phone.text(((T9Input) Engine.element(options.layout, 10)).caretLabel));
  }

  @Test
  public void c_theLanguageChangesAgainFromTheOptionsAndTheTextsReload() throws Exception {
    PanelScreen options = (PanelScreen) Phone.table().current;
    synchronized (Engine.paintLock) {
      // Row 2 is the language row, which opens popup 41 over the options.
      Engine.setup(2, true, true, true, options.cursor);
    }
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(41, true);
    // Up from English selects German (id 9), the row above it.
    Phone.press(Phone.UP);
    Phone.press(Phone.SELECT);
    // "Please wait" with its dots stepping, over the language screen, until the texts are changed.
    Phone.waitForScreen(41, true);
    LoadingLabel wait = (LoadingLabel) Phone.popup();
    assertEquals("Bitte warten", Phone.text(wait.sprite));
    String dots = Phone.text(wait.label);
    // 650 ms gives the dots time to step at least once.
    Thread.sleep(650);
    assertFalse(dots.equals(Phone.text(wait.label)));
    // The same options screen object comes back once the texts are loaded.
    assertSame(options, Phone.waitForScreen(42, false));
    assertEquals(9, Engine.languageId());
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
    ListMenu menu = ((ScrollScreen) Phone.table().current).cursor;
    // Row 1 of the main menu now reads in German.
    assertEquals("Optionen", Phone.text((TileDrawable) Engine.item(1, menu).firstChild));
  }

  /** The language popup of the options' language row (rows: de, en, es, fr, it). */
  static ListMenu languages() throws Exception {
    PanelScreen options = open();
    synchronized (Engine.paintLock) {
      Engine.setup(2, true, true, true, options.cursor);
    }
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(41, true);
    synchronized (Engine.paintLock) {
      return ((LevelScene) Phone.popup()).layout;
    }
  }

  @Test
  public void d_theLanguagePopupStartsOnTheCurrentLanguage() throws Exception {
    ListMenu rows = languages();
    // German is current after c_, so the popup starts on row 0.
    assertEquals(0, rows.selected);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);
    // Three downs from de reach fr, id 14.
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    Phone.waitForScreen(42, false);
    assertEquals("French", 14, Engine.languageId());
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
    assertEquals("French current: its row", 3, languages().selected);
  }
}
