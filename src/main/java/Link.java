/**
 * A channel record of the career data, read from the stream in this order.
 */
public class Link
{
	public int kind, script, variant, category, limit, priority;
	public int height, group, points, order, icon, bonus, quota, attribute, extra;
	public int id, code, defaultValue;
	public int slotIndex, globalIndex;
}
