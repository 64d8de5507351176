/**
 * Holds an index, a ten-slot int array and a flag; construction registers it with six engine steps
 * in descending order.
 */
public final class Config2
{
	public int index = -1;
	public int[] values = null;
	public boolean enabled;

	public Config2()
	{
		values = new int[10];
		Engine.pushStep(9, this);
		Engine.pushStep(8, this);
		Engine.pushStep(7, this);
		Engine.pushStep(5, this);
		Engine.pushStep(4, this);
		Engine.pushStep(2, this);
	}
}
