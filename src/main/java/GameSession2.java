/**
 * The root widget and session: the focused widget, the chain of open layers and the held keys.
 */
public class GameSession2
	extends ClipGroup
{
	public Widget2 root;
	public LinkedUnit head;
	public byte mode;
	// 33 pending or held key slots, cleared on a screen change
	public int[] buffer = new int[33];
	public int bufferLength;
	public boolean paused;

	public boolean handleEvent(Widget2 from, int type, int param)
	{
		return false;
	}
}
