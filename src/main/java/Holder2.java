/**
 * Owns a SoundPlayer created together with the holder.
 */
public final class Holder2 {
  public SoundPlayer data;

  public Holder2() {
    data = new SoundPlayer();
  }
}
