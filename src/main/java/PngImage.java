/**
 * An image resource.
 */
public class PngImage
{
	public short width, height;

	public void readData(Frame frame)
	{
		throw new RuntimeException("unwritten");
	}

	public void fill(byte[] data)
	{
		throw new RuntimeException("unwritten");
	}
}
