/**
 * Adds a list cursor to a menu screen and keeps its selection in savedSelection, which is saved on
 * key input and on release and restored by sendBack.
 */
public class ScrollScreen extends MenuScreen3 {
  public ListMenu cursor;

  public short count;

  public int savedSelection;

  public short scrollX;

  public ScrollScreen(int slotId, int cameraId) {
    super(slotId,cameraId);
  }

  public void applyKey(int key) {
    savedSelection = cursor.selected;
    super.applyKey(key);
  }

  public void onEnter() {
    super.onEnter();
    cursor = (ListMenu) Core.resource(-1, layout);
  }

  public boolean handleEvent(Widget2 target,
                             int type,
                             int param) {
    if (target != null
        && target instanceof ListMenu) {
      ListMenu list = (ListMenu) target;
      switch(type) {
        // Selection changes are synced here, and every event still reaches the superclass.
        case -111: {
          Core.syncSelection(list, this);
        }
      }
    }
    return super.handleEvent(target,type,param);
  }

  public void releaseAll() {
    // The selection is stored before the cursor is dropped, so sendBack can restore it once
    // onEnter has found a new cursor.
    if (cursor != null){
      savedSelection = cursor.selected;
      cursor = null;
    }
    super.releaseAll();
  }

  public void sendBack() {
    super.sendBack();
    // An empty list skips the refocus, since savedSelection would not index an item.
    if (cursor.count <= 0) return;
    Widget2 entry = Core.item(savedSelection, cursor);
    Core.setFocus(entry, Core.app.session);
    Core.setup(savedSelection, true, false, true, cursor);
    Core.syncSelection(cursor,this);
  }
}
