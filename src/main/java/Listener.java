/**
 * The base of everything ticked per frame: timelines, widgets, scenes and screens' helpers.
 */
public class Listener
{
	/**
	 * The default is empty, so something ticked without its own onMove does nothing.
	 */
	public void onMove(int time, int delta)
	{
	}

	/**
	 * Reads (read true) or writes (read false) the animated property code through the channel.
	 * Codes no class handles end here.
	 */
	public void onChange(int code, boolean read, FrameCounter holder)
	{
	}

	/**
	 * enter, exit and release are empty hooks. Subclasses override only those they need.
	 */
	public void enter()
	{
	}

	public void exit()
	{
	}

	public void release()
	{
	}
}
