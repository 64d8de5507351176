/**
 * Scene options read by the lane unit and the play scenes.
 */
public class Options
{
	/**
	 * All options are false until set.
	 */
	public boolean itemsEnabled;
	public boolean level;
	public boolean hoverLocked;
}
