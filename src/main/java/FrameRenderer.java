import javax.microedition.lcdui.Graphics;

/**
 * The screen render target: a Segment that draws through the canvas Graphics.
 */
public class FrameRenderer
	extends Segment
{
	public Graphics graphics;

	public FrameRenderer(int[] widths)
	{
		// widths holds {width, height, 0}. GameMIDlet overwrites widths[1] with the canvas height
		// right after this.
		super(widths);
	}

	/**
	 * Segment's abstract hook; no code calls it, and this target needs no extra layout.
	 */
	public void layout(short index_x0, short index_y0, short index_x1, short index_y1, boolean visited, int x, int y, int width, int height)
	{
	}
}
