/**
 * The popup/menu overlay manager; target is what the open menu works on.
 */
public class MenuOverlay2
{
	/**
	 * The target is an Object, so readers cast it to the kind they expect.
	 */
	public Object target;
}
