/**
 * The single-player mode record: its unlock flags and its timeline.
 */
public class DataCard
	extends Actor
{
	public FlagSet flags;
	public ContainerNode timer;

	public DataCard()
	{
		// Each record gets its own FlagSet; timer starts null.
		flags = new FlagSet();
	}

	public void reset()
	{
	}
}
