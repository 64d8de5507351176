/**
 * The three lane nodes.
 */
public class SlotSet
{
	/**
	 * Fixed at three entries, one per lane 0 to 2; elements start null.
	 */
	public RenderContext[] nodes = new RenderContext[3];
}
