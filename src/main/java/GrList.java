/**
 * The queue of a pending popup.
 */
public class GrList
{
	public int size;
}
