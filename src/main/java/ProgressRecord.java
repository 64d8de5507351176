public final class ProgressRecord {
	/**
	 * The state text is copied while the steps array is kept as given.
	 */
	public ProgressRecord(PackedText statelist,Indices[] tracklist,int seed){
		state=new PackedText(statelist);
		level=seed;
		steps=tracklist;
	}
	
	public Indices[] steps=null;
	public PackedText state;
	public int index;
	public int level;
}
