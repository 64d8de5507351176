/**
 * Holds the game's flag arrays: tiles, locks, seen and events. The constructor then passes the set
 * to Engine.loadFlags.
 */
public final class FlagSet
{
  public boolean[][] tileFlags = new boolean[10][8];
  public boolean[] lockFlags;
  public boolean[] seenFlags = new boolean[10];
  public boolean[] eventFlags = new boolean[17];

  public FlagSet()
  {
    this.lockFlags = new boolean[6];
    // Field initializers and the lock array run first, so all arrays exist when loading starts.
    Engine.loadFlags(this);
  }
}
