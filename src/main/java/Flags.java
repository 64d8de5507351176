// flags
public final class Flags {
    public boolean[]            flagArray = new boolean[2];

    /**
     * The two flags are filled in by Engine.loadFlags during construction.
     */
    public Flags() { super(); Engine.loadFlags(this); }
}
