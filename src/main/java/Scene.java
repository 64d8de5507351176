/**
 * Extends PanelView and adds no fields or methods of its own.
 */
public class Scene
	extends PanelView
{
}
