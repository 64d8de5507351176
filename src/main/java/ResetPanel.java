/**
 * After the base enable, sets the counter of every channel in every layer bank of the cached
 * profile to 5. It then turns on all six store flags and sends command -69.
 */
public final class ResetPanel extends ToggleBase {
  @Override
  public void enable(int n) {
    super.enable(n);
    GameContext log = Core.getCache().profile;
    for (int k = 0; k != log.canvas.items.size(); k++) {
      LayerEntry layer = (LayerEntry) log.canvas.items.elementAt(k);
      ItemList bank = layer.bank;
      for (int j = 0; j != bank.items.size(); j++) {
        ChannelState channel = (ChannelState) bank.items.elementAt(j);
        channel.counter = 5;
      }
    }
    Tables store = ((MainMenu) Core.app.session).state.store;
    for (int j = 0; j != 6; j++)
      store.enabledFlags[j] = true;
    Controller view = Core.commandTarget();
    view.send(-69);
  }
}
