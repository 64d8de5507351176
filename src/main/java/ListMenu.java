/**
 * Vertical item group whose selection steps through items, with wrapMode bits choosing skipping of
 * items whose attached flag is false (1), wrap-around (2) and the second setup argument on drop
 * (4). moveSelection either stores the computed index or hands it to Engine.setup. canHandle and
 * canDrop also select through Engine.setup. updateIndicators shows the first and second indicators
 * by comparing the selection with the first and last attached items.
 */
public final class ListMenu
	extends ItemGroup
{
	public int selected = -1;
	public int previous = -1;
	// flag bits: 1 skips detached items, 2 wraps around
	public byte wrapMode = 1;

	public ListMenu()
	{
		super();
		horizontal = false;
	}

	public final void load(Frame frame) {
		super.load(frame);
		// The frame supplies an initial index and then the mode byte, in that order; a negative
		// index leaves the selection unset.
		int index = Engine.readInt(frame.anim);
		wrapMode = Engine.readByte(frame.anim);
		if (index >= 0)
			Engine.setup(index, false, false, true, this);
	}

	/**
	 * Steps dir at a time from selected and, with bit 1 set, keeps stepping past detached items.
	 * Without wrap, running off an end steps back to the edge item, or keeps selected if that item
	 * is detached. With wrap, returning to the start index ends the search.
	 */
	public final void moveSelection(int dir, boolean apply)
	{
		int firstIndex = selected;
		int currentIndex = firstIndex;
		int itemCount = count;
		int nextIndex;
		boolean canWrapAround = (wrapMode & 2) != 0;
		boolean checkVisibility = (wrapMode & 1) != 0;
		do
		{
			nextIndex = currentIndex + dir;
			currentIndex = nextIndex;
			// Out-of-range indices wrap here first and the no-wrap branch undoes it: count 5,
			// index 4, dir 1 gives 5, wraps to 0, then is restored to 4.
			if (currentIndex < 0)
				currentIndex = itemCount - 1;

			if (currentIndex >= itemCount)
				currentIndex = 0;

			if (canWrapAround)
			{
				// A full circle found no other acceptable item, so currentIndex ends as the start
				// index.
				if (currentIndex == firstIndex)
				{
					break;
				}
			}
			else if (currentIndex != nextIndex)
			{
				currentIndex = nextIndex - dir;
				if (checkVisibility && !((Actor2) items[currentIndex]).attached)
				{
					currentIndex = selected;
				}

				break;
			}
		} while ((checkVisibility && !((Actor2) items[currentIndex]).attached));

		// With apply set the selection is applied through the engine after restoring selected from
		// previous; otherwise only the field changes.
		if (apply)
		{
			if (previous != selected)
				selected = previous;

			Engine.setup(currentIndex, true, true, false, this);
		}
		else
			selected = currentIndex;
	}

	/**
	 * Selects the first item on the given layer, skipping detached items when bit 1 is set. It
	 * presses that item unless code is -121, and returns false when no item qualifies.
	 */
	public final boolean canHandle(int code, int layer)
	{
		boolean skipDetached = (wrapMode & 1) != 0;
		int i = 0;
		while (i < count)
		{
			Actor2 child = (Actor2) items[i];
			// && binds tighter than ||, so a layer mismatch always skips an item, while detachment
			// skips it only with bit 1 set.
			if (!child.attached && skipDetached || layer != child.layer)
			{
				++i;
				continue;
			}

			Engine.setup(i, true, true, true, this);
			Engine.setPressed(code != -121, child);
			return true;
		}
		return false;
	}

	public final void moveBy(int dir)
	{
		moveSelection(dir, true);
	}

	/**
	 * With no selection the menu itself is the target; otherwise the lookup continues into the
	 * selected item.
	 */
	public final Widget2 getTarget()
	{
		if (selected == -1)
			return this;
		else
			return Engine.item(selected, this).getTarget();
	}

	public final boolean canDrop(Widget2 target, int code, int param)
	{
		// Only code -124 triggers a search; setting i to count stops the loop after the first
		// matching item.
		if (-124 == code)
		{
			for (int i = 0; i < count; i++)
			{
				if (Engine.contains(target, (Widget2) Engine.item(i, this)))
				{
					// Bit 4 of wrapMode supplies setup's second argument for a drop selection.
					Engine.setup(i, (wrapMode & 4) != 0, false, true, this);
					Engine.post(this, -111, param, this);
					i = count;
				}
			}
		}
		// The parent runs for every code, after any selection change made above.
		return super.canDrop(target, code, param);
	}

	public final void updateIndicators()
	{
		if (first != null)
		{
			// With wrap on, movement never stops at an end, so both indicators stay visible.
			if ((wrapMode & 2) != 0)
			{
				Engine.setVisible(true, first);
				Engine.setVisible(true, second);
			}
			else
			{
				int i = selected;
				int length = count;
				int lastSlot = length - 1;
				int firstIndex = -1;
				int lastIndex = -1;
				// Scans from both ends at once to find the first and last attached items.
				for (int j = 0; j < length; j++)
				{
					if (firstIndex == -1 && ((Actor2) items[j]).attached)
						firstIndex = j;

					if (lastIndex == -1 && ((Actor2) items[lastSlot - j]).attached)
						lastIndex = lastSlot - j;

					// OR-ing with -1 still gives -1 (-1 | 3 == -1), so the loop stops only once
					// both indices are found.
					if ((firstIndex | lastIndex) != -1) 
						break;
				}

				// first shows while attached items lie after the selection, and second while some
				// lie before it. For example, selected 2 with attached items from 1 to 4 shows
				// both.
				Engine.setVisible(i < lastIndex, first);
				Engine.setVisible(i > firstIndex, second);
			}
		}
	}
}
