/**
 * The player record: it registers with Engine for its seed, becomes the app's player and gets a
 * single state holder. The selected slot starts at 255.
 */
public final class PlayerState2
{
  public short selectedSlot = (short)255;
  public boolean enabled;
  public SlotBuffer settings = new SlotBuffer();
  public short seed;
  public StateHolder[] states;

  public PlayerState2()
  {
    this.states = null;
    this.seed = Engine.registerPlayer(this);
    (Engine.app).player = this;
    StateHolder[] holders = new StateHolder[1];
    for (int i = 0; i < 1; i++)
      holders[i] = new StateHolder();
    this.states = holders;
  }
}
