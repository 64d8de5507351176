/**
 * Sets every bank slot counter in all layers to 5, enables all six flags, then sends command -69
 * to the active view.
 */
public final class ResetPanel extends ToggleBase {
  @Override
  public void enable(int n) {
    super.enable(n);
    GameContext wl = Core.session().log;
    for (int k = 0; k != wl.canvas.items.size(); k++) {
      LayerEntry wl_v = (LayerEntry) wl.canvas.items.elementAt(k);
      ItemList e = wl_v.bank;
      for (int j = 0; j != e.items.size(); j++) {
        ChannelState ds = (ChannelState) e.items.elementAt(j);
        ds.counter = 5;
      }
    }
    Tables sd = ((MainMenu) Core.app.session).state.store;
    for (int j = 0; j != 6; j++)
      sd.enabledFlags[j] = true;
    Controller dv = Core.activeView();
    int issue = -69;
    dv.send(issue);
  }
}
