/**
 * A keyframe channel: it animates one property (delay holds the property code) of the target next.
 * buffer[0..3] hold the values, [4..7] the current or base values and [8..] the saved base.
 */
public class FrameCounter
	extends Listener
{
	public int[] buffer = new int[12];
	public int mode;
	public Listener next;
	public int delay;
	public int flag;
	public int base;
	public int count;
	public int state;
}
