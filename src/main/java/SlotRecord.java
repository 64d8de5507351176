/**
 * Groups a header drawable, a clip group and nine bounds values.
 */
public final class SlotRecord {
  public TileDrawable header;

  public ClipGroup group;

  public short[] bounds;

  public SlotRecord() {
    bounds = new short[9];
  }
}
