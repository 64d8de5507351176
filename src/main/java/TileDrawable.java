/**
 * A text widget that draws a PackedText with a font, either as one line or wrapped into lines
 * given by spans and lineWidths. onShow and onHide redo the layout when wrapping, the latter once
 * wrapWidth no longer matches width. render draws nothing if the first char is 0 or there is no
 * font. Styled text goes through Engine.drawPixelSpan, plain text through Engine.drawSprite or
 * drawSpriteSpan. The plain wrapped path clips to the segment: it skips rows above the clip area,
 * stops below it, and sets seg.hidden for rows fully inside.
 */
public final class TileDrawable extends Widget2
{
  public boolean wrapping;
  public short[] rowOffsets;
  public short lineCount;
  public short firstLine;
  public int endIndex;
  /**
   * One int per line, read as in render.
   */
  public int[] spans;
  public PackedText text;
  public byte[] styles;
  public ActorRecord font;
  public boolean mirrored;
  public short[] lineWidths;
  public ActorRecord[] frames;
  public short wrapWidth;
  public byte align;
  public PackedText colorRange;
  public boolean looping;

  public TileDrawable()
  {
    this.rowOffsets = null;
    this.styles = null;
    this.frames = null;
    this.align = 0;
    this.text = new PackedText();
    // A new widget has one line and empty text, so render takes the single-line path.
    this.lineCount = 1;
  }

  public final void onShow()
  {
    if((this.visible)&&(this.wrapping))
    {
      Engine.invalidate(this);
    }
    super.onShow();
  }

  public final void onHide()
  {
    // Layout is redone only when the width has changed since the last wrap.
    if((this.wrapping)&&(this.wrapWidth != width))
    {
      Engine.updateTiles(this);
    }
  }

  public final void render(Segment seg)
  {
    boolean empty = (text.chars[0] == 0);
    if((!empty)&&(font != null))
    {
      if((this.wrapping) && (this.lineCount > 1))
      {
        if(this.styles != null)
        {
          int[] spans = this.spans;
          PackedText spanClip = this.text;
          int endIndex = this.endIndex;
          int row = this.firstLine;
          // low half of a span is its first index, high half its last
          short start = (short)(spans[row] & 65535);
          short lineHeight = (short)Engine.lineHeight(this.font);
          short posX = this.posX;
          short posY = this.posY;
          short width = this.width;
          do
          {
            // Span start 5 and end 12 give length 8.
            Engine.drawPixelSpan(seg, spanClip, start, (spans[row] >> 16) - start + 1, posX, posY, width, start, Engine.spanAttribute(start, this), this.lineWidths[row], this);
            posY += lineHeight;
            row += 1;
            // The loop stops at the first span starting at or past endIndex, so spans needs such
            // an entry after the last line.
            start = (short)(spans[row] & 65535);
          } while(start < endIndex);
          return;
        }
        else
        {
          int[] spans = this.spans;
          short lineCount = this.lineCount;
          short posX = this.posX;
          short posY = this.posY;
          short width = this.width;
          short height = this.height;
          short firstLine = this.firstLine;
          byte align = this.align;
          short[] lineWidths = this.lineWidths;
          // font is known non-null here, so this return is never taken.
          if(font == null)
          {
            return;
          }
          int lineHeight = Engine.lineHeight(font);
          // The first row is shorter by a font info value, so its height differs from the rest.
          int firstHeight = lineHeight - ((MapData)font.info).data[2];
          short screenX = (short)(posX + seg.cursor);
          short depth = seg.depth;
          short screenY = (short)(posY + depth);
          boolean insideX;
          // True only when both edges of the widget lie inside the clip width.
          if((screenX >= seg.clipX) && ((short)(screenX + width - 1) <= (short)(seg.clipX + seg.width - 1)))
          {
            insideX = true;
          }
          else
          {
            insideX = false;
          }
          short clipTop = seg.clipY;
          short clipBottom = (short)(seg.clipY + seg.height - 1);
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
              // lineHeight 10 and a first row of 8: cut 25 gives index firstLine + 2, the row
              // covering 18 to 27, and later rows use the full height.
              index = firstLine + 1 + (cut - firstHeight) / lineHeight;
              firstHeight = lineHeight;
            }
          }
          // Every line lies above the clip area, so nothing is drawn.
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
            // Rows fully inside the clip set seg.hidden; rows at an edge clear it.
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
            // Each line is shifted by the align offset for its own width.
            Engine.drawSpriteSpan(seg, text, (short)(posX + Engine.alignOffset(align, width, lineWidths[index])), rowY, lineWidths[index], spanStart, spanEnd - spanStart + 1, font);
            rowY += lineHeight;
            index += 1;
            rowTop = rowEnd;
            rowEnd += lineHeight;
          } while((index < lineCount) && (rowTop <= visibleEnd));
          // Cleared so later drawing on this segment does not keep the last row's flag.
          seg.hidden = false;
          return;
        }
      }
      if(this.styles != null)
      {
        // Single-line text draws from 0 to endIndex using the first line width.
        Engine.drawPixelSpan(seg, text, 0, this.endIndex, this.posX, this.posY, this.width, 0, 0, this.lineWidths[0], this);
        return;
      }
      else
      {
        Engine.drawSprite(text, this.posX, this.posY, this.width, this.height, font, this.align, 0, this.endIndex, this.lineWidths[0], seg);
        return;
      }
    }
  }
}
