/**
 * A toggle that also sets its toggled state on enable and clears it on disable.
 */
public final class OptionScreen extends ToggleBase {
  public final void enable(int idx) {
    super.enable(idx);
    Core.setToggled(true, this);
  }

  public final void disable() {
    super.disable();
    Core.setToggled(false, this);
  }
}
