/**
 * Scrolling screen whose gauge animation runs from entry to release.
 */
public final class SlotScreen extends ScrollScreen {
  public ContainerNode gauge;

  public SlotScreen(int kind, int data) {
    super(kind, data);
  }

  @Override
  public void releaseAll() {
    if (gauge != null) {
      stopAnimation(gauge);
      gauge = null;
    }
    super.releaseAll();
  }

  @Override
  public void onEnter() {
    super.onEnter();
    Core.tileAt(frame, 4);
    gauge = Core.animationAt(frame, 5);
  }

  @Override
  public void onExit() {
    startAnimation(gauge);
  }

  @Override
  public void refresh() {
    super.refresh();
    // The panel is configured with 0 and 1 in the same way as PanelScreen.
    int e = 0, disable = 1;
    Core.configurePanel(panel, e, mode, disable);
  }
}
