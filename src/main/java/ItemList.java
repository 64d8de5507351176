import java.util.Vector;

public final class ItemList
{
	public Vector items;

	/**
	 *	Constructs a new item list with default capacity.
	 */
	public ItemList()
	{
		// Starts with room for 20; the Vector grows past that as needed.
		this(20);
	}
	
	/**
	 *	Constructs a new item list with specified capacity.
	 *	@param	capacity	list capacity
	 */
	private ItemList(int capacity)
	{
		items = new Vector(capacity);
	}
}
