/**
 * A track event on a lane (a note): bar is its bar record, index its time, and drawX and
 * drawY the draw position.
 */
public class Actor3
{
	public GaugeBar bar;
	public int state;
	public int index;
	public boolean active;
	public int drawX, drawY;
	public int startTime, endTime;

	/**
	 * The group argument is not kept. state starts at 0, the unjudged state that advanceSession
	 * and spawn wait on.
	 */
	public Actor3(GaugeBar bar, int index, boolean active, ClipGroup group)
	{
		this.bar = bar;
		this.index = index;
		this.active = active;
	}

	public int kindOf()
	{
		return 0;
	}

	public void moveTo(int time, int holdTime)
	{
	}

	public boolean accept(int key)
	{
		return false;
	}

	public void drawWith(Segment segment)
	{
	}

	public boolean canStop(int key)
	{
		return true;
	}

	public boolean isDone()
	{
		return false;
	}

	public boolean isBusy()
	{
		return true;
	}

	public void finish(int time)
	{
	}

	public void reset()
	{
	}

	public void update()
	{
	}

	public void release()
	{
	}
}
