/**
 * Runs the base enable, then sends command 219.
 */
public final class MenuOverlay extends ToggleBase
{
  public final void enable(int option)
  {
    super.enable(option);
    Engine.commandTarget().send(219);
  }
}
