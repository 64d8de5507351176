/**
 * The screen base of SaveLoader and Tile.
 */
public class Countdown
	extends BaseState
{
	public Countdown(int a, int b, int c)
	{
		super(a, b);
	}
}
