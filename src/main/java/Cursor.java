/**
 * An iterator over an ObjectPool; cursor -1 is before the first item.
 */
public class Cursor
{
	public ObjectPool target;
	public int cursor;

	public Cursor(ObjectPool target)
	{
		this.target = target;
		// At -1, the first next() returns items[count + 1], the first taken item.
		this.cursor = -1;
	}
}
