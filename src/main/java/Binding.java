/**
 * Pairs a GbPool target with an index that starts at -1.
 */
public final class Binding {
  public GbPool target;

  public int index;

  public Binding(GbPool target) {
    this.target = target;
    this.index = -1;
  }
}
