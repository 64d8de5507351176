/**
 * Holds one view.
 */
public final class ComponentRef {
  public Actor2 widget;
}
