/**
 * Options screen with two embedded panels: a volume panel attached to the button at layout index
 * 6, and a sound panel attached to index 7. refresh() looks up both buttons again, binds the panel
 * data, attaches and positions the panels, and in slot 40 removes two items. isLocked() opens a
 * panel or types characters, and releaseAll() detaches both panels and exits the animation that
 * onEnter() took.
 */
public final class PanelScreen extends ScrollScreen {
  public Scene volumePanel;
  public ContainerNode animation;
  public DetailView soundPanel;
  public Actor2 leftButton;
  public Actor2 rightButton;

  @Override
  public boolean isLocked(int id) {
    Actor2 focused;
    boolean handled = false;
    switch (id) {
    // Select id -136 opens the panel belonging to whichever button has focus.
    case -136:
      focused = Core.item(cursor.selected, cursor);
      if (leftButton == focused) {
        Core.openPanel(soundPanel);
        handled = true;
      }
      if (rightButton == focused) {
        Core.openPanel(volumePanel);
        handled = true;
      }
      break;
    }
    // Ids -121 to -81, when not already handled, become characters in the shared text input. The
    // result then comes from passing -69 to the base check.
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
  public boolean handleEvent(Widget2 source, int type, int param) {
    boolean ok = super.handleEvent(source, type, param);
    // While a popup is shown, only the base handling runs.
    boolean popupShown = ((MainMenu) Core.app.session).state.popups.target != null;
    if (popupShown)
      return ok;

    switch (type) {
    case 33:
      Actor2 focused = Core.item(cursor.selected, cursor);
      Settings clock = ((MainMenu) Core.app.session).state.clock;
      if (rightButton == focused) {
        // Event 33 on the right button applies setting 0 to the clock.
        Core.applySetting(0, false, clock);
      }
      break;
    }
    return ok;
  }

  @Override
  public boolean canMove(int id) {
    switch (id) {
    case 1:
      // Move 1 is allowed only when the animator's first button is unlocked.
      return Core.isUnlocked(1, ((MainMenu) Core.app.session).state.animator.buttons[0]);
    default:
      return super.canMove(id);
    }
  }

  @Override
  public void onScroll(int id) {
    switch (id) {
    case 1:
      // Only scroll id 1 does anything: it saves entry 0 of the animator.
      Core.saveEntry(0, ((MainMenu) Core.app.session).state.animator);
      break;
    default:
      break;
    }
  }

  @Override
  public void applyKey(int id) {
    // Both panels are refreshed before the base applies the key.
    Core.refreshPanel(volumePanel);
    Core.refreshPanel(soundPanel);
    super.applyKey(id);
  }

  @Override
  public void onEnter() {
    super.onEnter();
    Core.findLabel(layout, 5);
    animation = Core.timerAt(layout, 8);
  }

  @Override
  public void onExit() {
    // Re-enters the animation state; releaseAll() exits it.
    enterState(animation);
  }

  @Override
  public void refresh() {
    super.refresh();
    BaseState info = this;
    if (info != null && info.slot == 40) {
      // In slot 40, items -40 and -8 are removed from the cursor list, each only if it is found.
      int index = Core.indexOfItem(cursor, -40);
      if (index >= 0)
        Core.remove(cursor, index);
      int index2 = Core.indexOfItem(cursor, -8);
      if (index2 >= 0)
        Core.remove(cursor, index2);
    }
    ProfileData profile = Core.profile();
    rightButton = Core.viewAt(Core.resource(Core.OPTIONS_LAYOUT), 6);

    Scene panel = volumePanel;
    Core.bindData(Core.volumeValues(), panel);
    Core.attach(rightButton, volumePanel);
    volumePanel.owner = this;

    // The panel is right-aligned 15 units inside its button and centered vertically: a 200x40
    // button and an 80x20 panel give x 105, y 10.
    short x = (short) (rightButton.width - volumePanel.width - 15);
    short y = (short) ((rightButton.height - volumePanel.height) / 2);
    Core.setPosition(x, y, volumePanel);

    leftButton = Core.viewAt(Core.resource(Core.OPTIONS_LAYOUT), 7);

    Core.bindData(profile.data, soundPanel);
    Core.attach(leftButton, soundPanel);

    // Same placement rule for the sound panel inside the left button.
    x = (short) (leftButton.width - soundPanel.width - 15);
    y = (short) ((leftButton.height - soundPanel.height) / 2);
    Core.setPosition(x, y, soundPanel);

    Core.configurePanel(cursor, 0, savedSelection, 1);
    ComponentRef ref = rightPanel;
    // The right panel widget is made visible through both overloads of setVisible.
    Core.setVisible(true, ref.widget);
    Core.setVisible(true, (Widget2) ref.widget);
  }

  @Override
  public void releaseAll() {
    {
      PanelView panel = volumePanel;
      // The item view is detached and its data source cleared before its value index is bound
      // again, then the panel itself is detached.
      Core.attach((ClipGroup) null, panel.itemView);
      ResourceSlot view = panel.itemView;
      view.dataSource = null;
      Core.bind(view.valueIndex, view);
      Core.attach((ClipGroup) null, panel);
    }
    {
      PanelView panel = soundPanel;
      Core.attach((ClipGroup) null, panel.itemView);
      ResourceSlot view = panel.itemView;
      view.dataSource = null;
      Core.bind(view.valueIndex, view);
      Core.attach((ClipGroup) null, panel);
    }
    // The animation is stopped and cleared once; a second call skips it.
    if (animation != null) {
      exitState(animation);
      animation = null;
    }
    super.releaseAll();
  }

  @Override
  public boolean isBlocked(int id) {
    if (super.isBlocked(id))
      return true;
    return false;
  }

  public PanelScreen(int slotId, int cameraId) {
    super(slotId, cameraId);
    // Both panels are created once here and reused by every refresh and release.
    volumePanel = new Scene();
    soundPanel = new DetailView();
  }
}
