/**
 * A PanelView adding nothing, made by Engine.make when a pack names it.
 */
public class DetailView
	extends PanelView
{
}
