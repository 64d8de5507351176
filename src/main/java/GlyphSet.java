/**
 * values.length is eight times the cell count. values is null until set.
 */
public class GlyphSet
{
	// eight per cell
	public short[] values;
}
