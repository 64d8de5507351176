/*
 * Checks that a save written by tick() is read back by a new session that Phone.restart builds on
 * the same in-memory record store. Test a sets a value in each saved part, ticks, restarts and
 * reads every value back. Test b saves twice to show the two records used in turn. It then flips
 * one bit in the newer record and expects the older one to be read. The tests run in name order,
 * and b relies on what a saved.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** What the player earns or sets is saved in two alternating records and read back at the next start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
  /** A new session on the same record store, as at the next start of the game; back on the main menu. */
  static GameContext2 restart() throws Exception {
    // The state is taken only after the main menu (31) shows, because the new session builds its
    // state during the restart.
    Phone.restart();
    Phone.waitForScreen(31, false);
    return Phone.session().state;
  }

  /**
   * The first channel of the first layer entry in the background profile; tests a and b set and
   * read its counter and index here.
   */
  static ChannelState firstEntry(GameContext2 s) {
    return (ChannelState) ((LayerEntry) s.background.profile.canvas.items.elementAt(0)).bank.items.elementAt(0);
  }

  /** The record store written last. */
  static String newest() throws Exception {
    // buttons[0] names the store the next save goes to, so the one written last is the other of
    // "a1" and "a12".
    return Engine.recordName(Phone.session().state.animator.buttons[0]).equals("a1") ? "a12" : "a1";
  }

  @Test
  public void a_everythingEarnedOrSetIsThereAfterARestart() throws Exception {
    Phone.toMainMenu();
    GameContext2 s = Phone.session().state;
    // Every change is made under the paint lock, as Phone does for each call into the game.
    synchronized (Engine.paintLock) {
      Engine.languageSetting().id = 14;
      s.settings.level = -40;
      s.settings.latency = -300;
      s.settings.muted = true;
      s.settings.mode = 1;
      s.store.valueTable[5] = 3;
      s.store.enabledFlags[2] = true;
      s.introFlags.flagArray[1] = true;
      FlagSet flags = ((DataCard) s.background.store.pages[2]).flags;
      flags.tileFlags[1][2] = flags.lockFlags[3] = flags.seenFlags[4] = flags.eventFlags[5] = true;
      // commit runs after the flag bits are set and before the tick saves them.
      Engine.commit(flags);
      s.progress.bestScores[3][1] = 12345;
      s.progress.modePlays[2] = 7;
      s.progress.partPlays[0] = 4;
      s.progress.playTime = 60000;
      Engine.setChars(Engine.text("ABC").chars, 0, 3, s.progress.buffer);
      s.background.keys[4] = 2;
      s.background.hashes[4] = 99;
      s.background.size = 3;
      firstEntry(s).counter = 2;
      firstEntry(s).index = 1;
      s.background.store.pages[0].cursor = 7;
      s.background.store.pages[1].selected = 2;
      // tick() writes the save that the restart below reads.
      Phone.session().tick();
    }
    s = restart();
    assertEquals(14, Engine.languageId());
    assertEquals(-40, s.settings.level);
    assertEquals(-300, s.settings.latency);
    assertTrue(s.settings.muted);
    assertEquals(1, s.settings.mode);
    assertEquals(3, s.store.valueTable[5]);
    assertTrue(s.store.enabledFlags[2]);
    assertTrue(s.introFlags.flagArray[1]);
    FlagSet flags = ((DataCard) s.background.store.pages[2]).flags;
    assertTrue(flags.tileFlags[1][2] && flags.lockFlags[3] && flags.seenFlags[4] && flags.eventFlags[5]);
    assertEquals(12345, s.progress.bestScores[3][1]);
    assertEquals(7, s.progress.modePlays[2]);
    assertEquals(4, s.progress.partPlays[0]);
    assertEquals(60000, s.progress.playTime);
    assertEquals("ABC", Engine.textOf(s.progress.buffer, 0, 3));
    assertEquals(2, s.background.keys[4]);
    assertEquals(99, s.background.hashes[4]);
    assertEquals(3, s.background.size);
    assertEquals(2, firstEntry(s).counter);
    assertEquals(1, firstEntry(s).index);
    assertEquals(7, s.background.store.pages[0].cursor);
    assertEquals(2, s.background.store.pages[1].selected);
  }

  @Test
  public void b_theNewerRecordIsReadAndADamagedOneIsIgnored() throws Exception {
    GameContext2 s = Phone.session().state;
    // Two saves go to the two records in turn.
    synchronized (Engine.paintLock) {
      s.progress.modePlays[0] = 1;
      // Each tick writes to the record the previous tick did not use, so 1 goes to one record and
      // 2 to the other.
      Phone.session().tick();
      s.progress.modePlays[0] = 2;
      Phone.session().tick();
    }
    String last = newest();
    s = restart();
    assertEquals("the newer record wins", 2, s.progress.modePlays[0]);
    assertEquals("the next save goes to the older one", last.equals("a1") ? "a12" : "a1",
        Engine.recordName(s.animator.buttons[0]));
    // A save damaged in the middle: the other record is whole and is read instead.
    RecordStore rs = RecordStore.openRecordStore(last, false);
    byte[] b = rs.getRecord(1);
    // Flips one bit in the middle of the newest record. That record is then not read; the older
    // one, with modePlays[0] = 1, is loaded instead, and it still holds language 14 from test a.
    b[b.length / 2] ^= 0x10;
    rs.setRecord(1, b, 0, b.length);
    rs.closeRecordStore();
    s = restart();
    assertEquals(1, s.progress.modePlays[0]);
    assertEquals(14, Engine.languageId());
  }
}
