/**
 * A clip group that draws a three-part bar from a glyph set and moves itself and a shared
 * BrickSprite over time. onMove adds delta to progress and turns it into a quadratic 16.16
 * distance. From that distance it derives the group's x, width and height for phase 0, phase 1 or
 * any other phase, each moving toward a limit and clamped there, and applies them only while
 * dirty. When step is positive it also computes a label position and bar values that begin after
 * step beats, copies them into the sprite, and hides the sprite when they leave range. render
 * draws the left cap, stretched middle and right cap while dirty.
 */
public final class GaugeView extends ClipGroup {
    public short needle;
    public boolean dirty;
    public int phase;
    public int progress;
    public int step;
    public int mode;
    public short labelY;
    public short labelX;
    public short barWidth;
    public boolean shapeVisible;
    public GlyphSet cells;
    public BrickSprite shape;

    public GaugeView(int phase, BrickSprite shape) {
        super();
        this.phase = phase;
        this.dirty = true;
        this.shape = shape;
    }

    @Override
    public final void render(Segment seg) {
        int row;
        // The glyph row is the height minus 9, floored at 0, and each row holds three cells, so a
        // height of 11 uses cells 6, 7 and 8.
        int rawRow = this.height - 9;
        if (rawRow < 0) {
            row = 0;
        } else {
            row = rawRow;
        }
        int rowIndex = row * 3;
        if (this.dirty) {
            // left cap, stretched middle, right cap
            short leftWidth = Engine.cellWidth(rowIndex  , this.cells);
            short rightWidth= Engine.cellWidth(rowIndex+2, this.cells);
            // values holds eight entries per cell and entry 3 is read as the height; for cell 6
            // that is values[51].
            short cellHeight = this.cells.values[(rowIndex << 3) | 3];
            Engine.drawCell(rowIndex, seg, (short) (this.posX + 0   ), this.posY, leftWidth   , cellHeight, false, false, false, false, this.cells);
            // The middle cell spans the width left between the caps; for example, width 52 with
            // caps 5 and 6 gives 41.
            Engine.drawCell(rowIndex+1, seg, (short) (this.posX + leftWidth), this.posY, (short) (this.width - leftWidth - rightWidth), cellHeight, false, false, true, false, this.cells);
            Engine.drawCell(rowIndex+2, seg, (short) (this.posX + this.width - rightWidth), this.posY, rightWidth, cellHeight, false, false, false, false, this.cells);
        }
    }

    @Override
    public final void onMove(int time, int delta) {
        int phase = this.phase;
        this.progress += delta;

        int progress = this.progress;
        // 16.16 fixed-point travelled distance
        int state = 114 * progress + (1 * progress * progress)/2;
        // dist is the whole-unit part of state: at progress 1000, state is 114000 + 500000 =
        // 614000, so dist is 9.
        short dist = (short) (state >> 16);

        int leftX;
        int clamped;
        short x;
        short rightX;

        if (phase == 0) {
            rightX = 36;
            leftX = 8;
            // In phase 0, x starts at 36 and drops 28 for every 135 of distance, floored at 8. In
            // phase 1 it goes from 71 down to 62, and in other phases from 106 up to 116. Width
            // goes from 34 to 52 and height from 9 to 14, so all of them reach their limits
            // together when dist is 135.
            x = (short) (2359296 - ((state/135) * 28) >> 16);
            clamped = 8;
            if (x > 8) {
                clamped = x;
            }
            x = (short) clamped;
        } else if (phase == 1) {
            rightX = 71;
            leftX = 62;
            x = (short) (4653056 - ((state/135) * 9) >> 16);
            clamped = 62;
            if (x > 62) {
                clamped = x;
            }
            x = (short) clamped;
        } else {
            rightX = 116;
            leftX = 106;
            x = (short) (6946816 + ((state/135) * 10) >> 16);
            clamped = 116;
            if (x < 116) {
                clamped = x;
            }
            x = (short) clamped;
        }

        short w;
        short h;
        w = (short) (2228224 + ((state/135) * 18) >> 16);
        clamped = 52;
        if (w < 52) {
            clamped = w;
        }
        w = (short) clamped;
        h = (short) (589824 + ((state/135) * 5) >> 16);
        clamped = 14;
        if (h < 14) {
            clamped = h;
        }
        h = (short) clamped;

        if (this.dirty) {
            // The group's top is dist minus the current height, so its bottom edge follows dist.
            Engine.setBounds(x, (short) (dist - h), w, h, this);
        }

        if (this.step > 0) {
            // The label starts Engine.BEAT_UNITS times step units after the gauge and follows the
            // same quadratic curve from that start.
            int labelElapsed = progress - (Engine.BEAT_UNITS * this.step);
            if (labelElapsed < 0) {
                // Before it starts, the label waits at y -2 and at x 17 past one end: 53 for phase
                // 0, 88 for phase 1 and 123 otherwise.
                this.labelY = -2;

                if ((phase == 0) || (phase == 1)) {
                    this.labelX = (short) (rightX + 17);
                } else {
                    this.labelX = (short) (leftX + 17);
                }
            } else {
                int labelProgress = labelElapsed;
                int labelState = 114*labelProgress + (1 * labelProgress * labelProgress)/2;
                this.labelY = (short) (labelState >> 16);

                if ((phase == 0) || (phase == 1)) {
                    short startX = (short) (rightX + 17);
                    // labelX moves from its start toward the other end plus 26 at the same per-135
                    // rate; for phase 0 it goes from 53 to 34, arriving when the label's distance
                    // is 135.
                    this.labelX = (short) (((startX << 16) - (startX - (short) (leftX+26)) * (labelState/135)) >> 16);
                } else {
                    short startX = (short) (leftX + 17);
                    this.labelX = (short) (((startX << 16) + (((((short)(rightX+26)) - startX)) * (labelState/135))) >> 16);
                }
            }

            // Unless mode is 1 or 5, the bar always tracks the gauge's top. In those modes it does
            // so only while the top is below 93, after which needle is held at 93.
            if (!(this.mode == 1 || this.mode == 5) || dist - h < 93) {
                // barState is the gauge distance minus its height in 16.16, so the bar's x uses
                // the top edge rather than the bottom.
                int barState = (state - (((int) h) << 16));
                if ((phase == 0) || (phase == 1)) {
                    short startX = (short) (rightX + 17);
                    this.barWidth = (short) (((startX << 16) - (startX - (short) (leftX+26)) * (barState/135)) >> 16);
                } else {
                    short startX = (short) (leftX + 17);
                    this.barWidth = (short) (((startX << 16) + (((((short)(rightX+26)) - startX)) * (barState/135))) >> 16);
                }
                this.needle = (short) (dist - h);
            } else {
                short heldNeedle = 93;
                this.needle = heldNeedle;
                if ((phase == 0) || (phase == 1)) {
                    short startX = (short) (rightX + 17);
                    this.barWidth = (short) (((startX << 16) - (startX - (short) (leftX+26)) * ((((int)heldNeedle) << 16)/135)) >> 16);
                } else {
                    short startX = (short) (leftX + 17);
                    this.barWidth = (short) (((startX << 16) + (((((short)(rightX+26)) - startX)) * ((((int)heldNeedle) << 16)/135))) >> 16);
                }
            }

            BrickSprite shape = this.shape;
            shape.tileW = labelX;
            shape.tileH  = labelY;
            shape.tileX = barWidth;
            shape.tileY = needle;

            // The sprite is hidden once the label's y passes 93 or the needle is negative.
            if ((shape.tileH > 93) || (shape.tileY < 0)) {
                shape.shown = false;
            } else {
                shape.shown = true;
            }
            this.shapeVisible = this.shape.shown;
        }
    }
}
