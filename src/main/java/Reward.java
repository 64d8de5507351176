/**
 * Pairs two public ints, value and time, both set by the constructor.
 */
public class Reward
{
	public int value, time;

	public Reward(int value, int time)
	{
		this.value = value;
		this.time = time;
	}
}
