/**
 * The player's lane unit during a song: the beat clock, the chart and the unit's own frame. It
 * keeps the score: a hit is worth 100 (perfect) or 50 (good) times the combo multiplier
 * (1 + combo / 10, at most 4), a completed hold 50 a beat and a bonus event 500, both times the
 * multiplier. Health starts at 60 of 100: a hit or bonus event gives 2, a miss takes 6; at 0 the
 * song is failed. The goal statistics count the run: scoreTrack the points (0 of hits, 1 of holds
 * and bonus events), hitTrack the notes hit (0 perfect or bonus, 1 good), playTrack the notes
 * judged (0 hit, 1 bonus, 2 missed).
 */
public class BaseUnit
{
	public int beat;
	public GameState level;
	public Context2 spawner;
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
	public int health;
	/** Song time until which performer mode 1 lasts after a bonus event (0 = not on). */
	public int bonusUntil;
	/** How often each game event reached the unit this run, by id (0-31). */
	public int[] events = new int[32];
	public ScoreCounter scoreTrack;
	public StatsPanel hitTrack;
	public PercentStats playTrack;

	public BaseUnit(int kind, int tileIndex)
	{
		this.kind = kind;
		this.tileIndex = tileIndex;
		level = new GameState();
		spawner = new Context2();
		stats = new Stats();
		options = new Options();
		board = new ResourceHolder();
	}

	/** The beat clock runs on in song time (ms). */
	public void tick(int now, int dt)
	{
		beat += dt;
		// Cleared before event 13 is sent, so the bonus window closes once and does not fire on
		// every later tick.
		if (bonusUntil != 0 && beat >= bonusUntil)
		{
			bonusUntil = 0;
			handleEvent(null, 13, 0);
		}
	}

	/** The unit's frame is its panel's layout. */
	public void attachUnit()
	{
		frame = ((BaseState) panel).layout;
	}

	public void detach()
	{
		mode = 0;
	}

	public void release()
	{
		Engine.releaseLevel(level);
		Engine.releaseSpawner(spawner);
	}

	public void reset()
	{
	}

	/** Scores the game events; every event id is counted. */
	public boolean handleEvent(Widget2 src, int id, int param)
	{
		if (id >= 0 && id < events.length)
			events[id]++;
		int lane = param & 3;
		// The combo is capped at 30 before dividing, so the multiplier runs 1..4: combo 0-9 gives
		// 1, 10-19 gives 2, and 30 or more gives 4.
		int multiplier = 1 + Math.min(stats.combo, 30) / 10;
		switch (id)
		{
		case 1:
			// param packs the lane in bits 0-1 and the note index in the next 14 bits: lane 2,
			// index 7 gives 2 | 7 << 2 = 30.
			GaugeBar note = Engine.noteAt(lane, (param >> 2) & 0x3fff, level);
			boolean perfect = Engine.isNoteHit(note.time, spawner);
			scoreTrack.slots[0] += (perfect ? 100 : 50) * multiplier;
			hitTrack.slots[perfect ? 0 : 1]++;
			playTrack.slots[0]++;
			health = Math.min(100, health + 2);
			// The fifth hit in a row switches the performer and the highway to mode 2.
			if (stats.combo == 5)
				handleEvent(null, 15, 0);
			break;
		case 4:
			Engine.addStat(4, stats);
			scoreTrack.slots[1] += 500 * multiplier;
			hitTrack.slots[0]++;
			playTrack.slots[1]++;
			health = Math.min(100, health + 2);
			bonusUntil = beat + 2000;
			handleEvent(null, 12, 0);
			break;
		case 5:
			playTrack.slots[2]++;
			health = Math.max(0, health - 6);
			handleEvent(null, 16, 0);
			break;
		case 8:
			note = Engine.noteAt(lane, (param >> 2) & 0x3fff, level);
			Engine.addStat(2, stats);
			// The hold's length plus 100 ms is divided by the beat length at its start, at least
			// 1. A 1000 ms hold at 500 ms a beat pays 50 × 2 × multiplier.
			scoreTrack.slots[1] += 50 * multiplier * Math.max(1, (note.endTime - note.time + 100) / Engine.beatLength(note.time, level));
			break;
		case 9:
			Engine.addStat(5, stats);
			break;
		}
		// Until onStart makes the trackers, score keeps its value.
		if (scoreTrack != null)
			score = scoreTrack.nextValue();
		return false;
	}

	public void onPause()
	{
		mode = 0;
	}

	/** A run starts: playing, no score, health 60, the lane dividers shown. */
	public void onStart()
	{
		mode = 2;
		score = 0;
		health = 60;
		bonusUntil = 0;
		// The figures are replaced rather than cleared. The new events array is in place before
		// event 25 below, so that event is the first one this run counts.
		stats = new Stats();
		events = new int[32];
		scoreTrack = new ScoreCounter(board, 0, 4);
		hitTrack = new StatsPanel(board, 0, 4);
		playTrack = new PercentStats(board, 0, 4);
		handleEvent(null, 25, 0);
	}

	/** The panel (the gameplay screen) drives this unit. */
	public void initPanel()
	{
		((GameScreen3) panel).unit = this;
	}

	/** The chart (loaded into tempo) is ready; the spawner starts afresh (the run's figures start in onStart). */
	public void enterLevel()
	{
		Engine.initSpawner(level, spawner);
		// Stays 0 until onStart sets 2.
		mode = 0;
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
