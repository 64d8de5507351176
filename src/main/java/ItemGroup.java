/**
 * A list or group widget: its rows, two scroll arrows and the scrolled body.
 * Items live in the body (the group itself when it is null), whose offset is the scroll.
 */
public class ItemGroup
	extends ClipGroup
{
	public int count;
	public Object[] items;
	public boolean horizontal;
	public Actor2 first, second;
	public ClipGroup body;
	public int cursor;
	/** Group flags set by Engine.configureGroup (8 on BattleScreen's category lists). */
	public int flags;

	/**
	 * Reads the ClipGroup data, then byte horizontal, short item count and each item as object(67);
	 * the items go into the body.
	 */
	public void load(Frame frame)
	{
		super.load(frame);
		// A group with parts of its own keeps them as the screens do: part 0 the scrolled body,
		// part 1 a bar holding the two arrows (first: more to come, second: more before).
		Widget2 body = firstChild, bar = body == null ? null : body.parent;
		// A nested list or a button as part 0 is not taken as the body.
		if (body instanceof ClipGroup && !(body instanceof ItemGroup) && !(body instanceof Actor2))
			this.body = (ClipGroup) body;
		// The arrows are taken only when the bar holds two Actor2s in a row. Otherwise first and
		// second stay null.
		if (bar instanceof ClipGroup && ((ClipGroup) bar).firstChild instanceof Actor2
				&& ((ClipGroup) bar).firstChild.parent instanceof Actor2)
		{
			first = (Actor2) ((ClipGroup) bar).firstChild;
			second = (Actor2) first.parent;
		}
		// These fields follow the ClipGroup data, so super.load must run first.
		horizontal = Engine.readByte(frame.anim) != 0;
		int n = Engine.readShort(frame);
		// The capacity is set before the items go in, so all n fit. n 0 leaves the group empty.
		Engine.setCapacity(n, this);
		for (int i = 0; i < n; i++)
			Engine.putItem((Widget2) Engine.loadResource((byte) 67, true, false, frame), i, this);
	}

	/**
	 * Keys: up/down (left/right when horizontal) move a list's selection or scroll a plain group;
	 * confirm (13) and select (5) reach a list's selected row when the focus is the list itself;
	 * other keys go to a row whose layer is that key (ListMenu.canHandle).
	 */
	public boolean canAccept(Widget2 target, int code, int layer)
	{
		// Only codes -121 to -119 are taken. Any other code is refused.
		if (code < -121 || code > -119)
			return false;
		int back = horizontal ? 3 : 1;
		// Vertically, layer 1 gives -1 and layer 2 gives +1. Horizontally, layers 3 and 4 do the
		// same.
		int dir = layer == back ? -1 : layer == back + 1 ? 1 : 0;
		// Code -121 never moves the selection.
		if (dir != 0)
			return code != -121 && Engine.moveInGroup(dir, this);
		if ((layer == 13 || layer == 5) && this instanceof ListMenu)
		{
			Widget2 row = Engine.item(((ListMenu) this).selected, this);
			// An event that comes from inside the row is not sent back to it, which would loop.
			if (row != null && !Engine.isWithin(target, row) && row.canAccept(target, code, layer))
				return true;
		}
		// Code -119 never reaches canHandle.
		return code != -119 && canHandle(code, layer);
	}

	/** A row on this key's layer takes the key (ListMenu answers). */
	public boolean canHandle(int code, int layer)
	{
		return false;
	}

	/**
	 * Shows the arrows while there is more to see: first forward, second back (a scrolled text counts
	 * lines; ListMenu follows its selection instead).
	 */
	public void updateIndicators()
	{
		TileDrawable text = Engine.scrolledText(this);
		int pos = text != null ? text.firstLine : Engine.scrollPos(this);
		int max = text != null ? Engine.lastStartLine(text, this) : Engine.scrollMax(this);
		// With max 0 both arrows are hidden. first shows while pos is below max, second once pos
		// is past 0.
		Engine.setVisible(pos < max, (Widget2) first);
		Engine.setVisible(pos > 0, (Widget2) second);
	}
}
