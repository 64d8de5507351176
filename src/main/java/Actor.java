/**
 * A play-mode record: the chosen entry (cursor), column (selected) and mode (previous).
 */
public class Actor
{
	public int cursor;
	public int selected;
	public int previous;
	public boolean done;

	public Config currentFrame()
	{
		throw new RuntimeException("unwritten");
	}

	public Config frameAt(int index)
	{
		return null;
	}

	public int typeId()
	{
		return 0;
	}

	public void update()
	{
	}

	public int count()
	{
		return 0;
	}
}
