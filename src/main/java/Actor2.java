/**
 * A list row, button or soft-key widget.
 */
public class Actor2
	extends ClipGroup
{
	public short command;
	public int kind;
	/** Usable (ListMenu skips rows that are not); new rows are. */
	public boolean attached = true;
	/** Lit: the list's selection, or a button held down. */
	public boolean pressed;
	public boolean enabled;
	public Widget2 child;

	/**
	 * Reads the ClipGroup data, then short size (the command), byte kind and byte target: the index
	 * of the child that gets the focus with the row (a text field), -1 for none.
	 */
	public void load(Frame frame)
	{
		super.load(frame);
		command = Engine.readShort(frame);
		kind = Engine.readByte(frame.anim);
		int target = Engine.readByte(frame.anim);
		child = null;
		// Walks the sibling chain (parent is the next sibling) while counting target down. A
		// target of -1, or one past the last child, leaves child null.
		for (Widget2 c = firstChild; c != null && target >= 0; c = c.parent, target--)
			if (target == 0)
				child = c;
	}

	/** The widget this row leads to (its child's target), or the row itself. */
	public Widget2 getTarget()
	{
		return child != null && child != this ? child.getTarget() : this;
	}

	/**
	 * Confirm (13) and select (5) press and release the row; the release activates it (-125). Other
	 * keys go on to a list the row leads to outside itself (HomeScreen's buttons), the row keeping
	 * the focus.
	 */
	public boolean canAccept(Widget2 target, int type, int key)
	{
		// -121 is release, -120 press and -119 repeat. Any other type or key, or a hidden or
		// unusable row, falls to the branch below.
		if ((key != 13 && key != 5) || type < -121 || type > -119 || !visible || !attached)
		{
			if (type < -121 || type > -119 || !(child instanceof ItemGroup) || Engine.isWithin(child, this)
				|| !child.canAccept(target, type, key))
				return false;
			Engine.setFocus(this, Engine.app.session);
			return true;
		}
		// A repeat is taken without effect. A press lights the row, and a release lets it go,
		// which activates it.
		if (type != -119)
			Engine.setPressed(type == -120, this);
		return true;
	}

	/** A lit row draws a bar behind its parts. */
	public void render(Segment seg)
	{
		if (pressed)
			Engine.drawShape(posX, posY, width, height, true, (short) 40, (short) 72, (short) 144, seg);
		super.render(seg);
	}
}
