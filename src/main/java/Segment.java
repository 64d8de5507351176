/**
 * Abstract base for pieces that subclasses place through layout, carrying three rectangles in
 * parallel x, y, width, height and area arrays, plus clip, depth and flag fields.
 */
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
	public int[] rectArea;
	public short[] rectH;
	public int rectCount;
	public short width;
	public short height;
	public short[] viewport;
	public short[] rectW=new short[3];
	public short cursor;
	public short[] rectX=new short[3];
	public short[] rectY=new short[3];
	public short clipY;
	public short depth;
	public boolean active,hidden;
	public short clipX;
	public Segment(int[] widths){
		last=-1;
		rectArea=new int[3];
		// Only the first three widths are copied, so the array needs at least three entries;
		// widths[0] and widths[1] size the viewport, and total starts at widths[0].
		this.widths=new int[]{
		widths[0],widths[1],widths[2]};
		viewport=Engine.makeRect
		((short)0,(short)0,(short)widths[0],(short)widths[1]);
		
		rectH=new short[3];
		
		active=true;
		total=widths[0];
		return;
	}
}
