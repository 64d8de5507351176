/**
 * Extends ClipGroup and adds no fields or methods of its own.
 */
public class RenderNode
	extends ClipGroup
{
}
