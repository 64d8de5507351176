/**
 * A widget that holds child widgets and draws them shifted by its position minus its scroll
 * offsets. When clipping is on, their drawing is limited to its offset area intersected with the
 * current clip. Loading reads the base widget, the offsets, the clip flag, the layer and a counted
 * list of children, in that fixed order. Rectangle code 14 in onChange moves the group and its
 * children together. Selection spreads to the children before a -122 notice is posted.
 */
public class ClipGroup extends Widget2 {
  public boolean clipping;

  public short offsetX;

  public short offsetY;

  public byte layer = -1;

  public Widget2 firstChild;

  public Widget2 lastChild;

  public final void setSelected(boolean sel) {
    // Walks from firstChild along each widget's parent link, so every widget in that chain gets
    // the new state before this group does.
    for (Widget2 child = firstChild; child != null; child = child.parent) {
      child.setSelected(sel);
    }
    super.setSelected(sel);
    if (sel) {
      // The -122 notice carries 1 for selected and 0 for deselected.
      Core.post(this, -122, 1, this);
    } else {
      Core.post(this, -122, 0, this);
    }
  }

  public final void onChange(int code,
                             boolean read,
                             FrameCounter counter) {
    // When read is true, code 14 reads a rectangle from the counter; when false, code 14
    // writes the current bounds to it. Any other code falls through to the superclass.
    if (read) {
      switch(code) {
        case 14: {
          short[] coords = Core.readRect(counter);
          short clipX = coords[0];
          short clipY = coords[1];
          short clipW = coords[2];
          short clipH = coords[3];
          short oldX = posX;
          short oldY = posY;
          Core.setBounds(clipX,clipY,clipW,clipH,this);
          short dx = (short) (clipX - oldX);
          short dy = (short) (clipY - oldY);
          // Children move by the same delta as the group, so they keep their relative places: an
          // old x of 10 and a new x of 25 give dx 15.
          Core.shiftChildren(dx,dy,this);
          return;
        }
      }
    } else {
      switch(code) {
        case 14: {
          Core.writeRect(posX,posY,width,height,counter);
          return;
        }
      }
    }

    super.onChange(code,read,counter);
  }

  public void load(Frame frame) {
    // Fields are read in the exact order of the stored data, so reordering these reads would
    // misparse every later value.
    Core.loadWidget(frame, this);
    offsetX = Core.readShort(frame);
    offsetY = Core.readShort(frame);
    clipping = (Core.readByte(frame.anim) != 0);
    layer = Core.readByte(frame.anim);
    int numChildren = Core.readShort(frame);
    for (int i = 0; i < numChildren; i++) {
      // Each child is loaded as resource type 67 and added in stored order.
      Object child = Core.loadResource((byte) 67, true, false, frame);
      Core.add(this, (Widget2) child);
    }
  }

  public void render(Segment dst) {
    // The drawing origin moves by position minus offset, so children placed in offset coordinates
    // land at the group's position; the same amounts are taken back at the end.
    short dx = (short) (posX - offsetX);
    short dy = (short) (posY - offsetY);
    dst.cursor = (short) (dst.cursor + dx);
    dst.depth = (short) (dst.depth + dy);
    if (clipping) {
      short preClipX = Core.getClipX(dst);
      short preClipY = Core.getClipY(dst);
      short preClipW = dst.width;
      short preClipH = dst.height;
      // Example: a clip of (0,0,100,80), an offset of (20,10) and a size of 50x100 give a clip
      // right of min(100,70)=70 and a bottom of min(80,110)=80, so the children draw in 50x70 at
      // (20,10).
      short clipX = offsetX;
      short clipY = offsetY;
      int preRight = preClipX + preClipW;
      int clipRight = offsetX + width;
      int preBottom = preClipY + preClipH;
      int clipBottom = offsetY + height;
      if (preClipX > clipX) clipX = preClipX;
      if (preClipY > clipY) clipY = preClipY;
      if (preRight < clipRight) clipRight = preRight;
      if (preBottom < clipBottom) clipBottom = preBottom;
      short areaW = (short) (clipRight - clipX);
      short areaH = (short) (clipBottom - clipY);
      // only draw the children when the visible area is not empty
      if (areaW > 0 && areaH > 0) {
        Core.setClip(clipX,clipY,areaW,areaH,dst);
        Core.renderChildren(dst,this);
        // The previous clip is restored so that later siblings draw with it.
        Core.setClip(preClipX,preClipY,preClipW,preClipH,dst);
      }
    } else {
      Core.renderChildren(dst,this);
    }
    short backShift = (short) -dx;
    dst.cursor = (short) (dst.cursor + backShift);
    short backDepth = (short) -dy;
    dst.depth = (short) (dst.depth + backDepth);
  }
}
