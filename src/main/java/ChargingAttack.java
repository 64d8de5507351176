/**
 * A timed lane object that can be held: accept starts it, moveTo counts down the held ticks and
 * ends the hold at zero, and canStop cuts it short. release places it on a lane by bar code and
 * sets its active window. drawWith picks a sprite by state and draws a head, a body of 4-pixel
 * pieces and a tail while ticks remain. States are 0 waiting, 1 held, 2 accepted with no ticks
 * left, 3 missed, 4 held to the end and 5 stopped early.
 */
public final class ChargingAttack extends Actor3
{
  public SpriteFrame chargeSprite;
  /**
   * Set by finish; it is where the body starts.
   */
  public int bodyX = -1;
  public int maxTicks;
  public int remainingTicks;
  public SpriteFrame hitSprite;
  public SpriteFrame idleSprite;
  public int bodyY;
  public SpriteFrame fallSprite;

  /**
   * Remaining ticks shrink with hold time: maxTicks 40, index 100 and holdTime 130 leave 10, and
   * at 140 they reach 0 and the state becomes 4.
   */
  public final void moveTo(int time, int holdTime)
  {
    if(this.state == 1)
    {
      this.remainingTicks = this.maxTicks - (holdTime - this.index);
      if(this.remainingTicks <= 0)
      {
        this.remainingTicks = 0;
        this.state = 4;
        return;
      }
    }
    else if(this.state == 0)
    {
      // Not held while still waiting counts as a miss.
      if(!Engine.isHeld(time, this))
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
        // Active objects use the charge sprite in these states, inactive ones the idle sprite.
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
    // The body is drawn only while ticks remain.
    if(this.isDone() != false)
    {
      int remaining = this.remainingTicks;
      // Head frame 2 while held, else frame 1.
      Engine.drawFrame((this.state == 1) ? Engine.frameOf(2, this) : Engine.frameOf(1, this), seg, (short)this.bodyX, (short)this.bodyY, false, false, sprite);
      // With 20 ticks left bodyLength is 16, pieces go at offsets 0, 4 and 8, and the tail lands
      // at bodyX + 12; with 8 or fewer ticks no piece is drawn and the tail sits at bodyX.
      int bodyLength = remaining - 4;
      int start = this.bodyX;
      int offset = 0;
      // body pieces every 4 pixels, then the tail
      if(bodyLength > 4)
      {
        for(offset = 0; offset < bodyLength - 4; offset += 4)
        {
          Engine.drawFrame(Engine.frameOf(2, this), seg, (short)(start + offset), (short)this.bodyY, false, false, sprite);
        }
      }
      Engine.drawFrame(Engine.frameOf(3, this), seg, (short)(this.bodyX + offset), (short)this.bodyY, false, false, sprite);
    }
    switch(this.state)
    {
      case 0:
      case 3:
      {
        // Frame 0 marks the start point while waiting or missed.
        Engine.drawFrame(Engine.frameOf(0, this), seg, (short)this.drawX, (short)this.drawY, false, false, sprite);
        break;
      }
      default:
      {
        break;
      }
    }
    return;
  }

  public ChargingAttack(GaugeBar bar, int index, boolean active, int maxTicks, ClipGroup group)
  {
    super(bar, index, active, group);
    this.maxTicks = maxTicks;
    this.remainingTicks = maxTicks;
  }

  public final void finish(int time)
  {
    super.finish(time);
    // The body moves right by the ticks used: drawX 0, max 40 and 10 left give 39; while held it
    // never goes left of 24.
    this.bodyX = this.drawX + 9 + (this.maxTicks - this.remainingTicks);
    if(this.state == 1)
    {
      if(this.bodyX < 24)
      {
        this.bodyX = 24;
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
    // A matching stop while held ends the hold as state 5 and returns false; any other case
    // returns true.
    if(kind == this.bar.code)
    {
      if(this.state == 1)
      {
        this.state = 5;
        return false;
      }
    }
    return true;
  }

  /**
   * True while any tick remains.
   */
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
    this.idleSprite = Engine.spriteFrameAt(Engine.resource(2457675), 0);
    this.fallSprite = Engine.spriteFrameAt(Engine.resource(2457675), 1);
    this.chargeSprite = Engine.spriteFrameAt(Engine.resource(2457675), 2);
    this.hitSprite = Engine.spriteFrameAt(Engine.resource(2457675), 3);
    super.update();
  }

  public final void release()
  {
    int laneY;
    // Codes 124, 125 and 126 map to lane tops 81, 48 and 15; any other code uses 0.
    switch(this.bar.code)
    {
      case 124:
      {
        laneY = 81;
        break;
      }
      case 125:
      {
        laneY = 48;
        break;
      }
      case 126:
      {
        laneY = 15;
        break;
      }
      default:
      {
        laneY = 0;
        break;
      }
    }
    this.drawY = laneY - 8;
    this.bodyY = laneY - 8;
    // The active window opens 9 ticks before index and closes maxTicks after it.
    this.startTime = this.index - 9;
    this.endTime = this.index + this.maxTicks;
    super.release();
    return;
  }

  public final int kindOf()
  {
    return 125;
  }

  public final boolean accept(int kind)
  {
    if(kind == this.bar.code)
    {
      // Only a waiting object takes the input; it goes to 1 if ticks remain, else 2.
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
