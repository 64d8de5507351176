/**
 * The command sink: commands go to the scene controller and the command table.
 */
public class Controller
{
	public SceneController display;
	/**
	 * The command table that send looks each command up in.
	 */
	public CommandStore state;

	public void send(int command)
	{
		state.commands.contains(command);
	}
}
