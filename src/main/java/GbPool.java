/**
 * The spawner's entries; a Binding walks items[0 .. size-1].
 */
public class GbPool
{
	public Entry[] items = new Entry[20];
	public int size;
}
