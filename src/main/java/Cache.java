/**
 * Holds a ViewSlots store, a GameContext profile, and twenty zeroed key bytes and hash ints with a
 * size count.
 */
public final class Cache {
  public ViewSlots store;

  public byte[] keys = new byte[20];

  public int[] hashes = new int[20];

  public int size;

  public GameContext profile = new GameContext();

  public Cache() {
    store = new ViewSlots();
    for (int i = 0; i < 20; i++) {
      keys[i] = 0;
      hashes[i] = 0;
    }
  }
}
