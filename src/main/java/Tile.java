public final class Tile
	extends Countdown
{
	/**
	 * Passes all three brightness values straight to Countdown.
	 */
	public Tile(int startWithBrightness, int endWithBrightness, int restoreBrightness)
	{
		super(startWithBrightness, endWithBrightness, restoreBrightness);
	}
}
