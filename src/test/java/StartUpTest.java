import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game started as the phone starts it (MicroEmulator's window-less device, the game's own
 * MIDlet, loop and canvas), driven with the phone's keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartUpTest {
  static final int DOWN = -2, SELECT = -5;

  @BeforeClass
  public static void startThePhone() throws Exception {
    Thread phone = new Thread(new Runnable() {
      public void run() {
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
            "GameMIDlet", "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF"});
      }
    });
    phone.setDaemon(true);
    phone.start();
  }

  static Table table() {
    return ((MainMenu) Engine.app.session).state.network.commands;
  }

  /** Waits until the screen with this id is shown (and, with a popup, until the popup is open). */
  static void waitForScreen(int id, boolean popup) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      Thread.sleep(50);
      if (Engine.app == null || !(Engine.app.session instanceof MainMenu)
          || ((MainMenu) Engine.app.session).state == null || table().current == null) continue;
      BaseState screen = table().current;
      ActorBase open = ((MainMenu) Engine.app.session).state.particles.target;
      if (screen.slot == id && screen.mode == 5 && (!popup || (open != null && open.state == 4))) return;
    }
    fail("screen " + id + " was not shown; the current one is "
        + (table().current == null ? "none" : "" + table().current.slot));
  }

  static void press(int keyCode) throws Exception {
    Engine.canvas.keyPressed(keyCode);
    Thread.sleep(120);
    Engine.canvas.keyReleased(keyCode);
    Thread.sleep(200);
  }

  @Test
  public void a_firstStartAsksForTheLanguageAndReachesTheMainMenuInIt() throws Exception {
    waitForScreen(39, true);
    assertEquals(2, Engine.getProgress().id);
    press(SELECT);
    waitForScreen(31, true);
    // German (9) is the first language; the main menu's texts come from its file.
    assertEquals(9, Engine.getLevel());
    MainMenu session = (MainMenu) Engine.app.session;
    assertTrue("tip 201 was shown", session.state.dialog.flagArray[0]);
    press(SELECT);
    Thread.sleep(1000);
    ListMenu menu = ((ScrollScreen) table().current).cursor;
    PackedText row = Engine.textOf((TileDrawable) Engine.item(0, menu).firstChild);
    assertEquals("Spielen", Engine.textOf(row, 0, Engine.length(row.chars)));
    press(DOWN);
    assertEquals(1, menu.selected);
  }

  @Test
  public void b_aRestartRemembersTheLanguage() throws Exception {
    // A new session on the same record store, as at the next start of the game.
    ((MainMenu) Engine.app.session).tick();
    synchronized (Engine.paintLock) {
      Engine.tickList.removeAllElements();
      Engine.app.session = null;
      new MainMenu();
    }
    waitForScreen(31, false);
    assertEquals(9, Engine.getLevel());
    assertNull("the tip is shown once", ((MainMenu) Engine.app.session).state.particles.target);
  }
}
