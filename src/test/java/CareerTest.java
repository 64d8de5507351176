/*
 * Checks the career data and the selection (44), briefing (45) and result (51) screens, with the
 * rank, price and medal rules behind them. JUnit runs the tests in name order on one phone, so
 * medals, counters and unlock flags earned in one test are the starting state of the next. play()
 * feeds a result straight into page 2's current Config and opens screen 51 as the gameplay screen
 * would. It then skips the count-up and closes the unlock messages. Direct engine calls hold
 * Engine.paintLock, the lock Runner.run holds while it delivers keys and runs frames.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The career: its data, the selection (44), the briefing (45) and the result (51), with the rules
 * they rest on. The tests run in order on one phone: what one test earns, the next one sees.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CareerTest {
  static Cache cache() {
    return Engine.getCache();
  }

  static IndexedItem page() {
    // Page 2 is where BattleScreen stores the chosen career entry (Table's 140 case).
    return (IndexedItem) cache().store.pages[2];
  }

  static ChannelState entry(int category, int row) {
    return Engine.entryAt(row, Engine.categoryAt(category, cache()));
  }

  static String medals() {
    GameContext log = cache().profile;
    // Joins the three currency counts, for example "3/0/4".
    return Engine.firstCurrencyOf(log) + "/" + Engine.secondCurrencyOf(log) + "/"
        + Engine.thirdCurrencyOf(log);
  }

  /** Plays entry (category, row) as the gameplay screen does: its result, then screen 51. */
  static SplashScreen play(int category, int row, int score, int accuracy, int best, int combo)
      throws Exception {
    IndexedItem item = page();
    synchronized (Engine.paintLock) {
      // Makes page 2 the page in use, so the result belongs to the career.
      cache().store.current = 2;
      item.type = category;
      item.row = row;
      Config c = item.currentResult();
      Engine.updateConfig(c);
      c.present = true;
      c.detailed = true;
      c.score = score;
      c.accuracy = accuracy;
      c.best = best;
      c.current = combo;
      // As after the briefing and the gameplay: the screen chosen from stays in the back stack.
      Phone.table().history.addElement(Phone.table().current);
      Phone.table().show(51, false);
    }
    SplashScreen s = (SplashScreen) Phone.waitForScreen(51, false);
    // Any key skips the count-up; the unlock messages are closed.
    Phone.press(Phone.UP);
    // Polls at most 2 s for the result to reach state 4 after the key skipped the count-up.
    for (int i = 0; i < 40 && s.state != 4; i++) Thread.sleep(50);
    assertEquals("the result is complete", 4, s.state);
    ScrollHandler popups = Phone.session().state.popups;
    // Closes open messages with the right soft key, for at most 10 s, while the popup handler
    // still has a target or queued items.
    for (int i = 0; i < 100 && (popups.target != null || popups.scrollState.size > 0); i++) {
      if (Phone.popup() != null) Phone.press(Phone.RIGHT_SOFT);
      Thread.sleep(100);
    }
    return s;
  }

  /** Waits until the start-up screens (splash, title with the career data) are done. */
  static void started() throws Exception {
    long end = System.currentTimeMillis() + 20000;
    // Waits until the game is ready and past the start-up screens 1 and 2, and the current
    // screen's mode is 5, failing after 20 s.
    while (!(Phone.ready() && Phone.table().current.slot > 2 && Phone.table().current.mode == 5)) {
      assertTrue("the start-up screens end", System.currentTimeMillis() < end);
      Thread.sleep(50);
    }
  }

  @Test
  public void a_careerDataIsReadWithRanksCategoriesAndSeventeenEntries() throws Exception {
    Phone.start();
    started();
    GameContext log = cache().profile;
    assertEquals(6, log.store.items.size());
    assertEquals(10, log.canvas.items.size());
    int entries = 0, achievable = 0;
    for (int i = 0; i < 10; i++) {
      LayerEntry l = Engine.categoryAt(i, cache());
      assertTrue("at most 8 entries in category " + i, l.bank.items.size() <= 8);
      for (int j = 0; j < l.bank.items.size(); j++) {
        Link k = entry(i, j).owner;
        // globalIndex numbers the entries in order across categories, 0 to 16.
        assertEquals(entries, k.globalIndex);
        achievable += k.points + k.bonus + k.extra;
        entries++;
      }
    }
    assertEquals(17, entries);
    // The achievable total is each entry's points + bonus + extra, summed over all 17 entries.
    assertEquals(achievable, Engine.countTotal(cache()));
    for (int i = 1; i < 6; i++)
      assertTrue(Engine.getLevel(i, cache()).offset > Engine.getLevel(i - 1, cache()).offset);
    assertTrue("every rank can be reached", Engine.getLevel(5, cache()).offset <= achievable);
  }

  @Test
  public void b_selectionShowsOpenAndLockedCategoriesPricesAndTheRankBanner() throws Exception {
    // Command -60 clears the back stack and shows 31, so 502 pushes 31 below the selection.
    Phone.command(-60);
    Phone.waitForScreen(31, false);
    Phone.command(502);
    BattleScreen s = (BattleScreen) Phone.waitForScreen(44, false);
    // Gives the selection time to finish building before its labels are read.
    Thread.sleep(1200);
    assertEquals("Beginner", Phone.text(s.inputHandler.board));
    assertEquals(0, s.tabs.selected);
    assertEquals(2, s.nodes[0].count);
    assertEquals("0", Phone.text(s.statusLabel));
    // Entry 1 of category 0 costs 3 silver medals: the missing amount, no choice.
    Phone.press(Phone.DOWN);
    assertEquals(1, s.nodes[0].cursor);
    assertTrue(s.infoLabel.visible);
    // A price that cannot be paid shows the missing amount and hides the choose key.
    assertEquals("S: 3 more needed", Phone.text(s.infoLabel));
    assertFalse(s.rightPanel.widget.visible);
    // Category 3 needs rank Amateur (12 medals): its portrait and message, no list.
    for (int i = 0; i < 3; i++) Phone.press(Phone.RIGHT);
    assertEquals(3, s.tabs.selected);
    assertEquals(0, s.nodes[3].count);
    assertTrue(s.portrait.visible && s.messageLabel.visible);
    assertEquals("Reach rank Amateur (12 to go)", Phone.text(s.messageLabel));
    assertFalse("no choice in a locked category", s.rightPanel.widget.visible);
    // The free entry 0 of category 0 is chosen with the right soft key: the briefing follows.
    for (int i = 0; i < 3; i++) Phone.press(Phone.LEFT);
    Phone.press(Phone.UP);
    assertTrue(s.rightPanel.widget.visible);
    // Choosing runs Table's 140 case: page 2 takes the entry's song, score column and mode, the
    // counter goes up and busy is set.
    Phone.press(Phone.RIGHT_SOFT);
    Phone.waitForScreen(45, false);
    IndexedItem item = page();
    Link k = entry(0, 0).owner;
    assertEquals(0, item.type);
    assertEquals(0, item.row);
    assertEquals(k.priority, item.cursor);
    assertEquals(k.variant, item.selected);
    assertEquals(k.kind, item.previous);
    assertEquals("chosen once", 1, entry(0, 0).counter);
    assertTrue("in progress", entry(0, 0).busy);
  }

  @Test
  public void c_briefingShowsTheLevelItsGoalsAndTheTotals() throws Exception {
    // Relies on test b leaving the briefing on screen.
    GameScreen s = (GameScreen) Phone.table().current;
    assertEquals("Level 1", Phone.text(s.sideLabel));
    assertEquals("the song, on the first briefing of a new game", "Song 1", Phone.text(s.nameLabel));
    assertEquals("The Amps", Phone.text(s.countLabel));
    assertEquals("Easy", Phone.text(s.levelLabel));
    assertEquals("Score 2000", Phone.text(s.statusLabel));
    assertEquals("Accuracy 60%", Phone.text(s.highLabel));
    assertEquals("Best score 3000", Phone.text(s.bestLabel));
    assertEquals("3", Phone.text(s.titleLabel));
    assertEquals("4", Phone.text(s.timeLabel));
    assertEquals("0", Phone.text(s.scoreLabel));
    assertEquals("no goal reached yet", 0, s.startButton.valueIndex);
    // 348 lies in the 300 to 399 range, so the start key shows screen 48, the song.
    assertEquals(348, s.rightPanel.widget.command);
    // Back returns to the selection on the stored tab and row.
    Phone.press(Phone.LEFT_SOFT);
    BattleScreen b = (BattleScreen) Phone.waitForScreen(44, false);
    assertEquals(0, b.tabs.selected);
    assertEquals(0, b.nodes[0].cursor);
  }

  @Test
  public void d_resultJudgesTheGoalsAndGrantsTheRewardAndTheRankUnlocks() throws Exception {
    // Entry 0 of category 0: score >= 2000 (3 B), accuracy >= 60 (3 S), best >= 3000 (4 G).
    SplashScreen s = play(0, 0, 2500, 50, 3500, 0);
    assertEquals("Score 2500/2k", Phone.text(s.messageLabel));
    assertEquals("Accuracy 50/60%", Phone.text(s.labelB));
    assertEquals("Best score 3500/3000", Phone.text(s.labelC));
    assertTrue(Phone.text(s.summaryLabel).endsWith("Reward: 7"));
    assertEquals("Goals reached: 2", Phone.text(s.labelA));
    assertEquals("Category 0", Phone.text(s.hintLabel));
    assertEquals(1, s.goal1Slot.valueIndex);
    assertEquals(0, s.goal2Slot.valueIndex);
    assertEquals(3, s.goal3Slot.valueIndex);
    assertEquals("3/0/4", medals());
    assertEquals(5, Phone.session().state.store.valueTable[0]);
    assertTrue("rank 0's reward", Phone.session().state.store.enabledFlags[0]);
    // lockFlags marks the rank unlocked by this result.
    assertTrue(page().flags.lockFlags[0]);
    // Select: the next-action list; its Continue row goes back to the selection.
    Phone.press(Phone.SELECT);
    assertTrue(s.hintPanel.visible);
    assertFalse("no longer in progress", entry(0, 0).busy);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.SELECT);
    // Stack trace: play pushed 44, giving [31, 44]. show(44) finds 44 at index 1 and cuts the
    // stack to [31]. Back (-59) then lands on 31.
    BattleScreen b = (BattleScreen) Phone.waitForScreen(44, false);
    assertEquals("3", Phone.text(b.statusLabel));
    assertEquals("4", Phone.text(b.levelLabel));
    Phone.command(-59);
    assertEquals("back leaves the career", 31, Phone.table().current.slot);
  }

  @Test
  public void e_rankGate() throws Exception {
    LayerEntry amateur = Engine.categoryAt(2, cache());
    assertEquals(12, Engine.requiredLevel(amateur));
    assertEquals(7, Engine.totalCount(cache().profile));
    // Only 7 of the 12 medals needed are held. levelFor then shows that 12 is exactly rank 1's
    // threshold.
    assertFalse(Engine.isAvailable(amateur, amateur.cursor));
    assertEquals(0, Engine.levelFor(11, cache().profile));
    assertEquals(1, Engine.levelFor(12, cache().profile));
    assertTrue("no rank needed", Engine.isAvailable(Engine.categoryAt(0, cache()), null));
  }

  @Test
  public void f_priceAndMedalArithmetic() throws Exception {
    ChannelState silver3 = entry(0, 1), bronze6 = entry(1, 1), free = entry(1, 0);
    assertEquals(2, Engine.currencyOf(silver3));
    assertEquals(3, Engine.priceOf(silver3));
    // The counter is still 0 and 3 silver are needed while none are held. A counter of 1, for an
    // entry chosen before, keeps it open.
    assertFalse(Engine.canAfford(silver3, silver3.counter));
    assertTrue("an entry chosen before stays open", Engine.canAfford(silver3, 1));
    assertTrue(Engine.canAfford(free, 0));
    assertFalse("6 bronze needed, 3 won", Engine.canAfford(bronze6, 0));
    // Medals of a kind = rewards of that kind's goal over the reached goals; none is spent.
    assertEquals(3, Engine.medals(1, cache().profile));
    assertEquals(0, Engine.medals(2, cache().profile));
    assertEquals(4, Engine.medals(3, cache().profile));
    assertEquals(7, Engine.countDone(cache()));
  }

  @Test
  public void g_goalEvaluationPerGoalType() throws Exception {
    Config c = page().currentResult();
    synchronized (Engine.paintLock) {
      // Leaves page 2's result changed, but play overwrites every field used here.
      c.score = 11;
      c.accuracy = 22;
      c.best = 33;
      c.current = 44;
    }
    for (int type = 0; type < 4; type++)
      assertEquals(11 * (type + 1), Engine.getStat(type, null));
    Link k = new Link();
    k.height = 3; k.group = 44;   // goal 1: combo >= 44
    k.order = 1; k.icon = 23;     // goal 2: accuracy >= 23
    k.quota = 2; k.attribute = 33;  // goal 3: best >= 33
    // Boundaries count as met: 44 ≥ 44 and 33 ≥ 33, while 22 < 23 fails.
    assertTrue(Engine.goalMet(1, k));
    assertFalse(Engine.goalMet(2, k));
    assertTrue(Engine.goalMet(3, k));
  }

  @Test
  public void h_rewardOnce() throws Exception {
    // The same result again: nothing new, no reward shown, no medal more.
    SplashScreen s = play(0, 0, 2500, 50, 3500, 0);
    assertFalse(s.summaryLabel.visible);
    assertEquals("3/0/4", medals());
    synchronized (Engine.paintLock) {
      // Crediting again adds nothing, because a goal already credited is not paid twice.
      Engine.creditGoals(cache());
    }
    assertEquals("a result is credited once", "3/0/4", medals());
    // Goal 2 reached now: only its reward is new.
    s = play(0, 0, 1000, 70, 1000, 0);
    assertTrue(Phone.text(s.summaryLabel).endsWith("Reward: 3"));
    assertEquals(2, s.goal2Slot.valueIndex);
    assertEquals(1, s.goal1Slot.valueIndex);
    assertEquals("3/3/4", medals());
    assertEquals(7, Phone.session().state.store.valueTable[0]);
  }

  @Test
  public void i_unlockOnce() throws Exception {
    // Entry 0 of category 1 (score 3000, accuracy 65, combo 30) brings the total to 20: rank 1.
    play(1, 0, 3000, 65, 3000, 30);
    FlagSet f = page().flags;
    Tables t = Phone.session().state.store;
    // The flags hold only this result's new unlocks, so rank 0's flag from test d is cleared.
    assertFalse("rank 0 was unlocked before", f.lockFlags[0]);
    assertTrue(f.lockFlags[1] && t.enabledFlags[1]);
    assertTrue("category 2 opened", f.seenFlags[2]);
    assertTrue("its free entry is new", f.tileFlags[2][0]);
    assertEquals(1, Engine.levelFor(Engine.totalCount(cache().profile), cache().profile));
    // The same result again unlocks nothing, and both flags go back to false.
    play(1, 0, 3000, 65, 3000, 30);
    assertFalse("unlocked once", f.lockFlags[1]);
    assertFalse(f.tileFlags[2][0]);
  }

  @Test
  public void j_progressIsKeptAfterARestart() throws Exception {
    String before = medals();
    Phone.command(-60);
    Phone.waitForScreen(31, false);
    synchronized (Engine.paintLock) {
      // tick writes the save before the restart, under the lock so no frame runs in between.
      Phone.session().tick();
      Phone.restart();
    }
    started();
    assertEquals(before, medals());
    assertEquals(7, Phone.session().state.store.valueTable[0]);
    assertTrue(Phone.session().state.store.enabledFlags[1]);
    assertEquals(1, entry(0, 0).counter);
    Phone.command(502);
    BattleScreen b = (BattleScreen) Phone.waitForScreen(44, false);
    // Category 2, opened by rank 1 in test i, still lists its two entries.
    assertEquals(2, b.nodes[2].count);
  }

  @Test
  public void k_code298OnTheSelectionOpensEveryTabWithEachEntryOnce() throws Exception {
    // Relies on test j leaving the selection on screen.
    BattleScreen b = (BattleScreen) Phone.table().current;
    // The typed code changes each tab's count to its category's full entry count.
    for (char digit : "0123298".toCharArray()) Phone.press(digit);
    for (int i = 0; i < 10; i++)
      assertEquals("tab " + i, Engine.categoryAt(i, cache()).bank.items.size(), b.nodes[i].count);
    // The rows still take the keys.
    Phone.press(Phone.DOWN);
    assertEquals(1, b.nodes[b.tabs.selected].cursor);
  }

  @Test
  public void l_everyComboGoalIsReachedByHittingEveryNote() throws Exception {
    for (int i = 0; i < 10; i++) {
      for (int j = 0; j < Engine.categoryAt(i, cache()).bank.items.size(); j++) {
        Link k = entry(i, j).owner;
        GameState chart = new GameState();
        Engine.loadChart(k.priority, k.variant, k.kind, chart);
        int notes = 0;
        for (int n = 0; n < chart.camera.items.size(); n++)
          if (!(((GaugeBar) chart.camera.items.elementAt(n)).judge instanceof ActorSprite)) notes++;
        int[][] goals = {{k.height, k.group}, {k.order, k.icon}, {k.quota, k.attribute}};
        for (int g = 0; g < 3; g++)
          if (goals[g][0] == 3)
            assertTrue("level " + (k.globalIndex + 1) + ": combo " + goals[g][1] + " of " + notes + " notes", goals[g][1] <= notes);
      }
    }
  }
}

