/**
 * A keyframe channel: it animates one property (delay holds the property code) of the target next.
 * buffer[0..3] hold the values, [4..7] the current or base values and [8..] the saved base.
 */
public class FrameCounter
	extends Listener
{
	public int[] buffer = new int[12];
	public int mode;
	public Listener next;
	public int delay;
	public int flag;
	public int base;
	public int count;
	public int state;

	/**
	 * Reads the channel from a pack: int mode, int property code, int flag, then the target as an
	 * object reference (a widget: "Ref n" for an element read earlier, "Def n ..." for one defined
	 * here, "" for none). A WaveRenderer then reads its ShortRecord: int key count, int m, m shorts
	 * (the keys array, laid out as Engine.keyIndex describes).
	 */
	public void load(Frame frame)
	{
		// The stream order is fixed: mode, property code, flag, the target, then a WaveRenderer's
		// record. Reading out of order shifts every later field.
		mode = Engine.readInt(frame.anim);
		delay = Engine.readInt(frame.anim);
		flag = Engine.readInt(frame.anim);
		// The target is read as object type 67 after the three ints. An empty reference leaves
		// next null.
		next = (Listener) Engine.loadResource((byte) 67, true, false, frame);
		if (this instanceof WaveRenderer)
		{
			ShortRecord record = new ShortRecord();
			// The key count is narrowed to a short, so values beyond the short range wrap.
			record.count = (short) Engine.readInt(frame.anim);
			int m = Engine.readInt(frame.anim);
			record.keys = Engine.readShorts(m, frame);
			((WaveRenderer) this).params = record;
		}
	}
}
