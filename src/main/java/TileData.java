/**
 * The "more games" grid: count rows; rawBytes[r] is 0 for a plain row, 1 for a group row.
 * tileRow holds six blocks of count texts and tileImages two blocks of count images.
 */
public class TileData
{
	/**
	 * Row count; the text and image arrays hold whole blocks of this many entries.
	 */
	public int count;
	public byte[] rawBytes;
	public PackedText[] tileRow;
	public PngImage[] tileImages;
	public short[] tileWidths, frameHeights;
	public int[] frameIndex;
	public PngImage[][] frameImages;
	public PackedText[][] frameNames, tileNames;
}
