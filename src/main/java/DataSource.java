/**
 * A sprite sheet.
 */
public class DataSource
{
	public DataChunk valueBuffer;
}
