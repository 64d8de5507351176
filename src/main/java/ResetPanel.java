/**
 * Sets every bank slot counter in all layers to 5, enables all six flags, then sends command -69
 * to the active view.
 */
public final class ResetPanel extends ToggleBase {
  @Override
  public void enable(int n) {
    super.enable(n);
    GameContext wl = Core.session().engine;
    for (int k = 0; k != wl.layers.list.size(); k++) {
      LayerEntry wl_v = (LayerEntry) wl.layers.list.elementAt(k);
      ItemList e = wl_v.bank;
      for (int j = 0; j != e.items.size(); j++) {
        ChannelState ds = (ChannelState) e.items.elementAt(j);
        ds.counter = 5;
      }
    }
    Tables sd = ((MainMenu) Core.app.session).state.flags;
    for (int j = 0; j != 6; j++)
      sd.enabled[j] = true;
    Controller dv = Core.activeView();
    int issue = -69;
    dv.sendCommand(issue);
  }
}
