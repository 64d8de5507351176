/**
 * The screen base of SaveLoader and Tile: a start-up screen shown for a given time, after which
 * it hands on to the next start-up screen (command -72).
 */
public class Countdown
	extends BaseState
{
	/** Milliseconds left before the screen hands on. */
	public int remaining;

	public Countdown(int a, int b, int c)
	{
		super(a, b);
		remaining = c;
	}

	public void refresh()
	{
		super.refresh();
		Engine.play((Listener) dialogBox);
	}

	public void onResize(int width, int dt)
	{
		if (remaining > 0 && mode == 5)
		{
			remaining -= dt;
			if (remaining <= 0)
				isLocked(-72);
		}
	}

	public void releaseAll()
	{
		Engine.stop((Listener) dialogBox);
		super.releaseAll();
	}
}
