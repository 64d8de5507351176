/**
 * A sprite sheet.
 */
public class DataSource
{
	public DataChunk valueBuffer;
	/** Number of frames. */
	public int count;
}
