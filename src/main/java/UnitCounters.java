/**
 * Per-lane hint flags and counts for three lanes, plus a level and a phase.
 */
public final class UnitCounters extends ToggleBase {
  public int level;
  public boolean[] flags = new boolean[3];
  public int[] counts;
  public int phase;

  public UnitCounters() {
    counts = new int[3];
  }
}
