/**
 * A channel record of the career data (one career entry), read from the stream in this order:
 * kind = play mode (0-2), script = level-name code (text 222 + code), variant = score column (0-3),
 * category = currency of the price (1 B, 2 S, 3 G; 0 free), limit = price in medals of that
 * currency, priority = default song (0-19); then three goals (type, target, reward) = (height,
 * group, points), (order, icon, bonus), (quota, attribute, extra). Engine.reloadLayer sets
 * id = globalIndex, code = script and defaultValue = priority.
 */
public class Link
{
	/**
	 * These are the stream fields, declared in their read order.
	 */
	public int kind, script, variant, category, limit, priority;
	public int height, group, points, order, icon, bonus, quota, attribute, extra;
	public int id, code, defaultValue;
	/**
	 * These are not among the stream fields listed above.
	 */
	public int slotIndex, globalIndex;
}
