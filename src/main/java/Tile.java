public final class Tile
	extends Countdown
{
	/**
	 * Passes the slot id, camera id and duration straight to Countdown.
	 */
	public Tile(int slotId, int cameraId, int duration)
	{
		super(slotId, cameraId, duration);
	}
}
