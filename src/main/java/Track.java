/**
 * An abstract track that holds playback fields and eight int slots, with subclasses supplying the
 * value, scale, offset and length methods. The constructor sets id, length and source and clears
 * every slot. It sets volume, rate and startOffset to 1 and periodLength to 7800, and the rest to
 * 0.
 */
public abstract class Track {
public int id;
public int length;
public int loopCount;
public int startOffset;
public int endOffset;
public int[] slots = new int[8];
public int volume;
public int rate;
public int pan;
public int phase;
public int periodLength;
public Track(ResourceHolder holder, int id, int length) {
this.id = id;
periodLength = 7800;
this.length = length;
source = holder;
volume = 1;
startOffset = 1;
rate = 1;
loopCount = 0;
endOffset = 0;
phase = 0;
rate = 1;
pan = 0;
periodLength = 7800;
volume = 1;
startOffset = 1;
loopCount = 0;
for (int i = 0; i < 8; i++) {
slots[i] = 0;
}
}
public abstract int nextValue();
public abstract int valueAt(int index);
public abstract int scaleOf(int value);
public abstract int getOffset();
public abstract int getLength();
public ResourceHolder source;
}
