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
	/** The picture shown: a DataChunk or a PngImage (set by Engine.setImage), or null. */
	public Object image;

	/**
	 * Cell data: the widget data Engine.loadWidget reads (x, y, width, height, visible), then
	 * anchor, transform, offsetX and offsetY, one stream int each.
	 */
	public void load(Frame frame)
	{
		// The same five values loadWidget reads, in the same order, then the cell's own four.
		posX = Engine.readShort(frame);
		posY = Engine.readShort(frame);
		width = Engine.readShort(frame);
		height = Engine.readShort(frame);
		visible = Engine.readByte(frame.anim) != 0;
		anchor = Engine.readInt(frame.anim);
		// anchorX starts equal to anchor; setAnchor keeps both in step.
		anchorX = anchor;
		transform = Engine.readInt(frame.anim);
		offsetX = Engine.readShort(frame);
		offsetY = Engine.readShort(frame);
	}

	/**
	 * Pictures are blank placeholders, so a chunk draws nothing; the call is kept for a real one.
	 */
	public void draw(Segment segment)
	{
		if (image instanceof DataChunk)
			Engine.drawChunk((DataChunk) image, posX, posY, (short) 0, (short) 0, width, height, false, false, segment);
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
		// Routed through serialize, so a subclass overriding serialize also sees animated
		// properties.
		serialize(code, read, holder);
	}

	public void serialize(int key, boolean loading, FrameCounter holder)
	{
		// Calls Widget2's onChange directly; this class's own onChange would loop back here.
		super.onChange(key, loading, holder);
	}
}
