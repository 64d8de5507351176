/**
 * Scan progress with origin, cursor and target texts, each created empty, plus phase, step, mark
 * and two flags.
 */
public final class ScanState {
	public int mark;
	public PackedText target;
	public PackedText origin;
	public PackedText cursor;
	public int phase;
	public boolean found;
	public int step=0;
	public boolean locked;
	public ScanState(){
	origin=new PackedText();
	cursor=new PackedText();
	target=new PackedText();
	return;
	}
}
