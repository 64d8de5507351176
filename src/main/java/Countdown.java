/**
 * The screen base of SaveLoader and Tile: a start-up screen shown for a given time, after which
 * it hands on to the next start-up screen (command -72).
 */
public class Countdown
	extends BaseState
{
	/** Milliseconds left before the screen hands on. */
	public int remaining;

	public Countdown(int slotId, int cameraId, int duration)
	{
		super(slotId, cameraId);
		remaining = duration;
	}

	public void refresh()
	{
		super.refresh();
		Engine.play(dialogBox);
	}

	public void onFrame(int time, int delta)
	{
		// Time runs only in mode 5. Once remaining reaches 0 it never counts again, so
		// isLocked(-72) runs once.
		if (remaining > 0 && mode == 5)
		{
			remaining -= delta;
			if (remaining <= 0)
				isLocked(-72);
		}
	}

	public void releaseAll()
	{
		Engine.stop(dialogBox);
		super.releaseAll();
	}
}
