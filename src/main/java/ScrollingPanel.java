/**
 * Scrolls its anchor widget inside its own bounds, either as a wrapping marquee that draws the
 * anchor twice or as a back-and-forth pan that pauses at each end. onMove runs a small state
 * machine: 0 idle, 2 moving in steps, and 1 pausing for range ticks before moving again, usually
 * in the other direction. render clips drawing to the overlap of this panel and the current
 * segment and draws the anchor shifted by the scroll offsets. Direction 0 and 1 are horizontal and
 * vertical marquees; 2 and 3 are horizontal and vertical back-and-forth.
 */
public final class ScrollingPanel extends ClipGroup {
    /**
     * 0 leaves the panel still, 1 pauses at an end and 2 scrolls.
     */
    public int state = 0;
    public Widget2 anchor;
    public int scrollX;
    public int scrollY;
    public int wrapOffsetX;
    public int wrapOffsetY;
    public int direction = 0;
    /**
     * Fixed-point speed: a move covers tickCounter * speed / 1024 pixels.
     */
    public int speed;
    /**
     * Serves both as the pause length in ticks and, scaled by speed, as extra gap in the marquee
     * wrap limit.
     */
    public int range;
    public short stepSize;
    public short pixelStep;
    public int marginX;
    /**
     * Starting at 50 lets the first scrolling tick move at once.
     */
    public int tickCounter = 50;
    public boolean forward = true;
    public boolean fromEnd;
    /**
     * The first pause after starting keeps the direction instead of flipping it.
     */
    public boolean pendingStart = true;
    public boolean active;
    public boolean enabled;
    public int phaseTicks;

    /**
     * Does nothing unless the state is nonzero and the panel is enabled.
     */
    @Override
    public void onMove(int time, int delta) {
        if (this.state != 0 && this.enabled) {
            if (this.state == 2) {
                // Delta accumulates until at least 50 ticks, then one step moves by that count
                // scaled by speed. For example, 60 ticks at speed 512 move 60 * 512 / 1024 = 30
                // pixels.
                if (this.tickCounter >= 50) {
                    int amount = this.tickCounter * this.speed / 1024;
                    if (this.direction == 0) {
                        // horizontal marquee: two copies wrap around
                        this.scrollX += amount;
                        this.wrapOffsetX += amount;
                        // For example, an anchor 100 wide, range 200 and speed 512 give 2 * (100 +
                        // 100) - (80 - 0) = 320 for an 80-wide panel with no margin; past that, an
                        // offset restarts at -80. Each copy wraps independently.
                        int maxScroll = (2 * (this.anchor.width + (this.range * this.speed / 1024))) - (this.width - this.marginX);
                        if (this.scrollX > maxScroll) {
                            this.scrollX = -(this.width - this.marginX);
                        }
                        if (this.wrapOffsetX > maxScroll) {
                            this.wrapOffsetX = -(this.width - this.marginX);
                        }
                    } else if (this.direction == 2) {
                        // horizontal back-and-forth
                        int limit = 0;
                        if (this.forward) {
                            this.scrollX += amount;
                            if (this.fromEnd) {
                                limit = 0;
                            } else {
                                // Forward motion stops at the far end, anchor width minus panel
                                // width, unless fromEnd is set, in which case it stops at 0;
                                // backward motion stops at 0, or at anchor width minus panel width
                                // with fromEnd. Reaching the limit clamps the offset and enters
                                // the pause.
                                limit = this.anchor.width - this.width;
                            }
                            if (this.scrollX >= limit) {
                                this.scrollX = limit;
                                this.state = 1;
                            }
                        } else {
                            this.scrollX -= amount;
                            if (this.fromEnd) {
                                limit = (-this.width) + this.anchor.width;
                            }
                            if (this.scrollX <= limit) {
                                this.scrollX = limit;
                                this.state = 1;
                            }
                        }
                    } else if (this.direction == 1) {
                        // vertical marquee
                        this.scrollY += amount;
                        this.wrapOffsetY += amount;
                        int maxScroll = (2 * (this.anchor.height + (this.range * this.speed / 1024))) - (this.height - this.marginX);
                        if (this.scrollY > maxScroll) {
                            this.scrollY = -(this.height - this.marginX);
                        }
                        if (this.wrapOffsetY > maxScroll) {
                            this.wrapOffsetY = -(this.height - this.marginX);
                        }
                    } else if (this.direction == 3) {
                        // vertical back-and-forth
                        int limit = 0;
                        if (this.forward) {
                            this.scrollY += amount;
                            if (this.fromEnd) {
                                limit = 0;
                            } else {
                                limit = this.anchor.height - this.height;
                            }
                            if (this.scrollY >= limit) {
                                this.scrollY = limit;
                                this.state = 1;
                            }
                        } else {
                            this.scrollY -= amount;
                            if (this.fromEnd) {
                                limit = (-this.height) + this.anchor.height;
                            }
                            if (this.scrollY <= limit) {
                                this.scrollY = limit;
                                this.state = 1;
                            }
                        }
                    }
                    // After a step the counter restarts and the panel is invalidated so the new
                    // offset is drawn.
                    this.tickCounter = 0;
                    Engine.invalidate(this);
                } else {
                    this.tickCounter += delta;
                }
            } else if (this.state == 1) {
                // pause at an end before scrolling again
                this.phaseTicks += delta;
                // When the pause of range ticks ends, scrolling resumes and the direction flips,
                // except on the first pause.
                if (this.phaseTicks >= this.range) {
                    this.phaseTicks = 0;
                    this.state = 2;
                    if (this.pendingStart) {
                        this.pendingStart = false;
                    } else {
                        this.forward = !this.forward;
                    }
                }
            }
        }
    }

    /**
     * Narrows the clip to the overlap of the segment and this panel, draws the anchor, then puts
     * back the segment's original clip.
     */
    @Override
    public void render(Segment seg) {
        short relX = Engine.getClipX(seg);
        short relY = Engine.getClipY(seg);
        short segW = seg.width;
        short segH = seg.height;
        short clipX = this.posX;
        short clipY = this.posY;
        short clipW = this.width;
        short clipH = this.height;
        // intersect the current clip with this panel's bounds
        int segRight = relX + segW;
        int clipRight = this.posX + clipW;
        int segBottom = relY + segH;
        int clipBottom = this.posY + clipH;
        // For example, a segment spanning x 0 to 240 and a panel at x 200, 80 wide, give clipX 200
        // and right edge 240, so w is 40.
        if (relX > this.posX) {
            clipX = relX;
        }
        if (relY > this.posY) {
            clipY = relY;
        }
        if (segRight < clipRight) {
            clipRight = segRight;
        }
        if (segBottom < clipBottom) {
            clipBottom = segBottom;
        }
        short w = (short) (clipRight - clipX);
        short h = (short) (clipBottom - clipY);
        // Nothing is drawn when the overlap is empty.
        if (w > 0 && h > 0) {
            Engine.setClip(clipX, clipY, w, h, seg);
            if (this.enabled) {
                // seg.cursor and seg.depth are shifted by the negative scroll offsets around the
                // anchor's render and shifted back afterwards.
                seg.cursor = (short) (seg.cursor + ((short) (-this.scrollX)));
                seg.depth += (short) (-this.scrollY);
                this.anchor.render(seg);
                seg.cursor = (short) (seg.cursor + ((short) this.scrollX));
                seg.depth += (short) this.scrollY;
                // Marquee modes draw a second copy at the wrap offsets.
                if (this.direction == 0 || this.direction == 1) {
                    seg.cursor = (short) (seg.cursor + ((short) (-this.wrapOffsetX)));
                    seg.depth += (short) (-this.wrapOffsetY);
                    this.anchor.render(seg);
                    seg.cursor = (short) (seg.cursor + ((short) this.wrapOffsetX));
                    seg.depth += (short) this.wrapOffsetY;
                }
            } else {
                // When disabled, the anchor is drawn once, shifted by posX only.
                seg.cursor = (short) (seg.cursor + this.posX);
                seg.depth += 0;
                this.anchor.render(seg);
                seg.cursor = (short) (seg.cursor + ((short) (-this.posX)));
                seg.depth += 0;
            }
            Engine.setClip(relX, relY, segW, segH, seg);
        }
    }
}
