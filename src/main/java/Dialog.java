/**
 * Actor that places its main and effect sprites using resource 1179684, with originX choosing both
 * the palette table and the data chunk drawn into them.
 */
public class Dialog extends ActorBase
{
	public Dialog()
	{
		this((byte) 0);
	}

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
		
		secondLayer = Engine.clipAt(Engine.resource(1179684), 2);
		mainSprite = Engine.findCell(Engine.resource(1179684), 3);
		effectSprite = Engine.findCell(Engine.resource(1179684), 4);
		
		// Only entries 0 and 1 are filled here, and initialize indexes this cache with originX.
		for (int i = 0; i < 2; i++)
			paletteCache[i] = Engine.findTable(Engine.resource(1179684), 0 + i);
	}

	public final void initialize()
	{
		Engine.setOffsets(paletteCache[originX], shapeState);
		
		// The main sprite ends at x = 88, where the effect sprite starts; a width of 30 gives x =
		// 58.
		short x = (short) (88 - mainSprite.width);
		short y = (short) (secondSprite.posY + secondSprite.height);
		// When thirdLayer is taller, the main sprite is centred on it: a layer height of 40 and a
		// sprite height of 20 add 10 to y.
		if (thirdLayer.height > mainSprite.height)
			y = (short) (secondSprite.posY + secondSprite.height + thirdLayer.height / 2 - mainSprite.height / 2);

		// originX 0 or 1 picks chunk 5 or 6, which fills both sprites.
		int id = 5 + originX;
		DataChunk chunk = Engine.chunkAt(Engine.resource(1179684), id);
		Engine.setImage(chunk, mainSprite);
		Engine.setPosition(x, y, mainSprite);
		Engine.setImage(chunk, effectSprite);
		Engine.setPosition((short) 88, y, effectSprite);
	}
}
