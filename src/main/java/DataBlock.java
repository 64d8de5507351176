/**
 * Wraps one byte array, which stays null until something assigns it.
 */
public final
class DataBlock
{
	public byte[] data;

	public DataBlock()
	{}
}
