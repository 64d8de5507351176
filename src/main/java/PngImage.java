/**
 * An image resource.
 */
public class PngImage
{
	public short width, height;

	/**
	 * A plain image's payload is its size: width, then height, one stream int each.
	 */
	public void readData(Frame frame)
	{
		// Width comes before height in the stream. Swapping the reads swaps the size.
		width = Engine.readShort(frame);
		height = Engine.readShort(frame);
	}

	/**
	 * Pictures are blank placeholders: the pixel data is not kept.
	 */
	public void fill(byte[] data)
	{
	}
}
