/**
 * A sprite sheet.
 */
public class DataSource
{
	/**
	 * Null for a sheet without a picture; drawFrame then draws frames 1-3 itself.
	 */
	public DataChunk image;
	/** Number of frames. */
	public int count;
}
