/**
 * The command table: runs the commands that screens pass up and the controller receives.
 */
public class Table
{
	/** Runs the command; true when the table knows it. */
	public boolean contains(int command)
	{
		throw new RuntimeException("unwritten");
	}
}
