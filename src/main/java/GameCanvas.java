import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas {
  public short viewX;

  public short viewY;

  public short viewW;

  public short viewH;

  public boolean initialized;

  public FrameRenderer painter;

  public int tick;

  public GameCanvas() {
    painter = Core.screen;
  }

  public final void hideNotify() {
    Core.suspend(Core.runner);
    Core.runner.hidden = true;
  }

  public final void showNotify() {
    Core.runner.resume();
    // Event 7 is posted after resuming so the runner can react to being shown again.
    Core.postEvent((short) 7, (short) 0, (short) 0, (short) 0, Core.runner);
  }

  public final void sizeChanged(int w,
                                int h) {
  }

  public final void keyPressed(int keyCode) {
    // The key code is split into its high 16 bits and low 16 bits, because the event fields are
    // shorts.
    Core.postEvent((short) 1, (short) (keyCode >>> 16), (short) (keyCode & '\uffff'), (short) 0, Core.runner);
  }

  public final void keyReleased(int keyCode) {
    Core.postEvent((short) 2, (short) (keyCode >>> 16), (short) (keyCode & '\uffff'), (short) 0, Core.runner);
  }

  public final void paint(Graphics g) {

    // All painting runs under paintLock. The viewport is read only on the first paint and cached
    // after that.
    synchronized (Core.paintLock) {
      if (!initialized) {
        short[] sizes = Core.screen.viewport;
        viewX = sizes[0];
        viewY = sizes[1];
        viewW = sizes[2];
        viewH = sizes[3];
        initialized = true;
      }
      Core.setClip(viewX,viewY,viewW,viewH,painter);
      painter.graphics = g;
      Segment seg = Core.screen;
      // An inactive segment resets its list to a single full-screen dirty rectangle.
      if (!seg.active) {
        seg.lengthCode = 0;
        Core.addDirtyRect((short) 0,(short) 0,(short) seg.widths[0],(short) seg.widths[1],seg);
      }
      int[] slots = seg.slots;
      // merge dirty rectangles whose union wastes little area
      for (int i1 = 0; i1 < seg.lengthCode - 1; i1++) {
        short x0 = seg.startPos[i1];
        short y0 = seg.endPos[i1];
        short w0 = seg.offsets[i1];
        short h0 = seg.flags[i1];
        for (int i2 = i1 + 1;
             i2 < seg.lengthCode; i2++) {
          short x1 = seg.startPos[i2];
          short y1 = seg.endPos[i2];
          short w1 = seg.offsets[i2];
          short h1 = seg.flags[i2];
          short min_x = (x0 < x1) ? x0 : x1;
          short min_y = (y0 < y1) ? y0 : y1;
          short e_x = (short) (x0 + w0);
          // e_x and e_y here are the right edges of rectangles i1 and i2. Later they are reused
          // for the bottom edges.
          short e_y = (short) (x1 + w1);
          short max_x = (e_x > e_y) ? e_x : e_y;
          short u_w = (short) (max_x - min_x);
          e_x = (short) (y0 + h0);
          e_y = (short) (y1 + h1);
          short max_y = (e_x > e_y) ? e_x : e_y;
          short u_h = (short) (max_y - min_y);
          int area = u_w * u_h;
          // Two rectangles are merged when their bounding box wastes no more than total extra
          // area. For example, 10x10 and 10x10 side by side give a 20x10 box, which wastes 0.
          if (area - (seg.slots[i1] + seg.slots[i2]) <= seg.total) {
            seg.startPos[i1] = min_x;
            seg.endPos[i1] = min_y;
            seg.offsets[i1] = u_w;
            seg.flags[i1] = u_h;
            slots[i1] = area;
            // The list is compacted over i2, and i2 is stepped back so the shifted entry is tested
            // against the merged rectangle.
            for (int li = i2 + 1;
                 li < seg.lengthCode; li++) {
              seg.startPos[li - 1] = seg.startPos[li];
              seg.endPos[li - 1] = seg.endPos[li];
              seg.offsets[li - 1] = seg.offsets[li];
              seg.flags[li - 1] = seg.flags[li];
              slots[li - 1] = slots[li];
            }
            x0 = seg.startPos[i1];
            y0 = seg.endPos[i1];
            w0 = seg.offsets[i1];
            h0 = seg.flags[i1];
            seg.lengthCode--;
            i2--;
          }
        }
      }
      // While index is positive, one frame fills the viewport with black; the colour's alpha is
      // masked off when it is restored.
      if (seg.index > 0) {
        seg.index--;
        short[] rgb = Core.colorComponents(0,0,0);
        short x = Core.screen.viewport[0];
        short y = Core.screen.viewport[1];
        short w = Core.screen.viewport[2];
        short h = Core.screen.viewport[3];
        int oldColor = ((FrameRenderer) seg).graphics.getColor();
        ((FrameRenderer) seg).graphics.setClip(x,y,w,h);
        ((FrameRenderer) seg).graphics.setColor(rgb[0],rgb[1],rgb[2]);
        ((FrameRenderer) seg).graphics.fillRect(x,y,w,h);
        ((FrameRenderer) seg).graphics.setColor(oldColor & 16777215);
      }
      seg.last = 0;
      short savedX = seg.shift;
      short savedY = seg.startLen;
      short savedW = seg.width;
      short savedH = seg.height;
      while (true) {
        int found;
        if (seg.last >= seg.lengthCode) {
          found = 0;
        } else {
          int n = seg.last;
          short rx = seg.startPos[n];
          short ry = seg.endPos[n];
          int right = rx + seg.offsets[n];
          int clipRight = seg.shift + seg.width;
          int bottom = ry + seg.flags[n];
          int clipBottom = seg.startLen + seg.height;
          // Each dirty rectangle is intersected with the saved clip, and the session renders it
          // only if it is non-empty.
          if (rx > seg.shift) {
            seg.shift = rx;
          }
          if (ry > seg.startLen) {
            seg.startLen = ry;
          }
          if (right < clipRight) {
            clipRight = right;
          }
          if (bottom < clipBottom) {
            clipBottom = bottom;
          }
          seg.width = (short) (clipRight - seg.shift);
          seg.height = (short) (clipBottom - seg.startLen);
          seg.last++;
          found = 1;
        }
        if (found == 0) {
          // Once the list is used up, it is cleared for the next frame.
          seg.last = -1;
          seg.lengthCode = 0;
          break;
        }
        if (seg.width > 0 && seg.height > 0) {
          Core.app.session.render(seg);
          // The clip is restored after every rectangle so the next intersection starts from the
          // full area.
          Core.restoreClip(savedX, savedY, savedW, savedH, seg);
          continue;
        }
        Core.restoreClip(savedX, savedY, savedW, savedH, seg);
      }
    }
    Core.refreshing = false;
    // A refresh requested during paint is served after the lock is released, and refreshing stays
    // true while it is invalidating.
    if (Core.runner.refreshRequested) {
      Core.refreshing = true;
      Core.invalidate((Widget2) Core.app.session);
      Core.runner.refreshRequested = false;
    }
  }
}
