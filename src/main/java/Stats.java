/**
 * Play statistics of the lane unit.
 */
public class Stats
{
	public int combo;
}
