/**
 * Creates three pages, a DataCard, a VoiceSet and an IndexedItem at indexes 0 to 2, with current
 * starting at -1.
 */
public final
class ViewSlots
{
	public Actor[] pages;
	public int current;

	public ViewSlots()
	{
		pages = new Actor[3];
		current = -1;

		for(int pageIndex = 0; pageIndex < 3; ++pageIndex)
		{
			pages[pageIndex] = 
			pageIndex == 0 ? new DataCard():
			pageIndex == 1 ? new VoiceSet():
			pageIndex == 2 ? new IndexedItem():
			null;
		}

	}
}
