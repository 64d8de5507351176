/**
 * Pool of twenty slots that start empty, with IDs counted from one.
 */
public final class EntryPool {
  public PoolEntry[] slots = null;
  public int used;
  public int head;
  public int nextId = 1;

  public EntryPool() {
    this(20);
  }

  private EntryPool(int capacity) {
    slots = new PoolEntry[capacity];
    for (int i = 0; i < slots.length; ++i)
      slots[i] = null;
  }
}
