public final class WaveRenderer extends FrameCounter {

    public ShortRecord params;

    @Override
    public final void onMove(int x, int y) {
        if (this.next == null) return;

        ShortRecord d = this.params;
        int[] out = this.buffer;

        int x2 = x;
        int channels = d.keys[1];
        int frames = d.keys[6] << d.keys[4];

        int[] s = Engine.sampleBuffer;

        // wrap the position into one loop of the track
        if (frames != 0) {
            // Java's % can give a negative remainder, so it is shifted by one loop to stay in
            // 0..frames−1.
            int r = x % frames;
            if (r < 0) r += frames;
            x2 = r;
        }

        int seg = Engine.findKey(x2, d);
        Engine.readKey(seg, s, 0, d);

        if (d.keys[5] == 1) {

            Engine.readKey(seg + 1, s, 4, d);

            if (d.keys[2] > 2) {
                int w = Engine.keyWeight(x2, seg, seg + 1, d);
                for (int ch = 0; ch < channels; ch++) {
                    // Weighted blend of the two keys in 16.16: w = 0 gives the first key, 65536
                    // the second.
                    out[ch] = (int)((s[ch] * (65536 - (long)w) + (long)s[4 + ch] * w) >> 16);
                }
            } else {
                int sPrev = Engine.keyIndex(seg, d);
                int sCur = Engine.keyIndex(seg + 1, d);

                int xPrev = d.keys[8 + sPrev] << d.keys[4];
                int xCur = d.keys[8 + sCur] << d.keys[4];

                // When the next key index is lower, the segment wraps past the loop end, so both
                // positions are moved up by one loop.
                if (sPrev > sCur) {
                    if (x2 < xCur) x2 += frames;
                    xCur += frames;
                }

                int dx = xCur - xPrev;
                if (dx != 0) {
                    // rounded linear interpolation between the two keys
                    int corr = dx >> 1;
                    if (corr < 0) corr = -corr;

                    for (int ch = 0; ch < channels; ch++) {
                        int corrValue = (xCur - x2) * s[ch] + s[4 + ch] * (x2 - xPrev);
                        // Adding half of dx before dividing rounds to nearest; for negative values
                        // the offset is negated so the rounding mirrors it.
                        s[ch] = (corrValue + (((corrValue < 0) ? (-corr + 1) : corr))) / dx;
                    }
                }
                for (int ch = 0; ch < channels; ch++) {
                    out[ch] = s[ch];
                }
            }
        } else if (d.keys[5] == 5) {
            Engine.readKey(seg + 1, s, 4, d);
            int w = Engine.keyWeight(x2, seg, seg + 1, d);
            for (int ch = 0; ch < channels; ch++) {
                // Mode 5 eases in with the squared weight and mode 6 eases out with the
                // complementary term.
                long sq = (long) w * w >> 16;
                out[ch] = (int)((s[ch] * (65536L - sq) + s[4 + ch] * sq) >> 16);
            }
        } else if (d.keys[5] == 6) {
            Engine.readKey(seg + 1, s, 4, d);
            int w = Engine.keyWeight(x2, seg, seg + 1, d);
            for (int ch = 0; ch < channels; ch++) {
                long inv = 65536L - ((long) w * w >> 16);
                out[ch] = (int)((s[ch] * inv + s[4 + ch] * (65536L - inv)) >> 16);
            }
        } else {
            for (int ch = 0; ch < channels; ch++) {
                out[ch] = s[ch];
            }
        }

        // A second check because the listener may be detached during the updates above.
        if (this.next == null) return;

        // The first call after creation sends an initial notice and records it in state.
        if (this.state == 0) {
            this.next.onChange(this.delay, false, this);
            this.state = 1;
        }

        boolean hasChange = false;

        if (this.mode == 1) {
            Engine.copyValues(8, 4, this);
        }

        this.next.onChange(this.delay, false, this);

        // Only the first four channels are compared against the previous values; in mode 1 the
        // offset at buffer[8] is added first.
        for (int k = 0; k < 4; k++) {
            int preCut = this.buffer[k];

            if (this.mode == 1) {
                preCut += this.buffer[8];
            }

            if (this.buffer[4 + k] != preCut) {
                hasChange = true;
                break;
            }
        }

        if (this.mode == 1) {
            Engine.copyValues(4, 8, this);
        }

        // notify
        if (hasChange) {
            // A second, changed notice is sent only when any compared channel differs.
            this.next.onChange(this.delay, true, this);
        }
    }
}
