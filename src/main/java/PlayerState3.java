/**
 * Plain holder for player display state: text arrays, decoders and short tables. The constructor
 * allocates only extras and sprites, each with eleven entries. Every other field it sets becomes
 * null or zero. timer and level start at zero and originX and originY at -1 through their
 * initializers.
 */
public final class PlayerState3
{
	public short[] extras;
	public ByteStringDecoder sprite;

	public String[] entries;
	public String caption;
	public String title;
	public int timer = 0;
	public int level = 0;
	public int count;
	public int index;
	public int phase;

	public short originX = -1, originY = -1;
	public ByteStringDecoder shadow = null;
	public ByteStringDecoder overlay = null;
	public short[][] buffer;
	public short[][] mask;
	public short[][] grid;
	
	public String[][] tableNames;
	public short[] tableValues;
	
	public int[] scores;
	public short[] flags = null;

	public String[] labels;
	public String[] options;
	public String[] captions;

	public short[] frames;
	public ByteStringDecoder cursor;
	public ByteStringDecoder[] icons;
	public ByteStringDecoder[] sprites;
	public String[] names = null;

	public short[] offsets = null;

	public PlayerState3()
	{
		tableValues = null;
		scores = null;
		options = null;
		entries = null;
		extras = new short[11];
		sprites = new ByteStringDecoder[11];
		index = 0;
		title = null;
		caption = null;
		sprite = null;
		count = 0;
		grid = null;
		mask = null;
		frames = null;
		buffer = null;
		tableNames = null;
		icons = null;
		cursor = null;
		phase = 0;
		labels = null;
		captions = null;
	}
}
