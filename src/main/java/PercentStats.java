/**
 * Track of length 4 whose value at i is the sum of the first three slots as a percentage of i. For
 * example, slots summing to 30 with i = 60 give 50; i must be nonzero.
 */
public final class PercentStats extends Track {
  public PercentStats(ResourceHolder res, int id, int length) {
    super(res, id, length);
  }
  @Override
  public int getLength() { return 4; }
  @Override
  public int getOffset() { return Core.scoreTable[3][id]; }
  @Override
  public int valueAt(int i) {
    return (nextValue() * 100) / i;
  }
  @Override
  public int nextValue() { return slots[0] + slots[2] + slots[1]; }
  @Override
  public int scaleOf(int i) { return Core.scaleScore(i); }
}
