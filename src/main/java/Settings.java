public final class Settings {
  public boolean enabled;

  public StateHolder palette;

  public Holder config;

  public Settings() {
    config = new Holder();
    // The first theme palette is used.
    palette = Core.getTheme().palettes[0];
    enabled = true;
  }
}
