/**
 * Wraps a Vector2 source with a count and a dirty flag, both starting cleared.
 */
public final class Entry {
  public Vector2 source;

  public int count;

  public boolean dirty;

  public Entry(Vector2 source) {
    this.source = source;
    count = 0;
    dirty = false;
  }
}
