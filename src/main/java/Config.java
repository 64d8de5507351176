/**
 * One result, per player or per mode. For a career attempt (`detailed`) the goal types read
 * score (0), accuracy (1), best (2) and current (3); Engine.updateConfig clears it before an attempt.
 */
public class Config
{
	/**
	 * All fields start at 0 or false, and Engine.updateConfig puts every one back there.
	 */
	public boolean present;
	public int accuracy;
	public int progress;
	public int score;
	public int stars;
	public int best;
	public boolean detailed;
	public int current;
	/** The career goals of this result were credited (Engine.creditGoals runs once per attempt). */
	public boolean credited;
}
