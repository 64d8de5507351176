/**
 * Holds a byte array with a position and a capacity; a new buffer has no array yet and a capacity
 * of 32.
 */
public final class ByteBuffer{
	public int position;
	public int capacity;
	public byte[] data;
	public ByteBuffer(){
		data=null;
		capacity=32;
		return;
	}
}
