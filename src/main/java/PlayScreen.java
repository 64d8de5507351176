/**
 * A scene that takes containers 19 and 20 of a resource as two areas on enter, and on each move
 * releases itself when the timer is inside the first area and the engine allows release, or else
 * pauses when it is inside the second and pausing is allowed.
 */
public final class PlayScreen extends BaseScene{
	public final void enter(){
		titleA=Engine.containerAt(Engine.resource(1441836),19);
		titleB=Engine.containerAt(Engine.resource(1441836),20);
		super.enter();
	}
	
	public final void exit(){
		super.exit();
	}
	
	public final void draw(){
	}
	
	public final void onMove(int time,int delta){
		super.onMove(time,delta);
		// The first area wins: when the timer is inside it but release is refused, the pause check
		// is skipped.
		if(Engine.isInside(titleA,timer)){
			if(Engine.shouldRelease(this)){
				release();
				return;
			}
		}else if(Engine.isInside(titleB,timer)&&Engine.shouldPause(this)){
			pause();
		}
	}
	
	public final void release(){
		super.release();
	}
	
	public final void resume(){
		super.resume();
	}
	
	public final void pause(){
		super.pause();
	}
	
	public PlayScreen(){
		elapsed=667;
		index=900;
	}
}
