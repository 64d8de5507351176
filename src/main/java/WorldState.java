/**
 * World state with 20 numbered slots, two PackedText piles and a stats Pool built with 20 and 5.
 */
public final class WorldState
{
  public PackedText inventory;
  public CameraState rightBuffer;
  public CameraState leftBuffer;
  public Pool stats;
  public PackedText discardPile;
  public SlotState[] slots;

  public WorldState()
  {
    SlotState[] slots = new SlotState[20];
    for (int i = 0; i < 20; i++)
      slots[i] = new SlotState();
    this.slots = slots;
    this.discardPile = new PackedText();
    this.inventory = new PackedText();
    this.stats = new Pool(20, 5);
    int k = 0;
    // Each slot stores its own index in the array.
    while(k < 20)
    {
      (this.slots[k]).slotIndex = k;
      k += 1;
    }
  }
}
