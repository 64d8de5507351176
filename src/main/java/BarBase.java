/**
 * A note or bar record: its lane code, its time, and the time it lasts until.
 */
public class BarBase
{
	public int code;
	public int time;
	public int maxProgress;
}
