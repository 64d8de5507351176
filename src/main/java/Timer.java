/**
 * A repeating interval timer; onTick runs when an interval ends.
 * State 1 waits out `remaining` ms; state 2 then moves the content of `group` by `delay` px every
 * `interval` ms until an end is reached, when the timer leaves the tick list and onTick runs.
 */
public class Timer
	extends Listener
{
	public EventListener listener;
	public boolean repeat, active;
	public int interval, delay, remaining;
	public int state;
	/** The clipping group whose content is scrolled (Engine.attachScroller); null when detached. */
	public ClipGroup group;

	public void onMove(int time, int delta)
	{
		// State 0 is idle: elapsed time is not counted, so nothing is caught up later.
		if (state == 0)
			return;
		remaining -= delta;
		// A long frame can end several intervals. For example, remaining 50, delta 250 and
		// interval 100 run three steps.
		while (remaining <= 0)
		{
			// The first expiry only ends the wait; scrolling begins one interval later.
			if (state == 1)
				state = 2;
			else if (step())
			{
				// State is cleared and the timer stopped before onTick, so onTick sees it idle.
				state = 0;
				Engine.stop(this);
				onTick();
				return;
			}
			// An interval of 0 or less counts as 1 ms, so the loop always ends.
			remaining += (interval > 0) ? interval : 1;
		}
	}

	public void onTick()
	{
	}

	/** Left edge of the content (the smallest child x), or 0 without children. */
	public int contentLeft()
	{
		Widget2 c = (group == null) ? null : group.firstChild;
		int lo = (c == null) ? 0 : c.posX;
		for (; c != null; c = c.parent)
			if (c.posX < lo)
				lo = c.posX;
		return lo;
	}

	/** Right edge of the content (the largest child x + width), or 0 without children. */
	public int contentRight()
	{
		Widget2 c = (group == null) ? null : group.firstChild;
		int hi = (c == null) ? 0 : c.posX + c.width;
		for (; c != null; c = c.parent)
			if (c.posX + c.width > hi)
				hi = c.posX + c.width;
		return hi;
	}

	/** The content is wider than the group. */
	public boolean overflows()
	{
		return group != null && contentRight() - contentLeft() > group.width;
	}

	/** Smallest scroll offset: the content's left edge, or 0 when that is inside the group. */
	public int startOffset()
	{
		int lo = contentLeft();
		return (lo < 0) ? lo : 0;
	}

	/** Largest scroll offset: the one that shows the content's right edge. */
	public int endOffset()
	{
		// For example, content right edge 300 in a 240-wide group gives 60.
		return contentRight() - group.width;
	}

	/**
	 * Moves the group's offset by delay, kept between the two ends; true when an end is reached
	 * (always true when nothing has to scroll).
	 */
	public boolean step()
	{
		ClipGroup g = group;
		if (g == null)
			return true;
		// Content that fits snaps back to offset 0 and counts as having reached an end.
		if (!overflows())
		{
			if (g.offsetX != 0)
			{
				g.offsetX = 0;
				Engine.invalidate(g);
			}
			return true;
		}
		int lo = startOffset(), hi = endOffset();
		// For example, offset 50, delay 20 and hi 60 clamp x to 60, which reports an end.
		int x = g.offsetX + delay;
		if (x > hi)
			x = hi;
		if (x < lo)
			x = lo;
		if (x != g.offsetX)
		{
			g.offsetX = (short) x;
			Engine.invalidate(g);
		}
		// A delay of 0 reports an end at once, so the timer stops on its first step.
		return (delay > 0) ? x >= hi : (delay < 0 ? x <= lo : true);
	}
}
