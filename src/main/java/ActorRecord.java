/**
 * A bitmap font; info holds its metrics.
 */
public class ActorRecord
{
	public Object info;
}
