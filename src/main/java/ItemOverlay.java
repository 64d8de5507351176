/**
 * Option 0 to 4 selects that inventory item and sends -68; higher options and disable do nothing.
 */
public final class ItemOverlay extends ToggleBase
{
  public final void enable(int option)
  {
    if(option < 5)
    {
      Engine.select(Engine.inventory().items[option], Engine.inventory());
      Engine.commandTarget().send(-68);
    }
  }

  public final void disable()
  {
  }
}
