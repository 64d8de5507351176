/**
 * Sets every bank slot counter in all layers to 5, enables all six flags, then sends command -69
 * to the active view.
 */
public final class ResetPanel extends ToggleBase {
  @Override
  public void enable(int n) {
    super.enable(n);
    Engine2 wl = Core.session().engine;
    for (int k = 0; k != wl.layers.list.size(); k++) {
      LayerEntry wl_v = (LayerEntry) wl.layers.list.elementAt(k);
      Bank e = wl_v.bank;
      for (int j = 0; j != e.items.size(); j++) {
        BankSlot ds = (BankSlot) e.items.elementAt(j);
        ds.counter = 5;
      }
    }
    Dummy sd = ((MainMenu) Core.app.screen).state.flags;
    for (int j = 0; j != 6; j++)
      sd.enabled[j] = true;
    ViewNode dv = Core.activeView();
    int issue = -69;
    dv.sendCommand(issue);
  }
}
