/*
 * Drives the running game through Phone's key presses on the main menu and checks what the code
 * entry changes in the session state, the preferences, the toggles and the two overlay widgets.
 * start puts the session on the main menu once for the class, and every test types from there, so
 * each one must leave the main menu shown. type presses one key per character, in order. label
 * reads an overlay's text from resource 1, using the overlay's sprite.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Secret codes typed on the main menu (0-1-2-3, then a code), and the debug overlays. */
public class CodesTest {
  @BeforeClass
  public static void start() throws Exception {
    // Runs once for the whole class and nothing resets the session between tests, so a toggle
    // switched on by one test is still on in the next.
    Phone.toMainMenu();
  }

  static GameContext2 state() {
    return Phone.session().state;
  }

  /** Types digits on the phone's keypad. */
  static void type(String digits) throws Exception {
    for (int i = 0; i < digits.length(); i++) Phone.press(digits.charAt(i));
  }

  static String label(Widget overlay) {
    return Phone.text((TileDrawable) Engine.resource(1, overlay.view.sprite));
  }

  @Test
  public void aCodeWithArgumentDigitsSwitchesItsToggleOnWithThatValueAndPlaysSound3() throws Exception {
    // 0123 opens the entry and 878 is three digits into it, so position counts only the digits
    // after the prefix: 3.
    type("0123878");
    // A prefix of a registered code keeps the entry open.
    assertTrue(state().codeEntry.unlocked);
    assertEquals(3, state().codeEntry.position);
    // This completes 87852: the code is 8785 and the trailing 2 is its argument, stored as
    // option15.
    type("52");
    assertTrue(state().toggles[15].isEnabled());
    assertEquals(2, Engine.preferences().option15);
    assertEquals(3, state().clock.config.data.id);
    assertFalse("the entry is closed after a match", state().codeEntry.unlocked);
    // Code 8784 sets option 14 through changeOption.
    type("012387843");
    assertEquals(3, Engine.preferences().option14);
  }

  @Test
  public void aWrongOrLateKeyResetsTheEntry() throws Exception {
    // 5 right after the prefix starts no code, so the entry closes at once.
    type("01235");
    assertFalse(state().codeEntry.unlocked);
    type("01238");
    // Waits just past the 3 s limit that the assertion below checks.
    Thread.sleep(3600);
    assertFalse("3 s without a key ends the entry", state().codeEntry.unlocked);
    // The entry is closed by now, so these digits complete nothing and toggle 3 stays off.
    type("782");
    assertFalse(state().toggles[3].isEnabled());
  }

  @Test
  public void theOverlayCodesShowAndHideTheOverlaysOverTheScreen() throws Exception {
    Widget fps = state().sprites[2], memory = state().sprites[3];
    // 8782 and 8781 each switch one overlay on, and both end with a visible root owned by the
    // session.
    type("01238782");
    type("01238781");
    assertTrue(fps.visible && Engine.rootOf(fps).visible && Engine.rootOf(fps).owner == Phone.session());
    assertTrue(memory.visible && Engine.rootOf(memory).visible);
    // They stay over the next screen.
    Phone.press(Phone.SELECT);
    // Screen 32 is the play menu. The overlays' roots stay with the session, not with the screen
    // that was left.
    Phone.waitForScreen(32, false);
    assertTrue(Engine.rootOf(fps).visible && Engine.rootOf(fps).owner == Phone.session());
    assertSame("drawn last, on top", Engine.rootOf(memory), Phone.session().lastChild);
    // Typing 8782 a second time switches it off, which hides the fps overlay and its root, while
    // the memory overlay stays shown.
    type("01238782");
    assertFalse(fps.visible || Engine.rootOf(fps).visible);
    assertTrue(memory.visible);
    // Back to the main menu, where the other tests expect to start.
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
  }

  @Test
  public void theOverlaysShowFramesPerSecondAndUsedAndFreeMemory() throws Exception {
    FrameRateMeter fps = (FrameRateMeter) state().sprites[2];
    MemoryMonitor memory = (MemoryMonitor) state().sprites[3];
    // Frames are fed and labels read while paintLock is held, so nothing else that takes the lock
    // runs between those steps.
    synchronized (Engine.paintLock) {
      // 50 frames of 40 ms: 25 a second on average and at worst; one of 100 ms: worst 10.
      for (int i = 0; i < 50; i++) fps.onFrame(0, 40);
      assertEquals("25 - 25", label(fps));
      // 51 frames over 2100 ms give 51 * 1000 / 2100 = 24 a second on average, and the 100 ms
      // frame gives a worst of 1000 / 100 = 10.
      fps.onFrame(0, 100);
      assertEquals("24 - 10", label(fps));
      // A forced refresh right after a timed one is shown at once, each figure once.
      memory.onFrame(100000, 0);
      Engine.setText(Engine.text(""), true, (TileDrawable) Engine.resource(1, memory.view.sprite));
      memory.onUpdate();
    }
    // The label has the form "used FREE free", so the split must give exactly two numbers.
    String[] figures = label(memory).split(" FREE ");
    int total = (int) (Runtime.getRuntime().totalMemory() / 1024);
    assertEquals(2, figures.length);
    // Used plus free can't be more than total memory in KB. The +1 allows for the two figures each
    // being rounded down by the division by 1024.
    assertTrue(label(memory), Integer.parseInt(figures[0]) + Integer.parseInt(figures[1]) <= total + 1);
  }

  @Test
  public void unlockAllOpensEveryCareerEntryAndRankAndTheLaneCountersCodeArmsThem() throws Exception {
    // Code 298 switches toggle 23 on and sets all six store flags.
    type("0123298");
    assertTrue(state().toggles[23].isEnabled());
    for (int j = 0; j < 6; j++) assertTrue(state().store.enabledFlags[j]);
    java.util.Vector layers = Engine.getCache().profile.canvas.items;
    assertTrue(layers.size() > 0);
    for (int i = 0; i < layers.size(); i++) {
      LayerEntry layer = (LayerEntry) layers.elementAt(i);
      assertTrue("category " + i + " is open", Engine.isAvailable(layer, layer.cursor));
      java.util.Vector bank = layer.bank.items;
      // Each channel of every layer has its counter set to 5.
      for (int j = 0; j < bank.size(); j++) assertEquals(5, ((ChannelState) bank.elementAt(j)).counter);
    }
    // 2886 switches toggle 20 on. Typing it again below switches it off.
    type("01232886");
    assertTrue(state().toggles[20].isEnabled());
    type("01232886");
    assertFalse("typed again, a code switches its toggle off", state().toggles[20].isEnabled());
  }
}
