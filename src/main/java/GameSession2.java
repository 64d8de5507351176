/**
 * The root widget and session: the focused widget, the chain of open layers and the held keys.
 */
public class GameSession2
	extends ClipGroup
{
	/** The focused widget: key events start here and bubble to its owners. */
	public Widget2 root;
	public LinkedUnit head;
	public byte mode;
	// 33 pending or held key slots, cleared on a screen change: slot k = ms logical key k is held + 1
	public int[] buffer = new int[33];
	public int bufferLength;
	public boolean paused;

	/** The session is the app object's from the start, so what its constructor builds can reach it. */
	public GameSession2()
	{
		// The assignment runs before any subclass constructor body, so objects built there already
		// find the session.
		Engine.app.session = this;
	}

	public boolean handleEvent(Widget2 from, int type, int param)
	{
		// The base session handles nothing. Returning false ends an unhandled event at the top.
		return false;
	}

	/** Events that reach the top of the tree go to the session's own handler. */
	public boolean canAccept(Widget2 target, int code, int layer)
	{
		return handleEvent(target, code, layer);
	}
}
