/**
 * The player's lane unit during a song: the beat clock, the chart and the unit's own frame.
 */
public class BaseUnit
{
	public int beat;
	public GameState tempo;
	public Context2 chart;
	// 2 = playing
	public int mode;
	public int score;
	public Stats stats;
	public int[] laneTimes;
	public Options options;
	public ResourceHolder board;
	public Object panel;
	public Frame frame;
	public int kind;
	public int tileIndex;

	public BaseUnit(int kind, int tileIndex)
	{
		this.kind = kind;
		this.tileIndex = tileIndex;
	}

	public void tick(int now, int dt)
	{
		throw new RuntimeException("unwritten");
	}

	public void attachUnit()
	{
		throw new RuntimeException("unwritten");
	}

	public void detach()
	{
		throw new RuntimeException("unwritten");
	}

	public void release()
	{
		throw new RuntimeException("unwritten");
	}

	public void reset()
	{
	}

	public boolean handleEvent(Widget2 src, int id, int param)
	{
		return false;
	}

	public void onPause()
	{
		throw new RuntimeException("unwritten");
	}

	public void onStart()
	{
		throw new RuntimeException("unwritten");
	}

	public void initPanel()
	{
		throw new RuntimeException("unwritten");
	}

	public void enterLevel()
	{
		throw new RuntimeException("unwritten");
	}

	public boolean onPress(int key)
	{
		return false;
	}

	public boolean onRelease(int key)
	{
		return false;
	}

	public ClipGroup getFireSprite()
	{
		return null;
	}

	public ClipGroup getReloadSprite()
	{
		return null;
	}

	public ClipGroup getAttackSprite()
	{
		return null;
	}

	public ClipGroup getIdleSprite()
	{
		return null;
	}

	public ClipGroup getFlashSprite()
	{
		return null;
	}

	public ClipGroup getDeathSprite()
	{
		return null;
	}

	public ClipGroup getHitSprite()
	{
		return null;
	}
}
