/**
 * A repeating interval timer; onTick runs when an interval ends.
 */
public class Timer
	extends Listener
{
	public EventListener listener;
	public boolean repeat, active;
	public int interval, delay, remaining;
	public int state;

	public void onMove(int time, int delta)
	{
		throw new RuntimeException("unwritten");
	}

	public void onTick()
	{
	}
}
