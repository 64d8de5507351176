/**
 * Holds two public ints, size and step, both set from the constructor arguments.
 */
public class Pool
{
	public int size, step;

	public Pool(int size, int step)
	{
		this.size = size;
		this.step = step;
	}
}
