// pool of preallocated PlayerState
public final class ObjectPool {
    public int size;
    public int count;
    public int version;

    public PlayerState[] items = null;

    public ObjectPool() {
        this(20);
    }
    /**
     * The public constructor always asks for 20 slots; each slot starts null and version at 1,
     * while size and count stay 0.
     */
    private ObjectPool(int size) {
        this.version = 1;
        this.items = new PlayerState[size];
        for (int i = 0; i < this.items.length; this.items[i] = null, i++) {
        }
    }
}
