/**
 * Groups a pager, a binding and a freshly created pool.
 */
public final class Context2
{
	public ResourceHolder pager;
	public Binding app;
	public GbPool cache = new GbPool();
}
