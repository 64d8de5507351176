/**
 * Holds the command Table, created along with the store.
 */
public final class CommandStore {
	public Table commands=new Table();
}
