/**
 * A tabbed catalogue screen: ten lists, the tab bar, a detail panel under the cursor row.
 * Layout: element 3 the tab bar (a horizontal ListMenu, the main list), 9 the detail panel,
 * 10 the body font, 11 the row font, 40 the opening timeline; the ten lists are the subclass's.
 * Left and right (keys 3 and 4) change the tab as a tap on it does; the screen ticks onMove.
 */
public class LevelScreen
	extends BaseState
{
	public Widget2 focus;
	public ItemGroup[] nodes;
	public ListMenu tabs;
	public ClipGroup detailPanel;
	public ActorRecord bodyFont, rowFont;
	public ContainerNode openTimer;

	public LevelScreen(int slotIndex, int cameraId)
	{
		super(slotIndex, cameraId);
		// There are ten slots for the subclass's lists. Slots left null are skipped everywhere
		// here.
		nodes = new ItemGroup[10];
	}

	/**
	 * Takes the tab bar, detail panel, fonts and opening timeline from the layout.
	 */
	public void onEnter()
	{
		super.onEnter();
		// The main list is the tab bar. A layout whose main list is not a ListMenu fails this
		// cast.
		tabs = (ListMenu) Engine.resource(-1, layout);
		detailPanel = Engine.clipAt(layout, 9);
		bodyFont = Engine.recordAt(layout, 10);
		rowFont = Engine.recordAt(layout, 11);
		openTimer = Engine.timerAt(layout, 40);
	}

	/** Starts the per-frame hook (onFrame, which calls onMove). */
	public void refresh()
	{
		super.refresh();
		Engine.play((Listener) dialogBox);
	}

	/** Shows only the list of the selected tab, with its arrows. */
	public void updateArrows()
	{
		int tab = tabs.selected;
		// Every other list is hidden, not just the previous one.
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i] != null)
				Engine.setVisible(i == tab, (Widget2) nodes[i]);
		// With no tab selected (-1) no arrows are updated.
		if (tab >= 0 && nodes[tab] != null)
			nodes[tab].updateIndicators();
		Engine.redrawScreen(this);
	}

	/** Shows tab t: the tap on its label restarts the tab animations; the focus goes to its row. */
	public void showTab(int t)
	{
		// An out-of-range tab is ignored, so left on the first tab or right on the last does
		// nothing.
		if (t < 0 || t >= tabs.count || t >= nodes.length)
			return;
		Engine.setup(t, false, false, true, tabs);
		// This acts as a tap (-124) on the first child of the tab's label, which restarts its
		// animations.
		handleEvent(Engine.child(0, (ClipGroup) Engine.item(t, tabs)), -124, 0);
		updateArrows();
		ItemGroup list = nodes[t];
		Widget2 row = Engine.item(list.cursor, list);
		// A list with no row at its cursor takes the focus itself.
		Engine.setFocus(row != null ? row : (Widget2) list, Engine.app.session);
	}

	/** Every list starts on its first row; the stored choice (tab and row) is reselected. */
	public void sendBack()
	{
		super.sendBack();
		// Only lists that have rows and no selection are set to row 0.
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i] != null && nodes[i].count > 0 && Engine.listFor(i, this).selected < 0)
				Engine.setup(0, false, false, true, Engine.listFor(i, this));
		IndexedItem item = (IndexedItem) Engine.resolve(Engine.getCache());
		// The stored tab and row are checked against the lists. An out-of-range choice keeps the
		// defaults.
		if (item.type >= 0 && item.type < nodes.length && item.row >= 0 && item.row < nodes[item.type].count)
			Engine.setup(item.row, false, false, true, Engine.listFor(item.type, this));
		updateArrows();
	}

	public boolean onKeyPressed(int key)
	{
		if (key == 3 || key == 4)
		{
			showTab(tabs.selected + (key == 3 ? -1 : 1));
			return true;
		}
		return super.onKeyPressed(key);
	}

	public boolean handleEvent(Widget2 src, int type, int aux)
	{
		// -111: a list's selection moved (the tab bar by a tap, a category list by up/down).
		if (type == -111 && src == tabs)
		{
			showTab(tabs.selected);
			return true;
		}
		// Only moves in the visible list refresh the arrows. The others fall through.
		if (type == -111 && src instanceof ItemGroup && tabs != null && src == nodes[tabs.selected])
		{
			updateArrows();
			return true;
		}
		return super.handleEvent(src, type, aux);
	}

	public void onFrame(int time, int delta)
	{
		onMove(time, delta);
	}

	public void onMove(int time, int delta)
	{
	}

	public void releaseAll()
	{
		// The frame hook stops before the base release.
		Engine.stop((Listener) dialogBox);
		super.releaseAll();
	}
}
