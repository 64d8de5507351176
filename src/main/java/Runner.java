/**
 * The main loop and event queue.
 */
public class Runner
{
	/** Animated screen transitions are allowed. */
	public boolean ready;
	public boolean hidden;
	public boolean refreshRequested;

	public void resume()
	{
		hidden = false;
	}
}
