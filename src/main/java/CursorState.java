/**
 * Offset and index pair, with index starting at -1 rather than zero.
 */
public final class CursorState {
  public int offset;
  public int index;

  public CursorState() {
    index = -1;
  }
}
