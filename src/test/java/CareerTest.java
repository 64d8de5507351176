import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The career: its data, the selection (44), the briefing (45) and the result (51), with the rules
 * they rest on. The tests run in order on one phone: a result earned in one is seen by the next.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareerTest {
  static Cache cache() {
    return Engine.getCache();
  }

  static IndexedItem page() {
    return (IndexedItem) cache().store.pages[2];
  }

  static ChannelState entry(int category, int row) {
    return Engine.entryAt(row, Engine.categoryAt(category, cache()));
  }

  /** Runs a command as a screen passes it to the table. */
  static void command(int id) {
    synchronized (Engine.paintLock) {
      Phone.table().contains(id);
    }
  }

  /** Starts the game and leaves the start-up screens for the career selection. */
  static BattleScreen toCareer() throws Exception {
    Phone.start();
    long end = System.currentTimeMillis() + 20000;
    while (!(Phone.ready() && Phone.table().current.slot > 2 && Phone.table().current.mode == 5))
    {
      assertTrue("the start-up screens end", System.currentTimeMillis() < end);
      Thread.sleep(50);
    }
    command(-60);
    Phone.waitForScreen(31, false);
    command(502);
    return (BattleScreen) Phone.waitForScreen(44, false);
  }

  /** Plays entry (category, row) as the gameplay screen would: its result, then screen 51. */
  static SplashScreen play(int category, int row, int score, int accuracy, int best, int combo)
      throws Exception {
    IndexedItem item = page();
    synchronized (Engine.paintLock) {
      cache().store.current = 2;
      item.type = category;
      item.selected2 = row;
      Config c = item.currentFrame();
      Engine.updateConfig(c);
      c.present = true;
      c.detailed = true;
      c.score = score;
      c.accuracy = accuracy;
      c.best = best;
      c.current = combo;
      Phone.table().show(51, false);
    }
    return (SplashScreen) Phone.waitForScreen(51, false);
  }

  @Test
  public void a_careerDataIsReadWithRanksCategoriesAndSeventeenEntries() throws Exception {
    toCareer();
    GameContext log = cache().log;
    assertEquals(6, log.store.items.size());
    assertEquals(10, log.canvas.items.size());
    int entries = 0, achievable = 0;
    for (int i = 0; i < 10; i++) {
      LayerEntry l = Engine.categoryAt(i, cache());
      assertTrue("at most 8 entries in category " + i, l.bank.items.size() <= 8);
      for (int j = 0; j < l.bank.items.size(); j++) {
        Link k = entry(i, j).owner;
        assertEquals(entries, k.globalIndex);
        achievable += k.points + k.bonus + k.extra;
        entries++;
      }
    }
    assertEquals(17, entries);
    assertEquals(achievable, Engine.countTotal(cache()));
    for (int i = 1; i < 6; i++)
      assertTrue(Engine.getLevel(i, cache()).offset > Engine.getLevel(i - 1, cache()).offset);
  }

  @Test
  public void b_selectionShowsOpenAndLockedCategoriesAndTheRankBanner() throws Exception {
    BattleScreen s = (BattleScreen) Phone.table().current;
    Thread.sleep(1500);
    assertEquals("Beginner", Phone.text(s.inputHandler.board));
    assertEquals(0, s.tabs.selected);
    assertTrue("category 0 is open", s.nodes[0].count > 0);
    assertEquals("0", Phone.text(s.statusLabel));
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.RIGHT);
    assertEquals(3, s.tabs.selected);
    assertEquals(0, s.nodes[3].count);
    assertTrue(s.portrait.visible && s.messageLabel.visible);
    int needed = Engine.getLevel(1, cache()).offset;
    assertEquals("Reach rank Amateur (" + needed + " to go)", Phone.text(s.messageLabel));
    assertFalse("no choice in a locked category", s.rightPanel.widget.visible);
  }
}
