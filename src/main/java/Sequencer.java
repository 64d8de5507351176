/**
 * The step sequence of a result screen. A step plays `clock` (when one is set) from 0; the
 * sequence is done once the clock has played out, has stopped, or `finished` is set.
 */
public class Sequencer
{
	public BaseState owner;
	public boolean finished;
	public ContainerNode clock;
	public boolean active;
	/** The step last played (Engine.playStep). */
	public int step;

	/**
	 * Only the owner is set; it starts unfinished, inactive, with step 0.
	 */
	public Sequencer(BaseState owner)
	{
		this.owner = owner;
	}
}
