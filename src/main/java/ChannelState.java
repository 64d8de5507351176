/**
 * Per-channel flags plus its source context and owner link; a new channel starts closed, with
 * index -1 and counter 0.
 */
public final class ChannelState{
	public boolean closed;
	public boolean ready;
	public int counter;
	public int index;
	public boolean paused;
	public boolean busy;
	public GameContext source;
	public Link owner;
	
	public ChannelState(GameContext context){
		source=context;
		index=-1;
		counter=0;
		closed=true;
		return;
	}
}
