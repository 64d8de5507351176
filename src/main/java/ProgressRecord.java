/**
 * Keeps its own copy of the state text, the step array as given, and the limit as level; index
 * starts at 0.
 */
public final class ProgressRecord {
	public ProgressRecord(PackedText stateText,Indices[] tracklist,int limit){
		state=new PackedText(stateText);
		level=limit;
		steps=tracklist;
	}
	
	public Indices[] steps=null;
	public PackedText state;
	public int index;
	public int level;
}
