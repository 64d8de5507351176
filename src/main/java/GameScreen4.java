/**
 * Shows up to six option buttons in a scrolling list, making visible only those whose enabled flag
 * is set in the main menu's store. onEnter finds the buttons, labels and root in the layout.
 * refresh fills each enabled entry's text and redraws. Key releases 3 and 4 move the selection and
 * return focus to the dialog box.
 */
public final class GameScreen4 extends ScrollScreen {
  public ResourceSlot[] buttons;

  public Cell[] labels;

  public ClipGroup root;

  public GameScreen4(int w, int h) {
    super(w, h);
    buttons = new ResourceSlot[6];
    labels = new Cell[6];
  }

  public final void onEnter() {
    super.onEnter();
    root = Core.clipAt(layout, 4);
    for (int i = 0; i < 6; i++) {
      // Buttons come from layout ids 5 to 10 and labels from 11 to 16, matched by position.
      buttons[i] = Core.slotAt(layout, 5 + i);
      labels[i] = Core.findCell(layout, 11 + i);
    }
  }

  public final void refresh() {
    super.refresh();
    Core.scrollTo(cursor, savedSelection);
    for (int i = 0; i < 6; i++) {
      if (!((MainMenu) Core.app.session).state.store.enabledFlags[i]) continue;
      Core.bind(i, buttons[i]);
      Core.setVisible(true, buttons[i]);
      Core.setVisible(false, labels[i]);
      ClipGroup frame = (ClipGroup) Core.child(1, Core.item(i, cursor));
      TileDrawable icon = (TileDrawable) Core.child(0, frame);
      // Entry i takes string 136 + 2i, so entry 2 shows string 140.
      Core.setText(Core.getString(Core.resource(-2143387546),
                136 + 2 * i),
           true,
           icon);
    }
    Core.redrawScreen(this);
  }

  public final void releaseAll() {
    super.releaseAll();
  }

  public final boolean onKeyReleased(int op) {
    // Navigation is ignored while a popup is shown or the screen is not ready and
    // visible.
    boolean popupOpen = ((MainMenu) Core.app.session).state.popups.target != null;
    boolean busy = false;
    if (!popupOpen && (super.isReady() && super.isVisible())) {
      switch (op) {
        case 3:
        case 4: {
          int old = savedSelection;
          cursor.canAccept(cursor, -119, op);
          savedSelection = cursor.selected;
          boolean changed = old != savedSelection;
          if (changed) {
            Core.redrawScreen(this);
            busy = true;
          }
          Core.setFocus((Widget2) dialogBox, Core.app.session);
          break;
        }
      }
    }
    // busy short-circuits the call, so the superclass sees the key only when this screen did not
    // change the selection.
    return busy || super.onKeyReleased(op);
  }

  public final void sendBack() {
    Core.setFocus((Widget2) dialogBox, Core.app.session);
  }
}
