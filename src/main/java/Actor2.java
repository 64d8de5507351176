/**
 * A list row, button or soft-key widget.
 */
public class Actor2
	extends ClipGroup
{
	public short size;
	public int kind;
	public boolean attached;
	public boolean pressed;
	public boolean enabled;
	public Widget2 child;
}
