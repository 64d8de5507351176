public class Dialog extends ActorBase
{
	public Dialog()
	{
		this((byte) 0);
	}

	/**
	 * originX picks both the palette entry and chunk 5 + originX, so it must be 0 or 1.
	 */
	public Dialog(byte originX)
	{
		this.originX = originX;
	}

	public void setup()
	{
		// nothing to do
	}

	public void loadResources()
	{
		super.loadResources();
		
		secondLayer = Engine.s(Engine.k(1179684), 2);
		mainSprite = Engine.n(Engine.k(1179684), 3);
		effectSprite = Engine.n(Engine.k(1179684), 4);
		
		// Only two palettes are loaded, matching the valid originX values.
		for (int i = 0; i < 2; i++)
			paletteCache[i] = Engine.a(Engine.k(1179684), 0 + i);
	}

	public final void onEnter()
	{
		Engine.a(paletteCache[originX], shapeState);
		
		// Both sprites meet at x = 88, with the main sprite ending exactly there.
		short x = (short) (88 - mainSprite.width);
		short y = (short) (secondSprite.posY + secondSprite.height);
		// When the third layer is taller, y is shifted so the main sprite is centred on it.
		if (thirdLayer.height > mainSprite.height)
			y = (short) (secondSprite.posY + secondSprite.height + thirdLayer.height / 2 - mainSprite.height / 2);

		int id = 5 + originX;
		DataChunk chunk = Engine.b(Engine.k(1179684), id);
		Engine.a(chunk, mainSprite);
		Engine.b(x, y, mainSprite);
		Engine.a(chunk, effectSprite);
		Engine.b((short) 88, y, effectSprite);
	}
}
