/**
 * The step sequence of a result screen.
 */
public class Sequencer
{
	public BaseState owner;
	public boolean finished;
	public ContainerNode clock;
	public boolean active;

	public Sequencer(BaseState owner)
	{
		this.owner = owner;
	}
}
