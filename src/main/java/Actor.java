/**
 * A play-mode record: the chosen entry (cursor), column (selected) and mode (previous), and the
 * result of the last attempt. VoiceSet keeps one result per player and plays them in turn.
 */
public class Actor
{
	public int cursor;
	public int selected;
	public int previous;
	public boolean done;
	/** The result of this mode's last attempt (VoiceSet uses its voices instead). */
	public Config result = new Config();
	/** The player whose result currentResult answers (0 except in two-player mode). */
	public int turn;

	public Config currentResult()
	{
		// Goes through resultAt, so a subclass with one result per player picks by turn; here
		// every turn gets the same result.
		return resultAt(turn);
	}

	public Config resultAt(int player)
	{
		return result;
	}

	public int typeId()
	{
		return 0;
	}

	/** Clears the result before a new attempt. */
	public void update()
	{
		Engine.updateConfig(result);
	}

	public int count()
	{
		return 0;
	}
}
