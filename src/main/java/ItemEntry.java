/**
 * Entry holding a new text built from the given position, registered with Core while it is being
 * constructed.
 */
public final class ItemEntry {
  public int[] path = null;
  public ArrayMember owner;
  public PackedText position;

  public ItemEntry(PackedText pos) {
    position = new PackedText(pos);
    Core.registerEntry(this);
  }
}
