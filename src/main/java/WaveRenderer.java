/**
 * A frame counter that samples a keyed track at the given time into its buffer and then notifies
 * the next listener. The record's keys give the channel count, loop length and blend kind. After
 * reading the key at the position, plus the one after it for blending kinds, onMove writes each
 * channel's value into buffer. It then calls next.onChange once extra on the first move and once
 * on every move, and once more with true when slots 4 to 7 differ from slots 0 to 3, each plus
 * slot 8 in mode 1.
 */
public final class WaveRenderer extends FrameCounter {

    public ShortRecord params;

    @Override
    public final void onMove(int time, int delta) {
        // Without a next listener nothing is sampled.
        if (this.next == null) return;

        ShortRecord record = this.params;
        int[] out = this.buffer;

        int pos = time;
        int channels = record.keys[1];
        // Loop length is keys[6] shifted left by keys[4]; for example, 30 and 2 give 120. A length
        // of 0 leaves time unwrapped.
        int frames = record.keys[6] << record.keys[4];

        int[] samples = Engine.sampleBuffer;

        // wrap the position into one loop of the track
        if (frames != 0) {
            // Java's % keeps the sign of time, so time -10 with frames 120 gives -10, which is
            // lifted to 110.
            int r = time % frames;
            if (r < 0) r += frames;
            pos = r;
        }

        int seg = Engine.findKey(pos, record);
        // samples gets the key at seg in slots 0 onward and, in the blending kinds, the next key
        // from slot 4.
        Engine.readKey(seg, samples, 0, record);

        if (record.keys[5] == 1) {

            Engine.readKey(seg + 1, samples, 4, record);

            if (record.keys[2] > 2) {
                int w = Engine.keyWeight(pos, seg, seg + 1, record);
                for (int ch = 0; ch < channels; ch++) {
                    // w is a 16.16 weight: at 32768 each channel is the average of the two keys.
                    out[ch] = (int)((samples[ch] * (65536 - (long)w) + (long)samples[4 + ch] * w) >> 16);
                }
            } else {
                int sPrev = Engine.keyIndex(seg, record);
                int sCur = Engine.keyIndex(seg + 1, record);

                int xPrev = record.keys[8 + sPrev] << record.keys[4];
                int xCur = record.keys[8 + sCur] << record.keys[4];

                // When the next key's index is lower, the span wraps past the loop end, so the
                // next key's position, and pos if it lies before it, move forward one loop.
                if (sPrev > sCur) {
                    if (pos < xCur) pos += frames;
                    xCur += frames;
                }

                int dx = xCur - xPrev;
                if (dx != 0) {
                    // rounded linear interpolation between the two keys
                    int corr = dx >> 1;
                    if (corr < 0) corr = -corr;

                    for (int ch = 0; ch < channels; ch++) {
                        int corrValue = (xCur - pos) * samples[ch] + samples[4 + ch] * (pos - xPrev);
                        // With dx 4, corr is 2, so a sum of 10 becomes (10 + 2) / 4 = 3 and -10
                        // becomes (-10 - 1) / 4 = -2.
                        samples[ch] = (corrValue + (((corrValue < 0) ? (-corr + 1) : corr))) / dx;
                    }
                }
                for (int ch = 0; ch < channels; ch++) {
                    out[ch] = samples[ch];
                }
            }
        } else if (record.keys[5] == 5) {
            Engine.readKey(seg + 1, samples, 4, record);
            int w = Engine.keyWeight(pos, seg, seg + 1, record);
            for (int ch = 0; ch < channels; ch++) {
                // Kind 5 squares the weight: w 32768 becomes 16384, so the next key gets a quarter
                // share.
                long sq = (long) w * w >> 16;
                out[ch] = (int)((samples[ch] * (65536L - sq) + samples[4 + ch] * sq) >> 16);
            }
        } else if (record.keys[5] == 6) {
            Engine.readKey(seg + 1, samples, 4, record);
            int w = Engine.keyWeight(pos, seg, seg + 1, record);
            for (int ch = 0; ch < channels; ch++) {
                // Kind 6 uses 65536 minus the squared weight as the current key's share.
                long inv = 65536L - ((long) w * w >> 16);
                out[ch] = (int)((samples[ch] * inv + samples[4 + ch] * (65536L - inv)) >> 16);
            }
        } else {
            // Any other kind holds the current key's values unblended.
            for (int ch = 0; ch < channels; ch++) {
                out[ch] = samples[ch];
            }
        }

        if (this.next == null) return;

        // state 0 marks the first move, which gets an extra onChange before the regular one.
        if (this.state == 0) {
            this.next.onChange(this.delay, false, this);
            this.state = 1;
        }

        boolean hasChange = false;

        if (this.mode == 1) {
            Engine.copyValues(8, 4, this);
        }

        this.next.onChange(this.delay, false, this);

        for (int k = 0; k < 4; k++) {
            int preCut = this.buffer[k];

            // In mode 1 each slot is compared after adding slot 8.
            if (this.mode == 1) {
                preCut += this.buffer[8];
            }

            // The loop stops at the first differing slot; if all four match, no notification with
            // true is sent.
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
            this.next.onChange(this.delay, true, this);
        }
    }
}
