/**
 * A scrolling scene with 17 slots. onEnter makes two scrollers, four font records, a detail group
 * and a sprite for each slot. refresh binds the sprites of slots set in the store, sets up the
 * cursor and lays the scene out. handleEvent redoes that layout for event -111 while no popup is
 * open. releaseAll detaches the scrollers before the base release.
 */
public final class GameScene extends ScrollScreen
{
  public ActorRecord nameFont;
  public Scroller nameTicker;
  public int[] indexMap;
  public ResourceSlot[] slotSprites = new ResourceSlot[17];
  public ActorRecord textFont;
  public ActorRecord nameFontOpen;
  public ClipGroup detailGroup;
  public ActorRecord textFontOpen;
  public Scroller textTicker;

  public final boolean isLocked(int key)
  {
    if(super.isLocked(key))
    {
      return true;
    }
    return false;
  }

  public final boolean handleEvent(Widget2 widget, int event, int arg)
  {
    boolean handled = super.handleEvent(widget, event, arg);
    boolean popupOpen;
    // A popup counts as open while the popups handler has a target.
    if(((MainMenu)(Engine.app).session).state.popups.target != null)
    {
      popupOpen = true;
    }
    else
    {
      popupOpen = false;
    }
    if((!popupOpen) && (event == -111))
    {
      Engine.layoutScene(this);
      Engine.refreshScene(this);
      Engine.selectIndex(cursor.selected, this);
      handled = true;
    }
    return handled;
  }

  public GameScene(int w, int h)
  {
    super(w, h);
    // Starts as the identity: slot i maps to i.
    indexMap = new int[17];
    for(int i = 0; i < 17; i += 1)
    {
      indexMap[i] = i;
    }
  }

  public final void onEnter()
  {
    super.onEnter();
    nameTicker = new Scroller(false, false, 1000, 33, 1);
    textTicker = new Scroller(false, false, 1000, 33, 1);
    textFont = Engine.recordAt(Engine.resource(3506283), 7);
    nameFont = Engine.recordAt(Engine.resource(3506283), 7);
    nameFontOpen = Engine.recordAt(Engine.resource(3506283), 9);
    textFontOpen = Engine.recordAt(Engine.resource(3506283), 9);
    detailGroup = Engine.clipAt(layout, 4);
    for(int i = 0; i < 17; i += 1)
    {
      // Slot sprites sit at layout indices 7 to 23.
      slotSprites[i] = Engine.slotAt(layout, 7 + i);
    }
  }

  public final void refresh()
  {
    super.refresh();
    for(int i = 0; i < 17; i += 1)
    {
      // Only slots set in the store get 0 bound; the others keep their sprite.
      if(Engine.isSet(i, ((MainMenu)(Engine.app).session).state.store))
      {
        Engine.bind(0, slotSprites[i]);
      }
    }
    Engine.configurePanel(cursor, 4, savedSelection, 1);
    Engine.layoutScene(this);
    Engine.refreshScene(this);
    // Keeps the cursor on its selected index after the relayout.
    Engine.selectIndex(cursor.selected, this);
  }

  public final void releaseAll()
  {
    if(nameTicker != null)
    {
      // Each scroller is detached and nulled, so calling this again is harmless.
      Engine.attachScroller((ClipGroup)null, nameTicker);
      nameTicker = null;
    }
    if(textTicker != null)
    {
      Engine.attachScroller((ClipGroup)null, textTicker);
      textTicker = null;
    }
    super.releaseAll();
  }
}
