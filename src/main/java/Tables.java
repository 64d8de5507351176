/**
 * Holds 17 ints and 6 flags, which Engine.loadTables fills during construction.
 */
public final class Tables {
    public int[]               valueTable = new int[17];
    public boolean[]            enabledFlags = new boolean[6];

    public Tables() { super(); Engine.loadTables(this); }
}
