/**
 * Fixed list of 20 actors, starting empty; ids are issued from 1.
 */
public final class ActorList {
  public int first, nextId;
  public ActorBase[] items = null;
  public int size;

  public ActorList() {
    this(20);
  }

  private ActorList(int capacity) {
    items = new ActorBase[capacity];
    nextId = 1;
    for (int i = 0; i < items.length; ++i)
      items[i] = null;
  }
}
