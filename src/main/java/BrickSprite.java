/**
 * Draws a tile only when shown is set and tileH is at most 93: two passes with outerColors at
 * horizontal offsets -2 and +1, then two with innerColors at -1 and 0, all into the given segment.
 */
public final class BrickSprite extends ClipGroup
{
	public boolean shown;

	public short tileX;
	public short tileY;
	public short tileW;
	public short tileH;
	public short[] outerColors;
	public short[] innerColors = new short[3];
	
	public final void render(Segment seg)
	{
		if(shown)
		{
			short x = tileX;
			short y = tileY;
			short w = tileW;
			short h = tileH;

			boolean fullIntensity = tileH > 93;
			if(!fullIntensity)
			{
				// Each pass shifts x and w by the same amount, so every band keeps the same right
				// edge offset.
				Engine.drawPalette((short) (x - 2), y, (short) (w - 2), h, outerColors, seg);
				Engine.drawPalette((short) (x + 1), y, (short) (w + 1), h, outerColors, seg);

				Engine.drawPalette((short) (x - 1), y, (short) (w - 1), h, innerColors, seg);
				Engine.drawPalette(x, y, w, h, innerColors, seg);
			}
		}
	}
	
	public BrickSprite() 
	{
		outerColors = new short[3];
	}
}
