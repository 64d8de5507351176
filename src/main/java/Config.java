/**
 * One result, per player or per mode.
 */
public class Config
{
	public boolean present;
	public int accuracy;
	public int progress;
	public int score;
	public int stars;
	public int best;
	public boolean detailed;
	public int current;
}
