/**
 * A four-part score track: its value is the sum of the first two slots, shown as a percent of a
 * total and offset by the score table row 2 entry for its id.
 */
public final class StatsPanel extends Track
{
  public StatsPanel(ResourceHolder holder, int id, int length)
  {
    super(holder, id, length);
  }

  public final int nextValue()
  {
    return slots[0] + slots[1];
  }

  /**
   * Integer percent: slots 3 and 4 with total 20 give 700 / 20 = 35; a total of 0 throws
   * ArithmeticException.
   */
  public final int valueAt(int total)
  {
    int value = nextValue();
    value *= 100;
    return value / total;
  }

  public final int getLength()
  {
    return 4;
  }

  public final int getOffset()
  {
    return Engine.scoreTable[2][this.id];
  }

  public final int scaleOf(int value)
  {
    return Engine.scaleScore(value);
  }
}
