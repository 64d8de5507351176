/**
 * The career data built once from the data stream: cursors (store), layers (canvas) and the
 * reachable total (level).
 */
public class GameContext
{
	public boolean dirty;
	/**
	 * Both lists are created with the context, so they start non-null.
	 */
	public ListHolder store = new ListHolder();
	public ListHolder canvas = new ListHolder();
	public int level;
}
