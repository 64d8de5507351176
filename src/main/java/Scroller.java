/**
 * A timer that swings back and forth. Every constructor chains into the six-argument one, which
 * stores length, period and amplitude, adds a new listener and sets repeat and active. Values left
 * out default to 0. Each time Engine reports an end or a start, the timer restarts with delay set
 * to minus or plus amplitude.
 */
public final
class Scroller extends Timer
{
	public int amplitude, period, length;
	public short phase;

	public Scroller()
	{
		this(true);
	}

	private Scroller(boolean repeat, boolean active, int length, int period, int amplitude, int extra)
	{
		this.length = length;
		this.period = period;
		this.amplitude = amplitude;
		listener = new EventListener();
		this.repeat = repeat;
		this.active = active;
	}

	private Scroller(boolean repeat, boolean active, int length)
	{
		this(repeat, active, length, 0);
	}

	private Scroller(boolean repeat, boolean active, int length, int period)
	{
		this(repeat, active, length, period, 0);
	}

	public Scroller(boolean repeat, boolean active, int length, int period, int amplitude)
	{
		this(repeat, active, length, period, amplitude, 0);
	}

	private Scroller(boolean repeat)
	{
		this(repeat, false);
	}

	private Scroller(boolean repeat, boolean active)
	{
		this(repeat, active, 0);
	}

	public final void onTick()
	{
		// The end check runs first and returns, so when both end and start hold, the reverse
		// branch wins. Both branches set interval to period, remaining to length and state to 1
		// before playing.
		if(Engine.atEnd(this))
		{
			interval = period;
			delay = -amplitude;
			int waitTime = length;
			state = 1;
			remaining = waitTime;
			Engine.play(this);
			return;
		}
		if(Engine.atStart(this))
		{
			interval = period;
			delay = amplitude;
			int waitTime = length;
			state = 1;
			remaining = waitTime;
			Engine.play(this);
		}
	}
}
