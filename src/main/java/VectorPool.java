import java.util.Vector;

public final class VectorPool
{
  public Vector pool;

  public VectorPool()
  {
    this(20);
    return;
  }

  public VectorPool(int i)
  {
    this.pool = new Vector(i);
  }
}
