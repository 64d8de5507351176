/**
 * A table of texts kept as bytes, read by Engine.getText(id, table) as ByteStringDecoders.
 * flags as ByteStringDecoder: 0 = UTF-16BE (two bytes a character), else one byte a character.
 */
public class TextRef
{
	/** The table getText(id, null) reads: the catalogue texts of the current language. */
	public static TextRef current;

	public byte flags;
	public byte[] bytes;
	public int[] offsets;
	public short[] lengths;

	public TextRef()
	{
		// An empty table: no texts and zero bytes.
		this(new String[0]);
	}

	/** A UTF-16BE table of the given texts (text id = index). */
	public TextRef(String[] texts)
	{
		int total = 0;
		for (int i = 0; i < texts.length; i++)
			total += texts[i] == null ? 0 : texts[i].length();
		bytes = new byte[total * 2];
		offsets = new int[texts.length];
		lengths = new short[texts.length];
		int pos = 0;
		for (int i = 0; i < texts.length; i++)
		{
			String s = texts[i] == null ? "" : texts[i];
			// Offsets are in bytes, so text i starts at twice the characters before it.
			offsets[i] = pos;
			lengths[i] = (short) s.length();
			for (int j = 0; j < s.length(); j++)
			{
				// High byte first, for example 'A' (0x0041) is stored as 0x00, 0x41.
				bytes[pos++] = (byte) (s.charAt(j) >> 8);
				bytes[pos++] = (byte) s.charAt(j);
			}
		}
	}
}
