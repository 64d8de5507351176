public final class GameScene extends ScrollScreen
{
  public ActorRecord tileGridA;
  public Scroller tickerB;
  public int[] indexMap;
  public ResourceSlot[] slotSprites = new ResourceSlot[17];
  public ActorRecord tileGridD;
  public ActorRecord tileGridC;
  public ClipGroup hudLayer;
  public ActorRecord tileGridE;
  public Scroller tickerF;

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
    if(((MainMenu)(Engine.app).session).state.particles.target != null)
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
    indexMap = new int[17];
    for(int i = 0; i < 17; i += 1)
    {
      indexMap[i] = i;
    }
  }

  public final void onEnter()
  {
    super.onEnter();
    tickerB = new Scroller(false, false, 1000, 33, 1);
    tickerF = new Scroller(false, false, 1000, 33, 1);
    tileGridD = Engine.recordAt(Engine.resource(3506283), 7);
    tileGridA = Engine.recordAt(Engine.resource(3506283), 7);
    tileGridC = Engine.recordAt(Engine.resource(3506283), 9);
    tileGridE = Engine.recordAt(Engine.resource(3506283), 9);
    hudLayer = Engine.clipAt(layout, 4);
    for(int i = 0; i < 17; i += 1)
    {
      slotSprites[i] = Engine.slotAt(layout, 7 + i);
    }
  }

  public final void refresh()
  {
    super.refresh();
    for(int i = 0; i < 17; i += 1)
    {
      if(Engine.isSet(i, ((MainMenu)(Engine.app).session).state.store))
      {
        Engine.bind(0, slotSprites[i]);
      }
    }
    Engine.configurePanel(cursor, 4, savedFrame, 1);
    Engine.layoutScene(this);
    Engine.refreshScene(this);
    Engine.selectIndex(cursor.selected, this);
  }

  public final void releaseAll()
  {
    if(tickerB != null)
    {
      Engine.attachScroller((ClipGroup)null, tickerB);
      tickerB = null;
    }
    if(tickerF != null)
    {
      Engine.attachScroller((ClipGroup)null, tickerF);
      tickerF = null;
    }
    super.releaseAll();
  }
}
