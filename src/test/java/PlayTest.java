import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Playing a song: set-up, the three-lane gameplay with its judging rules, the result and the best score. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
  /** Runs a command as a row or soft key would. */
  static void command(int id) {
    synchronized (Engine.paintLock) {
      Phone.table().contains(id);
    }
  }

  @Test
  public void a_smoke() throws Exception {
    Phone.toMainMenu();
    synchronized (Engine.paintLock) {
      Engine.getCache().store.current = 0;
      Actor page = Engine.resolve(Engine.getCache());
      page.cursor = 0;
      page.selected = 1;
      page.previous = 1;
      Phone.table().show(48, true);
    }
    GameScreen3 play = (GameScreen3) Phone.waitForScreen(48, false);
    for (int i = 0; i < 40; i++) {
      Thread.sleep(500);
      System.out.println("beat " + play.unit.beat + " score " + play.unit.score + " health " + play.unit.health + " events " + java.util.Arrays.toString(play.unit.events));
      if (Phone.table().current.slot != 48) break;
    }
  }
}
