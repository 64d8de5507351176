/**
 * An image widget: one image (or sprite frame) placed in the widget's box.
 */
public class Cell
	extends Widget2
{
	public int anchor;
	public int transform;
	public short offsetX, offsetY;
	public Object cache;
	public int anchorX;
	public int weight;
	public int mode;

	public void load(Frame frame)
	{
		throw new RuntimeException("unwritten");
	}

	public void draw(Segment segment)
	{
		throw new RuntimeException("unwritten");
	}

	public void render(Segment segment)
	{
		draw(segment);
	}

	/**
	 * Animated properties reach a cell through onChange; the keyed ones are handled in serialize.
	 */
	public void onChange(int code, boolean read, FrameCounter holder)
	{
		serialize(code, read, holder);
	}

	public void serialize(int key, boolean loading, FrameCounter holder)
	{
		super.onChange(key, loading, holder);
	}
}
