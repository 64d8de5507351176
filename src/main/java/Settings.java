/**
 * Holds a sound holder and the theme's first palette state, enabled on creation.
 */
public final class Settings {
  public boolean enabled;

  public StateHolder palette;

  public Holder2 config;

  public Settings() {
    config = new Holder2();
    palette = Core.getTheme().states[0];
    enabled = true;
  }
}
