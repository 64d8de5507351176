/**
 * A render node whose render only delegates to the superclass.
 */
public final class RenderLayer extends RenderNode {
  public final void render(Segment dst) {
    super.render(dst);
  }
}
