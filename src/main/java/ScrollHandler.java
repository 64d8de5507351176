public final class ScrollHandler extends Listener
{
	public GrList scrollState;
	public ActorBase target;

	public final void onMove(int deltaTime, int fpsRate)
	{
		boolean alive = target != null;
		if(!alive)
		{
			Engine.send(null, 31, this.scrollState.size, ((MainMenu) Engine.app.session).root);
		}
	}

	public ScrollHandler() 
	{
		scrollState = new GrList();
	}
}
