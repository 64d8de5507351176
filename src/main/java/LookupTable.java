/**
 * A fixed table, height 2 and width 11, with five column values copied into columns.
 */
public final class LookupTable
{
  public int ticks;
  public short height;
  public short[] columns = null;
  public short width;

  public LookupTable()
  {
    this.height = (short)2;
    this.width = (short)11;
    short[] values = new short[5];
    values[0] = (short)9;
    values[1] = (short)11;
    values[2] = (short)12;
    values[3] = (short)14;
    values[4] = (short)19;
    this.columns = new short[5];
    int i = 0;
    while(i < 5)
    {
      this.columns[i] = values[i];
      i += 1;
    }
  }
}
