/**
 * Listener that checks four timelines on each move. When timeline 3 ends, timeline 2 plays and any
 * pending delay fires. When timeline 2 ends, it is stopped. When timeline 1 ends, it is rewound
 * and stopped. Then the button is either bound to the first slotsC entry with timeline 0 played,
 * or hidden when active is false.
 */
public final class Stage
	extends Listener
{
	public DataSource[] slotsA;
	public ContainerNode[] timelines;
	public DataSource[] slotsC;
	public ClipGroup leftPanel;
	public ClipGroup rightPanel;
	public TileDrawable title;
	public ResourceSlot[] buttons = new ResourceSlot[10];
	public ResourceSlot button;
	public boolean active;
	public boolean busy;
	public int delay;

	public Stage()
	{
		slotsC = new DataSource[3];
		slotsA = new DataSource[3];
		timelines = new ContainerNode[4];

		for (int i = 0; i < 10; i++)
			buttons[i] = null;

		for (int i = 0; i < 4; i++)
			timelines[i] = null;
	}

	public final void onMove(int time, int delta)
	{
		if (Engine.isRunning(timelines[3]) &&
			Engine.stageEnded(3, this)) 
		{
			Engine.stageBegin(this);
			Engine.play(timelines[2]);
			Engine.stageStep(this);
			timelines[2].active = false;
			
			if (delay != 0)
			{
				// delay is cleared before firing, so each value set fires once.
				int delay = this.delay;
				this.delay = 0;
				Engine.fireDelayed(delay, this);
			}
		}
		
		if (Engine.isRunning(timelines[2]) && 
			Engine.stageEnded(2, this))
		{
			Engine.stageStep(this);
			Engine.stop(timelines[2]);
		}
		
		if (Engine.isRunning(timelines[1]) && 
			Engine.stageEnded(1, this)) 
		{
			ContainerNode node = timelines[1];
			node.position = 0;
			node.active = true;
			Engine.stop(node);
			
			if (active)
			{
				ResourceSlot slot = button;
				slot.dataSource = slotsC[0];
				Engine.bind(slot.valueIndex, slot);
				Engine.play(timelines[0], 0);
			}
			else
			{
				Engine.setVisible(false, button);
			}
		}
	}
}
