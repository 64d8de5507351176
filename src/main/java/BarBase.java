/**
 * A note or bar record: its lane code, its time, and the time it lasts until.
 */
public class BarBase
{
	public int code;
	public int time;
	/**
	 * Equal to time for a tap, later than time for a hold.
	 */
	public int endTime;
	/** How the note is judged (Engine.initLevel: a ChargingAttack, tap or hold; a bonus event is an ActorSprite). */
	public Actor3 judge;
}
