/**
 * Gives each of Engine.SLOT_COUNT slots a sound player and an int count. size starts at 0.
 */
public final
class SlotBuffer
{
	public int size;
	public SoundPlayer[] entries;
	public int[] counts;

	public SlotBuffer()
	{
		entries = new SoundPlayer[Engine.SLOT_COUNT];
		counts = new int[Engine.SLOT_COUNT];
	}
}
