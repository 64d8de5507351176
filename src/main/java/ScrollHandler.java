/**
 * While no target is set, each move posts event 31 carrying the scroll list size to the main menu
 * root; once a target is set, moves do nothing.
 */
public final class ScrollHandler extends Listener
{
	public GrList scrollState;
	public ActorBase target;

	public final void onMove(int time, int delta)
	{
		boolean showing = target != null;
		if(!showing)
		{
			Engine.post(null, 31, this.scrollState.size, ((MainMenu) Engine.app.session).root);
		}
	}

	public ScrollHandler() 
	{
		scrollState = new GrList();
	}
}
