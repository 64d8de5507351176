import javax.microedition.lcdui.Font;

/**
 * A bitmap font; info holds its metrics.
 * Here it wraps a phone font (font) drawn in color. A record whose font is null is an inline
 * picture of width x height (a blank placeholder).
 */
public class ActorRecord
{
	public Object info;
	public Font font;
	public int color = 0xFFFFFF;
	public short width, height;

	public ActorRecord()
	{
		this(Font.getDefaultFont(), 0xFFFFFF);
	}

	public ActorRecord(Font font, int color)
	{
		// data[2] is the top trim of the first line, 0 for phone fonts.
		MapData metrics = new MapData();
		metrics.data = new byte[3];
		info = metrics;
		this.font = font;
		this.color = color;
	}

	/**
	 * Pack payload, four ints: face, style, size (MIDP Font constants), colour 0xRRGGBB. A face of
	 * -1 makes an inline picture whose style and size are its width and height.
	 */
	public void load(Frame frame)
	{
		int face = Engine.readInt(frame.anim);
		int style = Engine.readInt(frame.anim);
		int size = Engine.readInt(frame.anim);
		color = Engine.readInt(frame.anim);
		// Any negative face makes a picture record. Without a font, charWidth and lineHeight use
		// width and height instead.
		if (face < 0)
		{
			font = null;
			// Only the low 16 bits of each stream int are kept.
			width = (short) style;
			height = (short) size;
		}
		else
			font = Font.getFont(face, style, size);
	}
}
