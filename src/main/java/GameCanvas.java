/*
 * Connects the platform canvas to the game. Visibility changes suspend or resume the runner, and
 * key presses and releases become runner events. Painting holds Core.paintLock, merges the
 * segment's dirty rectangles and, while a countdown is positive, fills the viewport. It then
 * renders the session once for each dirty rectangle, clipped to it. A refresh requested during
 * painting is handled after the lock is released, by invalidating the session.
 */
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
    // painter keeps the Core.screen object current at construction.
    painter = Core.screen;
  }

  public final void hideNotify() {
    Core.suspend(Core.runner);
    // The runner is marked hidden after being suspended.
    Core.runner.hidden = true;
  }

  public final void showNotify() {
    Core.runner.resume();
    // After resuming, event 7 goes to the runner with zero arguments.
    Core.postEvent((short) 7, (short) 0, (short) 0, (short) 0, Core.runner);
  }

  public final void sizeChanged(int w,
                                int h) {
  }

  public final void keyPressed(int keyCode) {
    // The key code is split into its high and low 16 bits, so a code of 65541 posts 1 and 5;
    // releases use event 2 with the same split.
    Core.postEvent((short) 1, (short) (keyCode >>> 16), (short) (keyCode & '\uffff'), (short) 0, Core.runner);
  }

  public final void keyReleased(int keyCode) {
    Core.postEvent((short) 2, (short) (keyCode >>> 16), (short) (keyCode & '\uffff'), (short) 0, Core.runner);
  }

  public final void paint(Graphics g) {

    synchronized (Core.paintLock) {
      // The viewport is cached from Core.screen on the first paint only and reused on every later
      // paint.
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
      // An inactive segment drops its dirty list and repaints its whole widths[0] by widths[1]
      // area.
      if (!seg.active) {
        seg.rectCount = 0;
        Core.addDirtyRect((short) 0,(short) 0,(short) seg.widths[0],(short) seg.widths[1],seg);
      }
      int[] slots = seg.rectArea;
      // merge dirty rectangles whose union wastes little area
      for (int i1 = 0; i1 < seg.rectCount - 1; i1++) {
        short x0 = seg.rectX[i1];
        short y0 = seg.rectY[i1];
        short w0 = seg.rectW[i1];
        short h0 = seg.rectH[i1];
        for (int i2 = i1 + 1;
             i2 < seg.rectCount; i2++) {
          short x1 = seg.rectX[i2];
          short y1 = seg.rectY[i2];
          short w1 = seg.rectW[i2];
          short h1 = seg.rectH[i2];
          short min_x = (x0 < x1) ? x0 : x1;
          short min_y = (y0 < y1) ? y0 : y1;
          short e_x = (short) (x0 + w0);
          short e_y = (short) (x1 + w1);
          short max_x = (e_x > e_y) ? e_x : e_y;
          short u_w = (short) (max_x - min_x);
          e_x = (short) (y0 + h0);
          e_y = (short) (y1 + h1);
          short max_y = (e_x > e_y) ? e_x : e_y;
          short u_h = (short) (max_y - min_y);
          int area = u_w * u_h;
          // Merges when the union's extra area is at most seg.total: (0,0,10,10) and (10,0,10,10),
          // each of area 100, give a union of (0,0,20,10) with area 200 and waste 0, so they
          // merge.
          if (area - (seg.rectArea[i1] + seg.rectArea[i2]) <= seg.total) {
            seg.rectX[i1] = min_x;
            seg.rectY[i1] = min_y;
            seg.rectW[i1] = u_w;
            seg.rectH[i1] = u_h;
            slots[i1] = area;
            // Later entries shift down one place to close the gap left at i2.
            for (int li = i2 + 1;
                 li < seg.rectCount; li++) {
              seg.rectX[li - 1] = seg.rectX[li];
              seg.rectY[li - 1] = seg.rectY[li];
              seg.rectW[li - 1] = seg.rectW[li];
              seg.rectH[li - 1] = seg.rectH[li];
              slots[li - 1] = slots[li];
            }
            // The merged rectangle is reloaded and i2 steps back, so the entry now at i2 is
            // compared against the grown rectangle.
            x0 = seg.rectX[i1];
            y0 = seg.rectY[i1];
            w0 = seg.rectW[i1];
            h0 = seg.rectH[i1];
            seg.rectCount--;
            i2--;
          }
        }
      }
      // While seg.index is positive, each paint counts it down and fills the whole viewport with
      // the colour from components (0,0,0), then restores the previous colour without its top
      // byte.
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
      short savedX = seg.clipX;
      short savedY = seg.clipY;
      short savedW = seg.width;
      short savedH = seg.height;
      // Each pass takes the next dirty rectangle, intersects it with the saved clip, renders the
      // session if the result is not empty and restores the clip; when none remain, the list is
      // emptied and last is set to -1.
      while (true) {
        int found;
        if (seg.last >= seg.rectCount) {
          found = 0;
        } else {
          int n = seg.last;
          short rx = seg.rectX[n];
          short ry = seg.rectY[n];
          int right = rx + seg.rectW[n];
          int clipRight = seg.clipX + seg.width;
          int bottom = ry + seg.rectH[n];
          int clipBottom = seg.clipY + seg.height;
          if (rx > seg.clipX) {
            seg.clipX = rx;
          }
          if (ry > seg.clipY) {
            seg.clipY = ry;
          }
          if (right < clipRight) {
            clipRight = right;
          }
          if (bottom < clipBottom) {
            clipBottom = bottom;
          }
          seg.width = (short) (clipRight - seg.clipX);
          seg.height = (short) (clipBottom - seg.clipY);
          seg.last++;
          found = 1;
        }
        if (found == 0) {
          seg.last = -1;
          seg.rectCount = 0;
          break;
        }
        if (seg.width > 0 && seg.height > 0) {
          Core.app.session.render(seg);
          Core.restoreClip(savedX, savedY, savedW, savedH, seg);
          continue;
        }
        Core.restoreClip(savedX, savedY, savedW, savedH, seg);
      }
    }
    // This runs outside the lock: a refresh requested while painting invalidates the session for
    // another paint and clears the request.
    Core.refreshing = false;
    if (Core.runner.refreshRequested) {
      Core.refreshing = true;
      Core.invalidate((Widget2) Core.app.session);
      Core.runner.refreshRequested = false;
    }
  }
}
