/**
 * The int stream of a loaded pack (the owner of its Frame.anim): the file's ints, the read
 * position, and where each element's object reference starts (0 = unknown).
 */
public class ArrayMember
{
	public int[] data;
	public int pos;
	/**
	 * Position 0 holds the element count, so no element starts there and 0 can mean unknown.
	 */
	public int[] starts;
}
