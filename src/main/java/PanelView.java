/**
 * A value panel shown beside a button: an item view and the screen that owns it.
 */
public class PanelView
	extends ClipGroup
{
	/**
	 * This stays null until set.
	 */
	public ResourceSlot itemView;
	// the owning screen (the containing group stays Widget2.owner)
	public BaseState owner;
}
