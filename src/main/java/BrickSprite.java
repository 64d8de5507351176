public final class BrickSprite extends ClipGroup
{
	public boolean visible2;

	public short tileX;
	public short tileY;
	public short tileW;
	public short tileH;
	public short[] leftSprites;
	public short[] rightSprites = new short[3];
	
	public final void render(Segment seg)
	{
		if(visible2)
		{
			short x = tileX;
			short y = tileY;
			short w = tileW;
			short h = tileH;

			boolean fullIntensity = tileH > 93;
			if(!fullIntensity)
			{
				Engine.drawPalette((short) (x - 2), y, (short) (w - 2), h, leftSprites, seg);
				Engine.drawPalette((short) (x + 1), y, (short) (w + 1), h, leftSprites, seg);

				Engine.drawPalette((short) (x - 1), y, (short) (w - 1), h, rightSprites, seg);
				Engine.drawPalette(x, y, w, h, rightSprites, seg);
			}
		}
	}
	
	public BrickSprite() 
	{
		leftSprites = new short[3];
	}
}
