public final class TileDrawable extends Widget2
{
  public boolean visible4;
  public short[] rowOffsets;
  public short frameCount;
  public short startIndex;
  public int endIndex;
  public int[] spans;
  public PackedText clip;
  public byte[] pixelData;
  public ActorRecord image;
  public boolean mirrored;
  public short[] frameDelays;
  public ActorRecord[] frames;
  public short duration;
  public byte alpha;
  public PackedText colorRange;
  public boolean looping;

  public TileDrawable()
  {
    this.rowOffsets = null;
    this.pixelData = null;
    this.frames = null;
    this.alpha = 0;
    this.clip = new PackedText();
    this.frameCount = 1;
  }

  public final void onShow()
  {
    if((this.visible)&&(this.visible4))
    {
      Engine.invalidate(this);
    }
    super.onShow();
  }

  public final void onHide()
  {
    if((this.visible4)&&(this.duration != width))
    {
      Engine.updateTiles(this);
    }
  }

  public final void render(Segment seg)
  {
    PackedText text = clip;
    ActorRecord font = image;
    boolean empty = (text.chars[0] == 0);
    if((!empty)&&(font != null))
    {
      if((this.visible4) && (this.frameCount > 1))
      {
        if(this.pixelData != null)
        {
          int[] spans = this.spans;
          PackedText spanClip = this.clip;
          int endIndex = this.endIndex;
          int row = this.startIndex;
          // low half of a span is its first index, high half its last
          short start = (short)(spans[row] & 65535);
          short lineHeight = (short)Engine.lineHeight(this.image);
          short posX = this.posX;
          short posY = this.posY;
          short width = this.width;
          do
          {
            Engine.drawPixelSpan(seg, spanClip, start, (spans[row] >> 16) - start + 1, posX, posY, width, start, Engine.spanAttribute(start, this), this.frameDelays[row], this);
            posY += lineHeight;
            row += 1;
            start = (short)(spans[row] & 65535);
          } while(start < endIndex);
          return;
        }
        else
        {
          int[] spans = this.spans;
          short lineCount = this.frameCount;
          short posX = this.posX;
          short posY = this.posY;
          short width = this.width;
          short height = this.height;
          short firstLine = this.startIndex;
          byte align = this.alpha;
          short[] lineWidths = this.frameDelays;
          if(font == null)
          {
            return;
          }
          int lineHeight = Engine.lineHeight(font);
          int firstHeight = lineHeight - ((MapData)font.info).data[2];
          short screenX = (short)(posX + seg.cursor);
          short depth = seg.depth;
          short screenY = (short)(posY + depth);
          boolean insideX;
          if((screenX >= seg.shift) && ((short)(screenX + width - 1) <= (short)(seg.shift + seg.width - 1)))
          {
            insideX = true;
          }
          else
          {
            insideX = false;
          }
          short clipTop = seg.startLen;
          short clipBottom = (short)(seg.startLen + seg.height - 1);
          short bottom = (short)(screenY + height - 1);
          int cut = clipTop - screenY;
          int index = firstLine;
          int top = screenY;
          // skip the rows that lie above the clip area
          if(cut > 0)
          {
            top = screenY + cut;
            if(cut > firstHeight)
            {
              index = firstLine + 1 + (cut - firstHeight) / lineHeight;
              firstHeight = lineHeight;
            }
          }
          if(index > lineCount - 1)
          {
            return;
          }
          short visibleBottom = bottom;
          if(bottom > clipBottom)
          {
            visibleBottom = clipBottom;
          }
          int skipped = (index - firstLine) * lineHeight;
          short rowY = (short)(screenY - seg.depth + skipped);
          int visibleTop = top - depth;
          int visibleEnd = visibleBottom - depth;
          int rowTop = posY + skipped;
          int rowEnd = rowTop + firstHeight;
          do
          {
            boolean inside;
            if(insideX && (rowTop >= visibleTop) && (rowEnd - 1 <= visibleEnd))
            {
              inside = true;
            }
            else
            {
              inside = false;
            }
            seg.hidden = inside;
            int spanEnd = spans[index] >> 16;
            int spanStart = spans[index] & 65535;
            Engine.drawSpriteSpan(seg, text, (short)(posX + Engine.alignOffset(align, width, lineWidths[index])), rowY, lineWidths[index], spanStart, spanEnd - spanStart + 1, font);
            rowY += lineHeight;
            index += 1;
            rowTop = rowEnd;
            rowEnd += lineHeight;
          } while((index < lineCount) && (rowTop <= visibleEnd));
          seg.hidden = false;
          return;
        }
      }
      if(this.pixelData != null)
      {
        Engine.drawPixelSpan(seg, text, 0, this.endIndex, this.posX, this.posY, this.width, 0, 0, this.frameDelays[0], this);
        return;
      }
      else
      {
        Engine.drawSprite(text, this.posX, this.posY, this.width, this.height, font, this.alpha, 0, this.endIndex, this.frameDelays[0], seg);
        return;
      }
    }
  }
}
