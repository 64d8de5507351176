/**
 * The layer mode of the screen being entered.
 */
public class Layer
{
	public int mode;
}
