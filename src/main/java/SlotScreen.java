/**
 * Scroll screen that takes gauge timer 5 from its layout on enter and re-enters it on exit. It
 * exits and drops the gauge once on release, and configures the cursor panel on refresh.
 */
public final class SlotScreen extends ScrollScreen {
  public ContainerNode gauge;

  public SlotScreen(int kind, int data) {
    super(kind, data);
  }

  @Override
  public void releaseAll() {
    // The null check makes a second release skip the gauge.
    if (gauge != null) {
      exitState(gauge);
      gauge = null;
    }
    super.releaseAll();
  }

  @Override
  public void onEnter() {
    super.onEnter();
    Core.findLabel(layout, 4);
    gauge = Core.timerAt(layout, 5);
  }

  @Override
  public void onExit() {
    enterState(gauge);
  }

  @Override
  public void refresh() {
    super.refresh();
    Core.configurePanel(cursor, 0, savedSelection, 1);
  }
}
