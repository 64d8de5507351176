/*
 * Wraps a Vector; the public constructor starts it with capacity 20.
 */
import java.util.Vector;

public final class ListHolder{
	public Vector items;
	
	public ListHolder(){
		this(20);
	}
	
	private ListHolder(int size){
		items=new Vector(size);
		return;
	}
}
