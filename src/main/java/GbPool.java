/**
 * The spawner's entries; a Binding walks items[0 .. size-1].
 */
public class GbPool
{
	/**
	 * There are 20 fixed slots. size counts the used ones from index 0.
	 */
	public Entry[] items = new Entry[20];
	public int size;
	/** Time (ms) of the last lane press (Engine.spawn), against which isNoteHit rates a hit. */
	public int pressTime;
	/** Notes marked by Engine.markNote, by kind: 0 hit, 1 bonus event, 2 missed. */
	public int[] marks = new int[3];
}
