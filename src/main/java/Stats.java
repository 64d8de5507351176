/**
 * Play statistics of the lane unit.
 */
public class Stats
{
	/**
	 * The current combo; maxCombo is kept separately as the run's best.
	 */
	public int combo;
	// best combo of the run
	public int maxCombo;
	// how often each statistic was counted, by id (0/1 hit quality, 3 press without note, 7 miss)
	public int[] counts = new int[8];
}
