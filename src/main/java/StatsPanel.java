public final class StatsPanel extends Track
{
  public StatsPanel(ResourceHolder holder, int i, int kind)
  {
    super(holder, i, kind);
  }

  public final int nextValue()
  {
    int first = slots[0];
    return first + slots[1];
  }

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

  public final int scaleOf(int i)
  {
    return Engine.scaleValue(i);
  }
}
