/**
 * A list or group widget: its rows, two scroll arrows and the scrolled body.
 */
public class ItemGroup
	extends ClipGroup
{
	public int count;
	public Object[] items;
	public boolean horizontal;
	public Actor2 first, second;
	public ClipGroup parent2;
	public int cursor;
}
