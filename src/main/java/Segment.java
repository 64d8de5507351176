abstract public class Segment{
	abstract public void layout
	(
	short index_x0,short index_y0,
	short index_x1,short index_y1,
	boolean visited,
	int x,
	int y,
	int width,
	int height);
	public int total;
	public int[] widths;
	public int index;
	public int last;
	public int[] slots;
	public short[] flags;
	public int lengthCode;
	public short width;
	public short height;
	public short[] viewport;
	public short[] offsets=new short[3];
	public short cursor;
	public short[] startPos=new short[3];
	public short[] endPos=new short[3];
	public short startLen;
	public short depth;
	public boolean active,hidden;
	public short shift;
	public Segment(int[] widths){
		// last starts at -1, and only the first three widths are copied.
		last=-1;
		slots=new int[3];
		this.widths=new int[]{
		widths[0],widths[1],widths[2]};
		// The cell rectangle spans the first two widths, and total starts at the first.
		viewport=Engine.makeRect
		((short)0,(short)0,(short)widths[0],(short)widths[1]);
		
		flags=new short[3];
		
		active=true;
		total=widths[0];
		return;
	}
}
