/**
 * A plain settings record that starts at level 0 and enabled.
 */
public final class Settings2{
	public int level=0;
	public int mode;
	public boolean enabled=true;
	public boolean muted;
	public int latency;
}
