/**
 * Stores the value in the preference chosen by defaultValue (14, 15 or 16), and only for accepted
 * values. Command -69 is then always sent.
 */
public final class OptionsPanel extends ToggleBase {
  @Override
  public void enable(int value) {
    int option = defaultValue;
    Preferences prefs = Core.preferences();
    if (option == 14) {
      if (value == 1 || value == 2 || value == 3) {
        // For option 14, values 1 to 3 go through changeOption only when they differ from the
        // current value; 0 is stored directly.
        if (prefs.option14 != value)
          Core.changeOption(value, prefs);
      } else if (value == 0)
          prefs.option14 = value;
    } else if (option == 15) {
      if (value == 0 || value == 1 || value == 2)
        prefs.option15 = value;
    } else if (option == 16)
        if (value == 0 || value == 1 || value == 2)
          prefs.option16 = value;
    Controller view = Core.commandTarget();
    view.send(-69);
  }

  @Override
  public void disable() {
  }
}
