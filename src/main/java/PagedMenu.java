/**
 * Menu screen that, on refresh, sets the icon fonts and sums the entry sizes in resource
 * -2143879150, plus a stock value. Keys 3 and 4 then move a cursor that wraps within that total.
 */
public final class PagedMenu extends MenuScreen3 {
  public int sum;
  public TileDrawable icon;
  public int total, count, stock;
  public int cursorPos;

  public PagedMenu() {
    super(60, 1343529);
  }

  @Override
  public void onEnter() {
    super.onEnter();
    icon = Core.findLabel(Core.resource(1343529), 3);
  }

  @Override
  public boolean isLocked(int id) {
    boolean handled = false;
    switch (id) {
    case 175:
      // Id 175 runs a nested check of id -60 and counts as handled whatever that check returns.
      isLocked(-60);
      handled = true;
      break;
    }
    if (handled || super.isLocked(id)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void refresh() {
    super.refresh();

    ActorRecord firstIcon = Core.recordAt(Core.resource(3506283), 10);
    ActorRecord lastIcon = Core.recordAt(Core.resource(3506283), 4);
    ActorRecord[] items = new ActorRecord[3];
    items[0] = firstIcon;
    items[1] = null;
    items[2] = lastIcon;

    Core.setFonts(items, (short) 3, icon);
    count = (Integer) Core.resource(0, Core.resource(-2143879150));
    int j = 2;
    sum = 0;
    // Entries have variable length: each size n is read at j, and j then skips 2 + n. Starting at
    // j = 2 with n = 3, the next size is read at 7.
    for (int i = 0; i < count; i++) {
      int n = (Integer) Core.resource(j, Core.resource(-2143879150));
      j += 2 + n;
      // sum starts from 0 on every refresh, so the total stays the same.
      sum += n;
    }

    stock = (Integer) Core.resource(127, Core.resource(-2143879150));
    // The cursor range is the sum of the entry sizes plus stock.
    total = sum + stock;

    Core.redrawMenu(this);
  }

  @Override
  public boolean onKeyReleased(int id) {
    boolean handled = false;
    switch (id) {
    case 3:
    case 4:
      // Key 4 moves the cursor forward and key 3 moves it back.
      cursorPos = cursorPos + (id == 4 ? 1 : -1);
      // Wraps both ways: with total 5, moving back from 0 gives 4 and moving forward from 4 gives
      // 0.
      if (cursorPos < 0)
        cursorPos = total - 1;
      else if (cursorPos == total)
        cursorPos = 0;
      handled = true;
      Core.redrawMenu(this);
      break;
    }
    if (handled || super.onKeyReleased(id)) {
      return true;
    } else {
      return false;
    }
  }
}
