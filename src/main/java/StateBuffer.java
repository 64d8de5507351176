/**
 * Plain holder of a count, capacity, flags and PlayerState slots.
 */
public final class StateBuffer {
    public int count;
    public int capacity;
    public boolean[] flags;
    public PlayerState[]  slots;

}
