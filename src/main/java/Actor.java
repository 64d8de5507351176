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
	public Config frame = new Config();
	/** The player whose result currentFrame answers (0 except in two-player mode). */
	public int turn;

	public Config currentFrame()
	{
		return frameAt(turn);
	}

	public Config frameAt(int player)
	{
		return frame;
	}

	public int typeId()
	{
		return 0;
	}

	/** Clears the result before a new attempt. */
	public void update()
	{
		Engine.updateConfig(frame);
	}

	public int count()
	{
		return 0;
	}
}
