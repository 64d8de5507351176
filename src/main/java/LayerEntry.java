public final class LayerEntry {
  public Engine2 world;
  public Bank bank;
  public CursorState cursor;
  /**
   * Each layer gets its own fresh bank.
   */
  public LayerEntry(Engine2 world) {
    this.world = world;
    bank = new Bank();
  }
}
