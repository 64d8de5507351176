/**
 * A tabbed catalogue screen: ten lists, the tab bar, a detail panel under the cursor row.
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

	public LevelScreen(int a, int b)
	{
		super(a, b);
		nodes = new ItemGroup[10];
	}

	/**
	 * Takes the tab bar, detail panel, fonts and opening timeline from the layout.
	 */
	public void onEnter()
	{
		super.onEnter();
		throw new RuntimeException("unwritten");
	}

	public void updateArrows()
	{
	}

	public void onMove(int time, int delta)
	{
	}
}
