/**
 * Screen with two side panels anchored to buttons; each button opens the panel on the other side.
 */
public final class PanelScreen extends ScrollScreen {
  public Scene leftPanel2;
  public ContainerNode timer2;
  public DetailView rightPanel2;
  public Actor2 leftButton;
  public Actor2 rightButton;

  @Override
  public boolean isLocked(int id) {
    Actor2 lg;
    boolean handled = false;
    switch (id) {
    // Command -136 acts on the focused button: the left button opens the right panel and the right
    // button the left one.
    case -136:
      lg = Core.focusedView(cursor.selected, cursor);
      if (leftButton == lg) {
        Core.openPanel(rightPanel2);
        handled = true;
      }
      if (rightButton == lg) {
        Core.openPanel(leftPanel2);
        handled = true;
      }
      break;
    }
    // Keys -121 to -81 that were not handled become typed characters and are passed on as command
    // -69.
    if (!handled && (id <= -81) && (id >= -121)) {
      int key = Core.charForKey(id);
      Core.insertChar((short) key, Core.textInput());
      Core.textInput().lastChar = (short) key;
      handled = super.isLocked(-69);
    }
    if (handled || super.isLocked(id)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean handleEvent(Widget2 e, int bid, int index) {
    boolean ok = super.handleEvent(e, bid, index);
    // While an overlay has content, only the base handling applies.
    boolean map = ((MainMenu) Core.app.session).state.particles.target != null;
    if (map)
      return ok;

    switch (bid) {
    case 33:
      Actor2 lg = Core.focusedView(cursor.selected, cursor);
      Settings s = ((MainMenu) Core.app.session).state.clock;
      if (rightButton == lg) {
        Core.showPrompt(0, false, s);
      }
      break;
    }
    return ok;
  }

  @Override
  public boolean canMove(int id) {
    switch (id) {
    case 1:
      // Move 1 is allowed only while level 0 is unlocked.
      return Core.isUnlocked(1, ((MainMenu) Core.app.session).state.animator.buttons[0]);
    default:
      return super.canMove(id);
    }
  }

  @Override
  public void onScroll(int id) {
    switch (id) {
    case 1:
      Core.openProgress(0, ((MainMenu) Core.app.session).state.animator);
      break;
    default:
      break;
    }
  }

  @Override
  public void applyKey(int id) {
    Core.refreshPanel(leftPanel2);
    Core.refreshPanel(rightPanel2);
    super.applyKey(id);
  }

  @Override
  public void onEnter() {
    super.onEnter();
    Core.tileAt(layout, 5);
    timer2 = Core.animationAt(layout, 8);
  }

  @Override
  public void onExit() {
    enterState(timer2);
  }

  @Override
  public void refresh() {
    super.refresh();
    BaseState info = this;
    // Screen id 40 drops items -40 and -8 where they are present.
    if (info != null && info.slot == 40) {
      int index = Core.indexOfItem(cursor, -40);
      if (index >= 0)
        Core.removeItem((ItemGroup) cursor, index);
      int index2 = Core.indexOfItem(cursor, -8);
      if (index2 >= 0)
        Core.removeItem((ItemGroup) cursor, index2);
    }
    ProfileData settings = Core.profile();
    rightButton = Core.viewAt(Core.frameById(950301), 6);

    Scene s0 = leftPanel2;
    Core.bindData(Core.accountData(), s0);
    Core.setAnchor((ClipGroup) rightButton, (Widget2) leftPanel2);
    leftPanel2.owner = this;

    // Places the panel 15 pixels in from the right edge of its button and centres it vertically;
    // for example, widths 200 and 80 give x 105.
    short x0 = (short) (rightButton.width - leftPanel2.width - 15);
    short y0 = (short) ((rightButton.height - leftPanel2.height) / 2);
    Core.moveTo(x0, y0, leftPanel2);

    leftButton = Core.viewAt(Core.frameById(950301), 7);

    Core.bindData(settings.data, rightPanel2);
    Core.setAnchor((ClipGroup) leftButton, (Widget2) rightPanel2);

    x0 = (short) (leftButton.width - rightPanel2.width - 15);
    y0 = (short) ((leftButton.height - rightPanel2.height) / 2);
    Core.moveTo(x0, y0, rightPanel2);

    int f = 0, off = 1;
    Core.configurePanel(cursor, f, savedFrame, off);
    ComponentRef ref = rightPanel;
    Core.setVisible(true, ref.widget);
    Core.setEnabled(true, (Widget2) ref.widget);
  }

  @Override
  public void releaseAll() {
    {
      // Each panel is detached from its item view before its data is cleared, and the panel itself
      // detaches last.
      PanelView scene = leftPanel2;
      Core.setAnchor((ClipGroup) null, (Widget2) scene.itemView);
      ResourceSlot view = scene.itemView;
      view.dataSource = null;
      Core.refreshView(view.valueIndex, view);
      Core.setAnchor((ClipGroup) null, (Widget2) scene);
    }
    {
      PanelView sb = rightPanel2;
      Core.setAnchor((ClipGroup) null, (Widget2) sb.itemView);
      ResourceSlot view = sb.itemView;
      view.dataSource = null;
      Core.refreshView(view.valueIndex, view);
      Core.setAnchor((ClipGroup) null, (Widget2) sb);
    }
    // The timer is stopped and cleared once; a second call skips it.
    if (timer2 != null) {
      exitState(timer2);
      timer2 = null;
    }
    super.releaseAll();
  }

  @Override
  public boolean isBlocked(int id) {
    if (super.isBlocked(id))
      return true;
    return false;
  }

  public PanelScreen(int kind, int data) {
    super(kind, data);
    leftPanel2 = new Scene();
    rightPanel2 = new DetailView();
  }
}
