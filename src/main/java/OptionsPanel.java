/**
 * Only values in range are stored: 0 to 3 for option 14, 0 to 2 for options 15 and 16; values 1 to
 * 3 for option 14 go through changeOption.
 */
public final class OptionsPanel extends ToggleBase {
  @Override
  public void enable(int n) {
    int n2 = n;
    int n3 = defaultValue;
    Preferences key = Core.preferences();
    if (n3 == 14) {
      if (n2 == 1 || n2 == 2 || n2 == 3) {
        int zoneOffset = n2;
        if (key.option14 != zoneOffset)
          Core.changeOption(zoneOffset, key);
      } else if (n2 == 0)
          key.option14 = n2;
    } else if (n3 == 15) {
      if (n2 == 0 || n2 == 1 || n2 == 2)
        key.option15 = n2;
    } else if (n3 == 16)
        if (n2 == 0 || n2 == 1 || n2 == 2)
          key.option16 = n2;
    // The view is refreshed with -69 even when nothing changed.
    Controller dv = Core.activeView();
    int n4 = -69;
    dv.send(n4);
  }

  @Override
  public void disable() {
  }
}
