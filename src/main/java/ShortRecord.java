/**
 * Short count paired with a short key array that starts null.
 */
public final class ShortRecord {
  public short count;
  public short[] keys = null;
}
