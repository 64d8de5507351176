/**
 * A battle scene whose exit step looks up its labels, clips, containers and banner in fixed
 * resources and, when items are on, wires 12 item widgets to frame counters and a shared set of 17
 * button chunks. onMove watches two containers by the scene timer: inside titleA it may skip part
 * of titleA's run and may release the scene, inside titleB it may pause it. enter and release show
 * the status widgets and switch the owners of the 12 items on or off.
 */
public final class BattleScene extends BaseScene
{
  public Cell banner;

  public final void draw()
  {
    Engine.setVisible(true, banner);
  }

  public BattleScene()
  {
    // Start values for the inherited elapsed and index fields.
    elapsed = 7833;
    index = 967;
  }

  public final void exit()
  {
    super.exit();
    statusB = Engine.findLabel(Engine.resource(2326599), 12);
    viewB = Engine.clipAt(Engine.resource(2326599), 13);
    statusA = Engine.findLabel(Engine.resource(2326599), 14);
    viewA = Engine.clipAt(Engine.resource(2326599), 15);
    banner = Engine.findCell(Engine.resource(2588751), 1);
    titleA = Engine.containerAt(Engine.resource(2326599), 17);
    layer = Engine.slotAt(Engine.resource(2326599), 16);
    titleB = Engine.containerAt(Engine.resource(2326599), 23);
    if(Engine.config().itemsEnabled)
    {
      // Fills the 17 button chunks that every item codec below shares.
      for(int i = 0; i < 17; i += 1)
      {
        buttons[i] = Engine.chunkAt(Engine.resource(2621520), 7 + i);
      }
      for(int i = 0; i < 12; i += 1)
      {
        ClipGroup group = Engine.clipAt(Engine.resource(2326599), 25 + i);
        // The chunk index is a stored Integer for item i plus 1.
        int chunkIndex = 1 + ((Integer)Engine.resource(72 + i, Engine.resource(2326599))).intValue();
        DataChunk chunk = Engine.chunkAt(Engine.resource(2621520), chunkIndex);
        Engine.setVisible(true, group);
        // Each item gets its own frame counter at index 60 + i, fed by the item's codec.
        FrameCounter counter = Engine.counterAt(Engine.resource(2326599), 60 + i);
        counter.next = items[i];
        counter.delay = counter.delay;
        counter.flag = 0;
        IntArrayCodec codec = items[i];
        DataChunk chunks[] = buttons;
        Engine.setImage(chunk, codec);
        codec.itemCodecs = chunks;
        Engine.attach(group, items[i]);
        Widget2 item = items[i];
        // Brings each item to the front of its owner and redraws it before showing it at 0,0.
        Engine.bringToFront(item, item.owner);
        Engine.invalidate(item);
        Engine.setVisible(true, items[i]);
        Engine.setPosition((short)0, (short)0, items[i]);
      }
    }
  }

  public final void onMove(int time, int delta)
  {
    super.onMove(time, delta);
    if(Engine.isInside(titleA, timer))
    {
      // With items off, a titleA position between 433 and 3500 jumps to 3500 and the skipped span
      // is passed as the step; at 1000 the skip is 567.
      if((!Engine.config().itemsEnabled) && (titleA.position > 433) && (titleA.position < 3500))
      {
        int skipped = titleA.position - 433;
        titleA.position = 3500;
        titleA.onMove(0, skipped);
      }
      if(Engine.shouldRelease(this))
      {
        release();
      }
    }
    else
    {
      if(Engine.isInside(titleB, timer))
      {
        if(Engine.shouldPause(this))
        {
          pause();
        }
      }
    }
  }

  public final void release()
  {
    super.release();
    if(Engine.config().itemsEnabled)
    {
      int i = 0;
      while(i < 12)
      {
        Engine.setOwnerActive(false, items[i].owner);
        i += 1;
      }
    }
  }

  public final void enter()
  {
    super.enter();
    Engine.setVisible(false, this.banner);
    Engine.setVisible(true, this.statusB);
    Engine.setVisible(true, this.statusA);
    Engine.setVisible(true, this.layer);
    if(Engine.config().itemsEnabled)
    {
      int i = 0;
      while(i < 12)
      {
        Engine.setOwnerActive(true, items[i].owner);
        i += 1;
      }
    }
  }
}
