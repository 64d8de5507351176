public final class Config2
{
	public int index = -1;
	public int[] values = null;
	public boolean enabled;

	/**
	 * Allocates ten values, then applies the engine setup to six of those indices.
	 */
	public Config2()
	{
		values = new int[10];
		Engine.a(9, this);
		Engine.a(8, this);
		Engine.a(7, this);
		Engine.a(5, this);
		Engine.a(4, this);
		Engine.a(2, this);
	}
}
