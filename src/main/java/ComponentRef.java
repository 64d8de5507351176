/**
 * Holds one view.
 */
public final class ComponentRef {
  public ViewNode widget;
}
