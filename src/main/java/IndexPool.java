/**
 * Holds one public int size, which the constructor sets from its argument.
 */
public class IndexPool
{
	public int size;

	public IndexPool(int size)
	{
		this.size = size;
	}
}
