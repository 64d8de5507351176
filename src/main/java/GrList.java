import java.util.Vector;

/**
 * The queue of a pending popup.
 */
public class GrList
{
	/**
	 * This count is kept by hand, so each change to models must update it too.
	 */
	public int size;
	// queued popups (ActorBase), oldest first; size is their count
	public Vector models = new Vector();
}
