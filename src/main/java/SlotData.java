/**
 * Record for a slot with ids, records, view and owner links and a dirty flag.
 */
public final class SlotData
{
	public int slotId;
	public int slotCount;
	public ShortRecord[] slots = null;
	public int state;
	public int level = 0;
	public Cell view;
	public ClipGroup owner;
	public Binding handler;
	public ContainerNode context;
	public boolean dirty;
	
	public SlotData()
	{
		slotId = 0;
	}
}
