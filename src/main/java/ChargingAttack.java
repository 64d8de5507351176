public final class ChargingAttack extends Actor3
{
  public SpriteFrame chargeSprite;
  public int lockedFrame = -1;
  public int maxTicks;
  public int remainingTicks;
  public SpriteFrame hitSprite;
  public SpriteFrame idleSprite;
  public int anchorX;
  public SpriteFrame fallSprite;

  public final void moveTo(int time, int duration)
  {
    if(this.state == 1)
    {
      this.remainingTicks = this.maxTicks - (duration - this.index);
      if(this.remainingTicks <= 0)
      {
        this.remainingTicks = 0;
        this.state = 4;
        return;
      }
    }
    else if(this.state == 0)
    {
      if(!Engine.isHeld(time, (Actor3)this))
      {
        this.state = 3;
      }
    }
  }

  public final void drawWith(Segment seg)
  {
    SpriteFrame sprite;
    switch(this.state)
    {
      case 0:
      case 1:
      case 2:
      case 4:
      {
        SpriteFrame current;
        if(this.active != false)
        {
          current = this.chargeSprite;
        }
        else
        {
          current = this.idleSprite;
        }
        sprite = current;
        break;
      }
      case 3:
      {
        sprite = this.fallSprite;
        break;
      }
      case 5:
      {
        sprite = this.hitSprite;
        break;
      }
      default:
      {
        sprite = this.idleSprite;
      }
    }
    if(this.isDone() != false)
    {
      int remaining = this.remainingTicks;
      SpriteFrame headSprite = sprite;
      Engine.drawFrame((this.state == 1) ? Engine.frameOf(2, this) : Engine.frameOf(1, this), seg, (short)this.lockedFrame, (short)this.anchorX, false, false, headSprite);
      int bodyLength = remaining - 4;
      int start = this.lockedFrame;
      int offset = 0;
      // body pieces every 4 pixels, then the tail
      if(bodyLength > 4)
      {
        for(offset = 0; offset < bodyLength - 4; offset += 4)
        {
          Engine.drawFrame(Engine.frameOf(2, this), seg, (short)(start + offset), (short)this.anchorX, false, false, sprite);
        }
      }
      Engine.drawFrame(Engine.frameOf(3, this), seg, (short)(this.lockedFrame + offset), (short)this.anchorX, false, false, sprite);
    }
    switch(this.state)
    {
      case 0:
      case 3:
      {
        Engine.drawFrame(Engine.frameOf(0, this), seg, (short)this.timer, (short)this.endTime, false, false, sprite);
        break;
      }
      default:
      {
        break;
      }
    }
    return;
  }

  public ChargingAttack(GaugeBar indexer, int trackIndex, boolean dimension, int maxTicks, ClipGroup sprite)
  {
    super(indexer, trackIndex, dimension, sprite);
    this.maxTicks = maxTicks;
    this.remainingTicks = maxTicks;
  }

  public final void finish(int time)
  {
    super.finish(time);
    this.lockedFrame = this.timer + 9 + (this.maxTicks - this.remainingTicks);
    if(this.state == 1)
    {
      if(this.lockedFrame < 24)
      {
        this.lockedFrame = 24;
        return;
      }
    }
    return;
  }

  public final boolean isBusy()
  {
    return true;
  }

  public final boolean canStop(int kind)
  {
    if(kind == this.owner2.code)
    {
      if(this.state == 1)
      {
        this.state = 5;
        return false;
      }
    }
    return true;
  }

  public final boolean isDone()
  {
    boolean done;
    if(this.remainingTicks > 0)
    {
      done = true;
    }
    else
    {
      done = false;
    }
    return done;
  }

  public final void reset()
  {
    this.remainingTicks = this.maxTicks;
    super.reset();
    return;
  }

  public final void update()
  {
    this.idleSprite = Engine.spriteFrameAt(Engine.loadFrame(2457675), 0);
    this.fallSprite = Engine.spriteFrameAt(Engine.loadFrame(2457675), 1);
    this.chargeSprite = Engine.spriteFrameAt(Engine.loadFrame(2457675), 2);
    this.hitSprite = Engine.spriteFrameAt(Engine.loadFrame(2457675), 3);
    super.update();
  }

  public final void release()
  {
    int gap;
    switch(this.owner2.code)
    {
      case 124:
      {
        gap = 81;
        break;
      }
      case 125:
      {
        gap = 48;
        break;
      }
      case 126:
      {
        gap = 15;
        break;
      }
      default:
      {
        gap = 0;
        break;
      }
    }
    this.endTime = gap - 8;
    this.anchorX = gap - 8;
    this.startTime = this.index - 9;
    this.frame = this.index + this.maxTicks;
    super.release();
    return;
  }

  public final int kindOf()
  {
    return 125;
  }

  public final boolean accept(int kind)
  {
    if(kind == this.owner2.code)
    {
      if(this.state == 0)
      {
        int next;
        if(this.isDone() != false)
        {
          next = 1;
        }
        else
        {
          next = 2;
        }
        this.state = next;
        return true;
      }
    }
    return false;
  }
}
