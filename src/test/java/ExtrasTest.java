/*
 * Walks through the extras screens in name order on one shared session. a_ plays a short
 * quick-play run so the statistics have a finished run, and each later test starts where the one
 * before it stopped, so progress written earlier is still there. choose puts a list's cursor on a
 * row while holding paintLock, presses select and waits for the expected screen number. extra
 * calls choose twice from the main menu, passing through the extras menu (34). text reads the
 * screen shown by its layout element number.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The extras, each reached from the menus: statistics, rank rewards, gallery, the paged viewer,
 * the help and about pages, and more games.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExtrasTest {
  static BaseState screen() {
    return Phone.table().current;
  }

  /** The text of layout element n of the screen shown. */
  static String text(int n) {
    // Looks at the screen that is current at the time of the call, so it must be called after the
    // wait for the target screen.
    return Phone.text(Engine.findLabel(screen().layout, n));
  }

  /** Row i of the screen's list is chosen with the select key; returns the screen it leads to. */
  static BaseState choose(int i, int screen) throws Exception {
    synchronized (Engine.paintLock) {
      // Places the cursor on row i directly, under paintLock, instead of stepping there with arrow
      // presses.
      Engine.setup(i, true, true, true, ((ScrollScreen) screen()).cursor);
    }
    Phone.press(Phone.SELECT);
    // false waits for a full screen. The popup tests in the other classes pass true.
    return Phone.waitForScreen(screen, false);
  }

  /** Row i of the extras menu, from the main menu. */
  static BaseState extra(int i, int screen) throws Exception {
    // Row 2 of the main menu is the extras menu, screen 34.
    choose(2, 34);
    return choose(i, screen);
  }

  /** Back (the left soft key) to the extras menu, then to the main menu. */
  static void backToMainMenu() throws Exception {
    // Expects an extras screen to be shown: the first back must land on 34 before the second
    // reaches the main menu.
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(34, false);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
  }

  @Test
  public void a_aFinishedRunCountsInTheStatistics() throws Exception {
    // a_ runs first in name order, so it also brings the session to the main menu for the later
    // tests.
    Phone.toMainMenu();
    // Quick play: song 1, the part of row 148 (column 0), easy (151); the run ends after a second.
    Phone.command(500);
    Phone.waitForScreen(33, false);
    Phone.command(400);
    Phone.waitForScreen(46, false);
    Phone.row(148);
    Phone.waitForScreen(47, false);
    Phone.row(151);
    GameScreen3 run = (GameScreen3) Phone.waitForScreen(48, false);
    while (run.unit.beat < 1000) Thread.sleep(20);
    synchronized (Engine.paintLock) {
      // finish is called under paintLock, so the run ends now instead of playing to its end.
      run.finish();
    }
    Phone.waitForScreen(49, false);
    // From the results screen 49, command -60 leads to the main menu.
    Phone.command(-60);
    Phone.waitForScreen(31, false);
    extra(0, 52);
    assertTrue("play time " + text(10), text(10).matches("[1-9][0-9]*s"));
    assertEquals("the most played mode", "Easy", text(11));
    assertEquals("one play of the part", "\uE1001", text(14));
    assertEquals("\uE1010", text(15));
    assertEquals("songs finished", "1", text(13));
    backToMainMenu();
  }

  @Test
  public void aa_statisticsShowTheSavedProgress() throws Exception {
    // The progress is written by hand under paintLock, so the statistics opened next show these
    // figures and not just the single run from a_.
    synchronized (Engine.paintLock) {
      GameContext2 st = Phone.session().state;
      DecoderState d = st.progress;
      // Levels 1-3 with all three goals (3 bronze, 3 silver and 4 gold medals each).
      for (int i = 0; i < 3; i++)
        st.store.valueTable[i] = 7;
      d.modePlays = new int[] {3, 9, 4};
      d.partPlays = new int[] {5, 7, 2, 1};
      d.bestScores[4][2] = 12345;
      d.bestScores[1][1] = 999;
      d.buffer = Engine.text("A band with a rather long name - Song 5");
      // 3 h 7 min 9 s is 11229 s, or 11229000 ms. It is shown as 03h 07m 9s: hours and minutes
      // padded to two digits, seconds not.
      d.playTime = (3 * 3600 + 7 * 60 + 9) * 1000;
      d.songsFinished = 16;
    }
    ProgressScreen stats = (ProgressScreen) extra(0, 52);
    int all = Engine.countTotal(Engine.getCache());
    // Three levels with 3 + 3 + 4 medals each make 30. The percentage is integer division, so a
    // total of 90 would show 33 %.
    assertEquals("30 of the medals", 30 * 100 / all + " %", text(7));
    assertEquals("30", text(9));
    // modePlays is {3, 9, 4}. Index 1 has the most plays and shows as Normal; a_ showed index 0 as
    // Easy.
    assertEquals("the most played difficulty", "Normal", text(11));
    assertEquals("3/17", text(12));
    assertEquals("\uE1005", text(14));
    assertEquals("\uE1031", text(17));
    assertEquals("12345", text(18));
    assertEquals("A band with a rather long name - Song 5", text(19));
    assertTrue("the wide name scrolls", Engine.isRunning(stats.ticker));
    assertEquals("\uE102Drums", text(20));
    // Medals per kind, summed over the three levels: bronze 3 * 3 = 9, silver 3 * 3 = 9, gold 3 *
    // 4 = 12.
    assertEquals("B9", text(4));
    assertEquals("S9", text(5));
    assertEquals("G12", text(6));
    // The rank name is string 130 plus the level that 30 medals reach, taken from the same text
    // resource, so the expected text comes from the rank table rather than a fixed word.
    PackedText rank = Engine.getString(Engine.resource(-2143387546), 130 + Engine.levelFor(30, Engine.getCache().profile));
    assertEquals(Engine.textOf(rank, 0, Engine.length(rank.chars)), text(8));
    assertEquals("03h 07m 9s", text(10));
    assertEquals("16", text(13));
    ClipGroup body = stats.mainList.body;
    // first marks more rows below and second more rows above, as in the song list test.
    assertTrue("more rows below", stats.mainList.first.visible);
    Phone.press(Phone.DOWN);
    assertTrue("the rows scroll", body.offsetY > 0);
    assertTrue(stats.mainList.second.visible);
    backToMainMenu();
  }

  @Test
  public void b_aRankRewardShowsOnlyOnceUnlocked() throws Exception {
    synchronized (Engine.paintLock) {
      // Only reward 1 is unlocked, so reward 0 must still show as locked.
      Phone.session().state.store.enabledFlags[1] = true;
    }
    GameScreen4 rewards = (GameScreen4) extra(1, 53);
    assertTrue(rewards.buttons[1].visible);
    assertEquals("picture 1", 1, rewards.buttons[1].valueIndex);
    assertFalse(rewards.labels[1].visible);
    TileDrawable title = (TileDrawable) ((ClipGroup) Engine.child(1, Engine.item(1, rewards.cursor))).firstChild;
    assertEquals("Reward for Amateur", Phone.text(title));
    assertFalse("reward 0 is locked", rewards.buttons[0].visible);
    assertTrue(rewards.labels[0].visible);
    title = (TileDrawable) ((ClipGroup) Engine.child(1, Engine.item(0, rewards.cursor))).firstChild;
    assertEquals("Locked", Phone.text(title));
    // Right and left step the selected reward from 0 to 1 and back.
    Phone.press(Phone.RIGHT);
    assertEquals(1, rewards.cursor.selected);
    Phone.press(Phone.LEFT);
    assertEquals(0, rewards.cursor.selected);
    backToMainMenu();
  }

  @Test
  public void c_theGalleryShowsUnlockedEntriesAndFollowsTheCursor() throws Exception {
    GameScene gallery = (GameScene) extra(2, 54);
    // valueIndex is the frame shown: 0 for an unlocked level and 1 for a locked one. Level 1 has
    // its goals from aa_; level 4 has none.
    assertEquals("level 1 is unlocked: frame 0", 0, gallery.slotSprites[0].valueIndex);
    assertEquals("level 4 is not", 1, gallery.slotSprites[3].valueIndex);
    ClipGroup detail = gallery.detailGroup;
    TileDrawable name = (TileDrawable) ((ClipGroup) Engine.child(1, detail)).firstChild;
    TileDrawable about = (TileDrawable) ((ClipGroup) Engine.child(2, detail)).firstChild;
    assertEquals("Level 1", Phone.text(name));
    assertEquals("Picture unlocked", Phone.text(about));
    assertTrue(Engine.child(0, detail).visible);
    // Three downs move the detail panel from level 1 to level 4, and child 0 of the detail is
    // hidden for a locked level.
    for (int i = 0; i < 3; i++)
      Phone.press(Phone.DOWN);
    assertEquals("Level 4", Phone.text(name));
    assertEquals("Reach a goal of this level to unlock its picture.", Phone.text(about));
    assertFalse(Engine.child(0, detail).visible);
    backToMainMenu();
  }

  @Test
  public void d_theViewerWrapsAndCountsItsPagesAlike() throws Exception {
    PagedMenu viewer = (PagedMenu) extra(3, 60);
    // Chapters of 3 and 2 pages and one extra page.
    assertEquals(6, viewer.total);
    assertEquals("Playing", text(5));
    assertTrue(text(3).indexOf(" 1/6 ") > 0);
    // Left on page index 0 wraps to index 5. The label counts from 1, so it shows 6/6.
    Phone.press(Phone.LEFT);
    assertEquals("back from the first page to the last", 5, viewer.cursorPos);
    assertTrue(text(3).indexOf(" 6/6 ") > 0);
    assertEquals("That is all. OK leads back to the main menu.", text(4));
    // From index 5, two rights give 0 and then 1, wrapping the other way.
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.RIGHT);
    assertEquals(1, viewer.cursorPos);
    synchronized (Engine.paintLock) {
      // refresh the screen shown again (command -69)
      Phone.table().contains(-69);
    }
    // total is still 6 after the refresh, so the pages are not counted a second time.
    assertEquals("the count does not grow", 6, viewer.total);
    // Back from the viewer goes straight to the main menu, not to the extras menu.
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
  }

  @Test
  public void e_theHelpAndAboutPagesShowTheirTexts() throws Exception {
    FormScreen page = (FormScreen) extra(4, 61);
    assertEquals("How to play", text(4));
    TileDrawable body = (TileDrawable) Engine.item(0, page.mainList);
    assertTrue("a long page shows its arrow", page.mainList.first.visible);
    Phone.press(Phone.DOWN);
    // firstLine counts the text lines scrolled off the top; one down moves it by one line.
    assertEquals("it scrolls by lines", 1, body.firstLine);
    assertTrue(page.mainList.second.visible);
    Phone.press(Phone.LEFT_SOFT);
    // Back from each page returns to the extras menu (34), so the next page is chosen from there
    // with choose, not extra.
    Phone.waitForScreen(34, false);
    page = (FormScreen) choose(5, 62);
    assertTrue(Phone.text((TileDrawable) Engine.item(0, page.mainList)).indexOf("\u2265 95") > 0);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(34, false);
    page = (FormScreen) choose(12, 69);
    String about = Phone.text((TileDrawable) Engine.item(0, page.mainList));
    assertTrue(about, about.startsWith("Rhythm\u2122 version 1.6.89\n"));
    assertTrue(about.indexOf("-Error") < 0);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(34, false);
    page = (FormScreen) choose(13, 70);
    assertEquals("Thanks for playing.\n\nHave fun!", Phone.text((TileDrawable) Engine.item(0, page.mainList)));
    backToMainMenu();
  }

  @Test
  public void f_moreGamesShowsGamesAndGroupsAndOpensTheirLinks() throws Exception {
    assertEquals("the JAD's MG_Impl, static, read at the start", 1, Phone.session().state.scoreState.mark);
    // More games is row 3 of the main menu, screen 55.
    HomeScreen more = (HomeScreen) choose(3, 55);
    ListMenu rows = more.cursor;
    assertEquals("our logo, two games and two groups", 5, rows.count);
    ListMenu buttons = (ListMenu) Engine.element(more.layout, 4);
    assertEquals("our own row has no buttons", 0, buttons.count);
    // Right moves to the next row; its texts and its button count are read after the move.
    Phone.press(Phone.RIGHT);
    assertEquals("New", text(8));
    assertEquals("Block Puzzle", Phone.text((TileDrawable) ((Actor2) Engine.element(more.layout, 10)).firstChild));
    assertEquals(2, buttons.count);
    Phone.press(Phone.SELECT);
    // openedLink holds the last link opened, so the link each press opens can be checked.
    assertEquals("http://example.com/puzzle/get", Engine.openedLink);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals("http://example.com/puzzle/info", Engine.openedLink);
    Phone.press(Phone.RIGHT);
    assertEquals("Puzzle games", text(8));
    // Row 2 is a group, and its entries list is child 0 of that row.
    ListMenu entries = (ListMenu) Engine.child(0, Engine.item(2, rows));
    assertEquals(3, entries.count);
    Phone.press(Phone.SELECT);
    assertEquals("the entry's link is its JAD property", "http://example.com/word", Engine.openedLink);
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.RIGHT);
    assertEquals("Top game", text(8));
    assertEquals("the second link is NULL: one button", 1, buttons.count);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
  }

  @Test
  public void g_aNullOrMissingLinkOpensNothing() throws Exception {
    HomeScreen more = (HomeScreen) choose(3, 55);
    // Cleared first, so the final assertNull shows that none of the presses below opened a link.
    Engine.openedLink = null;
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.RIGHT);
    ListMenu entries = (ListMenu) Engine.child(0, Engine.item(2, more.cursor));
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);
    assertEquals(2, entries.selected);
    // The right panel's widget is not attached when the selected entry has no link.
    assertFalse("MG_BUYURI_PICTURE is NULL", more.rightPanel.widget.attached);
    Phone.press(Phone.SELECT);
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.DOWN);
    assertFalse("no MG_BUYURI_TENNIS", more.rightPanel.widget.attached);
    Phone.press(Phone.SELECT);
    assertNull(Engine.openedLink);
    Phone.press(Phone.LEFT_SOFT);
    Phone.waitForScreen(31, false);
  }

  @Test
  public void h_aLanguageWithoutSomeEntriesLeavesThemOut() throws Exception {
    synchronized (Engine.paintLock) {
      // Language 9 is applied under paintLock with the current language setting, before the screen
      // is opened, so its rows are built in that language.
      Engine.applyLanguage((short) 9, Engine.languageSetting());
    }
    HomeScreen more = (HomeScreen) choose(3, 55);
    ListMenu rows = more.cursor;
    // Entries missing in the language are left out, and a group with none left drops as a row, so
    // 5 rows become 4.
    assertEquals("the sports group has no German entries", 4, rows.count);
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.RIGHT);
    ListMenu entries = (ListMenu) Engine.child(0, Engine.item(2, rows));
    assertEquals("no German number puzzle", 2, entries.count);
    assertEquals("Bilderrätsel", Phone.text((TileDrawable) ((ClipGroup) Engine.child(3, Engine.item(1, entries))).firstChild));
    Phone.press(Phone.DOWN);
    assertFalse("its own link, NULL", more.rightPanel.widget.attached);
    Phone.press(Phone.RIGHT);
    assertEquals("Top-Spiel", text(8));
    assertEquals("Nachtrenner", Phone.text((TileDrawable) ((Actor2) Engine.element(more.layout, 10)).firstChild));
  }
}
