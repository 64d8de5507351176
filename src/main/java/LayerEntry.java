/**
 * Binds a game context to a new, empty item bank; the cursor is left unset.
 */
public final class LayerEntry {
  public GameContext world;
  public ItemList bank;
  public CursorState cursor;
  public LayerEntry(GameContext world) {
    this.world = world;
    bank = new ItemList();
  }
}
