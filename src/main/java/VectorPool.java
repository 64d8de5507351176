/*
 * Wraps one Vector, sized 20 by default or to the given capacity.
 */
import java.util.Vector;

public final class VectorPool
{
  public Vector pool;

  public VectorPool()
  {
    this(20);
    return;
  }

  public VectorPool(int capacity)
  {
    this.pool = new Vector(capacity);
  }
}
