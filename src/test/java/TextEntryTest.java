/*
 * Types into the name field of the options screen (42) with number keys and checks multi-tap
 * entry. Pressing the same key again cycles its letters, and a pause or another key commits the
 * letter. '#' and '*' change the case and add a space, while Clear and the left soft key delete.
 * The tests run in name order, each going on from the screen the one before left.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Typing the player's name in the options' text row with the phone's keys (multi-tap). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TextEntryTest {
  /**
   * The field on the options screen open now; test c fetches it again after reopening the options.
   */
  static T9Input field;

  static String typed() {
    return Engine.textOf(field.text, 0, Engine.length(field.text.chars));
  }

  @Test
  public void a_theSameKeyCyclesItsLettersUntilThePauseCommitsThem() throws Exception {
    Phone.toMainMenu();
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    PanelScreen options = (PanelScreen) Phone.waitForScreen(42, false);
    // Element 10 of the options layout is the text field, and four DOWN presses reach its row.
    field = (T9Input) Engine.element(options.layout, 10);
    for (int i = 0; i < 4; i++)
      Phone.press(Phone.DOWN);
    assertTrue("the name row gives its field the keys", field.active);
    Phone.press('4');
    Phone.press('4');
    // Two quick presses of '4' give "h", shown before any commit.
    assertEquals("h", typed());
    Thread.sleep(1000);
    Phone.press('4');
    assertEquals("a pause commits the letter", "hg", typed());
    Phone.press('5');
    assertEquals("another key commits it at once", "hgj", typed());
    // While the field has text, the left soft panel shows its second child, Clear.
    assertEquals("Clear", Phone.text((TileDrawable) Engine.child(1, options.leftPanel.widget)));
    assertTrue(Engine.child(1, options.leftPanel.widget).visible);
  }

  @Test
  public void b_caseSpaceAndClearEditTheText() throws Exception {
    Phone.press('#');
    Phone.press('2');
    Phone.press('*');
    assertEquals("hgjA ", typed());
    Phone.press(Phone.CLEAR);
    assertEquals("hgjA", typed());
    // Key 14, the third delete key of the key table, deletes too (no phone key sends it here).
    synchronized (Engine.paintLock) {
      field.canAccept(field, -121, 14);
    }
    assertEquals("hgj", typed());
    // While the field has text the left soft key clears; an empty field lets it go back.
    for (int i = 0; i < 3; i++)
      Phone.press(Phone.LEFT_SOFT);
    // The three left soft presses delete the three letters one at a time.
    assertEquals("", typed());
    PanelScreen options = (PanelScreen) Phone.table().current;
    assertTrue(Engine.child(0, options.leftPanel.widget).visible);
    assertFalse(Engine.child(1, options.leftPanel.widget).visible);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
  }

  @Test
  public void c_theFieldStopsAtItsMaximumLengthAndANumbersOnlyFieldTypesDigits() throws Exception {
    Phone.press(Phone.SELECT);
    field = (T9Input) Engine.element(Phone.waitForScreen(42, false).layout, 10);
    for (int i = 0; i < 4; i++)
      Phone.press(Phone.DOWN);
    for (int i = 0; i < 11; i++)
      Phone.press(i % 2 == 0 ? '2' : '3');
    assertEquals(10, field.maxLength);
    assertEquals("adadadadad", typed());
    for (int i = 0; i < 10; i++)
      Phone.press(Phone.CLEAR);
    // With numericOnly set, two presses of '2' give two digits instead of cycling to a letter, and
    // '#' adds nothing.
    field.numericOnly = true;
    Phone.press('2');
    Phone.press('2');
    Phone.press('#');
    Phone.press('7');
    assertEquals("227", typed());
  }
}
