/**
 * An abstract menu actor moved through a small state byte by activate, onMove and reset. activate
 * sets state 1 and either starts and shows the actor at once or marks the mapper slot, loads
 * secondAnim and plays until onMove sees it ready. In state 3 onMove waits for container.position
 * to pass 267 and then calls finish, which sets state 4, applies the stored panel settings and
 * takes focus. In state 5 it waits for the position to drop below 0, hides the main layer,
 * disposes any open popup and hands index to owner.applyKey. reset releases layers and cameras and
 * returns to state 0.
 */
public abstract class ActorBase extends Listener
{
  public RangedContainer container;
  public boolean rightShown;
  public Cell secondSprite;
  public int rightCommand;
  public BaseState owner;
  public ClipGroup mainLayer;
  public boolean leftShown;
  public int originX;
  public ComponentRef rightPanel;
  public ClipGroup thirdLayer;
  public int index;
  public Cell effectSprite;
  public CameraState mainAnim;
  public int leftCommand;
  public Cell mainSprite;
  /**
   * Two palette slots, cleared by the constructor and not filled anywhere in this class.
   */
  public short[][] paletteCache = new short[2][];
  /**
   * 0 idle, 1 loading, 3 and 5 waiting on the container, 4 finished, 6 hidden after the exit run.
   */
  public byte state;
  public ComponentRef leftPanel;
  public SpriteShapeState shapeState;
  public CameraState secondAnim;
  public ClipGroup secondLayer;

  public ActorBase()
  {
    this(0);
    return;
  }

  /**
   * Polls each frame while the actor is playing; a case that finds its condition unmet breaks and
   * checks again on the next call.
   */
  public void onMove(int time, int delta)
  {
    switch(this.state)
    {
      case 1:
      {
        if(Engine.isReady(this) == false)
        {
          break;
        }
        // Stops polling before loading, so the load and start run only once.
        Engine.stop(this);
        Engine.markSlot(false, ((MainMenu)(Engine.app).session).state.mapper);
        // Needs mainAnim and secondAnim set before this call.
        loadResources();
        Engine.startActor(this);
        Engine.showActor(this);
        return;
      }
      case 3:
      {
        // The container plays forward; finish runs on the first frame past 267.
        if(this.container.position <= 267)
        {
          break;
        }
        Engine.stop(this);
        finish();
        return;
      }
      case 5:
      {
        // Here the container runs backward, and the exit run ends once position drops below 0.
        if(this.container.position >= 0)
        {
          break;
        }
        Engine.stop(this);
        if(this.state == 1)
        {
          Engine.markSlot(false, ((MainMenu)(Engine.app).session).state.mapper);
          reset();
        }
        else if(this.state != 0)
        {
          this.state = 6;
          Engine.setVisible(false, this.mainLayer);
        }
        // Index and owner are copied to locals before the popup is disposed and the key is
        // applied.
        int slot = this.index;
        BaseState dispatcher = this.owner;
        ScrollHandler scroll = ((MainMenu)(Engine.app).session).state.popups;
        // Any open popup target is reset, disposed and cleared, so applyKey runs with no popup
        // left.
        if(scroll.target != null)
        {
          scroll.target.reset();
          Engine.dispose(scroll.target);
          scroll.target = null;
        }
        dispatcher.applyKey(slot);
        break;
      }
      default:
      {
        break;
      }
    }
    return;
  }

  /**
   * Each layer is detached and nulled, so a second reset does nothing more to the layers or
   * cameras.
   */
  public void reset()
  {
    if(this.mainLayer != null)
    {
      Engine.attach((ClipGroup)null, this.mainLayer);
      this.mainLayer = null;
    }
    if(this.secondLayer != null)
    {
      Engine.attach((ClipGroup)null, this.secondLayer);
      this.secondLayer = null;
    }
    if(this.thirdLayer != null)
    {
      Engine.attach((ClipGroup)null, this.thirdLayer);
      this.thirdLayer = null;
    }
    if(this.container != null)
    {
      Engine.stop(this.container);
    }
    Engine.stop(this);
    if(this.mainAnim != null)
    {
      Engine.releaseCamera(this.mainAnim);
      this.mainAnim = null;
    }
    if(this.secondAnim != null)
    {
      Engine.releaseCamera(this.secondAnim);
      this.secondAnim = null;
    }
    this.state = 0;
  }

  public void takeFocus()
  {
    Engine.setFocus(this.mainLayer, Engine.app.session);
  }

  public void activate()
  {
    // Focus goes to the session before loading starts.
    Engine.setFocus((MainMenu)Engine.app.session, Engine.app.session);
    this.state = 1;
    // Resources already loaded: skip the load step and show at once.
    if(Engine.isReady(this))
    {
      Engine.startActor(this);
      Engine.showActor(this);
      return;
    }
    // The slot stays marked until onMove in state 1 sees the actor ready and clears it.
    Engine.markSlot(true, ((MainMenu)(Engine.app).session).state.mapper);
    this.secondAnim = Engine.loadCamera(1146915);
    Engine.play(this);
  }

  public ActorBase(int originX)
  {
    this.state = 0;
    this.index = 0;
    // Both panels start with command 167 and shown, so finish has values even if they are never
    // changed.
    this.leftCommand = (this.rightCommand = 167);
    this.rightShown = true;
    this.leftShown = true;
    this.originX = originX;

    for(int i = 0; i < paletteCache.length; i++)
    {
      this.paletteCache[i] = null;
    }
  }

  public void loadResources()
  {
    Frame secondFrame = this.secondAnim.sprite;
    Frame mainFrame = this.mainAnim.sprite;
    // The layers, shape state, cell and container come from fixed indices of the two frames;
    // container is the one onMove watches in states 3 and 5.
    this.mainLayer = Engine.clipAt(secondFrame, 0);
    this.shapeState = Engine.shapeAt(secondFrame, 1);
    this.secondSprite = Engine.findCell(secondFrame, 3);
    this.thirdLayer = Engine.clipAt(mainFrame, 0);
    this.container = Engine.containerAt(secondFrame, 12);
  }

  public void finish()
  {
    boolean shown;
    int command;
    this.state = 4;
    // Right panel first, then left; a null panel is skipped and its stored command and flag go
    // unused.
    ComponentRef ref = this.rightPanel;
    command = this.rightCommand;
    shown = this.rightShown;
    if(ref != null)
    {
      Engine.setPanelOffset(command, ref);
      Engine.setSelected(shown, ref.widget);
      Engine.setVisible(shown, (Widget2)(ref.widget));
    }
    ref = this.leftPanel;
    command = this.leftCommand;
    shown = this.leftShown;
    if(ref != null)
    {
      Engine.setPanelOffset(command, ref);
      Engine.setSelected(shown, ref.widget);
      Engine.setVisible(shown, (Widget2)(ref.widget));
    }
    takeFocus();
  }

  public abstract void setup();

  public abstract void initialize();
}
