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
    public boolean visible5;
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
        int y;
        // The row comes from the height minus 9, clamped at 0, and each row spans three cells.
        int tile = this.height - 9;
        if (tile < 0) {
            y = 0;
        } else {
            y = tile;
        }
        int rowIndex = y * 3;
        if (this.dirty) {
            // left cap, stretched middle, right cap
            short ix = Engine.cellWidth(rowIndex  , this.cells);
            short ix_= Engine.cellWidth(rowIndex+2, this.cells);
            // Each cell holds 8 values; the one at offset 3 of the first cell gives the drawn
            // height.
            short ty = this.cells.values[(rowIndex << 3) | 3];
            Engine.drawCell(rowIndex, seg, (short) (this.posX + 0   ), this.posY, ix   , ty, false, false, false, false, this.cells);
            // The middle cell fills the width left between the two caps, so a width below their
            // sum gives a negative span.
            Engine.drawCell(rowIndex+1, seg, (short) (this.posX + ix), this.posY, (short) (this.width - ix - ix_), ty, false, false, true, false, this.cells);
            Engine.drawCell(rowIndex+2, seg, (short) (this.posX + this.width - ix_), this.posY, ix_, ty, false, false, false, false, this.cells);
        }
    }

    @Override
    public final void onMove(int dt, int dtc) {
        int phase = this.phase;
        this.progress += dtc;

        int progress = this.progress;
        // 16.16 fixed-point travelled distance
        int state = 114 * progress + (1 * progress * progress)/2;
        short dist = (short) (state >> 16);

        int i;
        int i5;
        short w0y;
        short h0;

        if (phase == 0) {
            h0 = 36;
            i = 8;
            // Each phase moves its start position linearly with state/135 and clamps it: phase 0
            // down to 8, phase 1 down to 62, other phases up to 116.
            w0y = (short) (2359296 - ((state/135) * 28) >> 16);
            i5 = 8;
            if (w0y > 8) {
                i5 = w0y;
            }
            w0y = (short) i5;
        } else if (phase == 1) {
            h0 = 71;
            i = 62;
            w0y = (short) (4653056 - ((state/135) * 9) >> 16);
            i5 = 62;
            if (w0y > 62) {
                i5 = w0y;
            }
            w0y = (short) i5;
        } else {
            h0 = 116;
            i = 106;
            w0y = (short) (6946816 + ((state/135) * 10) >> 16);
            i5 = 116;
            if (w0y < 116) {
                i5 = w0y;
            }
            w0y = (short) i5;
        }

        short w0;
        short h;
        // Width grows from 34 and is capped at 52; the height h below grows from 9 and is capped
        // at 14.
        w0 = (short) (2228224 + ((state/135) * 18) >> 16);
        i5 = 52;
        if (w0 < 52) {
            i5 = w0;
        }
        w0 = (short) i5;
        h = (short) (589824 + ((state/135) * 5) >> 16);
        i5 = 14;
        if (h < 14) {
            i5 = h;
        }
        h = (short) i5;

        if (this.dirty) {
            Engine.setBounds(w0y, (short) (dist - h), w0, h, this);
        }

        if (this.step > 0) {
            // The label starts moving 500 ticks per step after the gauge and sits at labelY −2
            // before then.
            int dd = progress - (500 * this.step);
            if (dd < 0) {
                this.labelY = -2;

                if ((phase == 0) || (phase == 1)) {
                    this.labelX = (short) (h0 + 17);
                } else {
                    this.labelX = (short) (i + 17);
                }
            } else {
                int z = dd;
                int myState = 114*z + (1 * z * z)/2;
                this.labelY = (short) (myState >> 16);

                if ((phase == 0) || (phase == 1)) {
                    short h03 = (short) (h0 + 17);
                    this.labelX = (short) (((h03 << 16) - (h03 - (short) (i+26)) * (myState/135)) >> 16);
                } else {
                    short m17 = (short) (i + 17);
                    this.labelX = (short) (((m17 << 16) + (((((short)(h0+26)) - m17)) * (myState/135))) >> 16);
                }
            }

            // In modes 1 and 5 the needle is held at 93 once the top edge would pass it; other
            // modes follow the top edge freely.
            if (!(this.mode == 1 || this.mode == 5) || dist - h < 93) {
                int number0 = (state - (((int) h) << 16));
                if ((phase == 0) || (phase == 1)) {
                    short h03 = (short) (h0 + 17);
                    this.barWidth = (short) (((h03 << 16) - (h03 - (short) (i+26)) * (number0/135)) >> 16);
                } else {
                    short m17 = (short) (i + 17);
                    this.barWidth = (short) (((m17 << 16) + (((((short)(h0+26)) - m17)) * (number0/135))) >> 16);
                }
                this.needle = (short) (dist - h);
            } else {
                short w0y03 = 93;
                this.needle = w0y03;
                if ((phase == 0) || (phase == 1)) {
                    short h03 = (short) (h0 + 17);
                    this.barWidth = (short) (((h03 << 16) - (h03 - (short) (i+26)) * ((((int)w0y03) << 16)/135)) >> 16);
                } else {
                    short m17 = (short) (i + 17);
                    this.barWidth = (short) (((m17 << 16) + (((((short)(h0+26)) - m17)) * ((((int)w0y03) << 16)/135))) >> 16);
                }
            }

            BrickSprite shape = this.shape;
            shape.tileW = labelX;
            shape.tileH  = labelY;
            shape.tileX = barWidth;
            shape.tileY = needle;

            // The shape is hidden when the label passes row 93 or the needle goes above 0.
            if ((shape.tileH > 93) || (shape.tileY < 0)) {
                shape.visible2 = false;
            } else {
                shape.visible2 = true;
            }
            this.visible5 = this.shape.visible2;
        }
    }
}
