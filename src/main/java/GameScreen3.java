/**
 * The gameplay screen (48): the panel of the lane unit (TowerUnit) that plays the song chosen on
 * the current mode page (cursor = song, selected = score column, previous = mode). Its layout is
 * also the unit's frame. Lane keys press, hold and release; each frame the unit judges the chart;
 * the game events come back here and to the unit. When the chart ends, or health runs out, the
 * page's result is filled in and the result screen of the mode page follows (49, 50 or 51).
 */
public class GameScreen3 extends BaseState
{
	/** Layout -2140274642 (files 220-224). */
	public static final int LAYOUT = -2140274642;

	public CompositeWidget owner;
	public BaseUnit unit;
	public boolean started;
	public boolean ended;
	public TileDrawable scoreLabel;
	public TileDrawable comboLabel;
	public TileDrawable judgeLabel;
	public ClipGroup performer;
	public SpriteShapeState healthBar;
	public SpriteShapeState body;
	/** Song time until which the judgement stays shown. */
	public int judgeUntil;
	/**
	 * -1 differs from the figures normally shown, so the first updateHud writes each of them.
	 */
	public int shownScore = -1;
	public int shownCombo = -1;
	public int shownHealth = -1;
	public int shownLook = -1;

	public GameScreen3()
	{
		super(48, LAYOUT);
	}

	/** Screen 48: a new lane unit and its panel. */
	public static BaseState create()
	{
		// The screen is the unit's panel, not a GameScreen3 made here. initPanel must run before
		// panel is read.
		TowerUnit unit = new TowerUnit(0, 0);
		unit.initPanel();
		return (BaseState) unit.panel;
	}

	public void onEnter()
	{
		super.onEnter();
		scoreLabel = Engine.findLabel(layout, 6);
		comboLabel = Engine.findLabel(layout, 7);
		judgeLabel = Engine.findLabel(layout, 24);
		performer = Engine.clipAt(layout, 9);
		healthBar = Engine.shapeAt(layout, 21);
		body = Engine.shapeAt(layout, 33);
		// The unit is attached only after the labels and shapes are looked up from the fresh
		// layout.
		unit.attachUnit();
	}

	/**
	 * Loads the chart of the page's song, column and mode, and readies the unit. Shown again after
	 * the pause menu, the run goes on where it was: the notes already past count as judged.
	 */
	public void refresh()
	{
		super.refresh();
		Actor page = Engine.resolve(Engine.getCache());
		// The page is updated only on the first entry of the first player's turn. The second turn
		// and a return from the pause keep it.
		if (!started && page.turn == 0)
			page.update();
		Engine.loadChart(page.cursor, page.selected, page.previous, unit.level);
		unit.board.dispatcher = this;
		unit.enterLevel();
		// Back from the pause, the chart was reloaded above, so the unit is moved on to where it
		// stood.
		if (started)
			Engine.skipTo(unit.beat, unit.level, ((TowerUnit) unit).targeting);
		// Two players: whose turn it is shows until the song starts.
		boolean twoPlayers = !started && page.count() == 2;
		Engine.setText(twoPlayers ? Engine.getString(layout, 45 + page.turn) : new PackedText(), true, judgeLabel);
		// 1 clears the turn text once the beat passes 1 in updateHud, that is, after the lead-in.
		// 0 means nothing to clear.
		judgeUntil = twoPlayers ? 1 : 0;
		// The layout is loaded anew on each entry, so every HUD figure is written again.
		shownScore = shownCombo = shownHealth = shownLook = -1;
		updateHud();
	}

	/** Shown and focused: the song starts (once, or goes on after a pause); the screen is ticked every frame. */
	public void sendBack()
	{
		super.sendBack();
		Engine.play(dialogBox);
		// The lead-in and onStart run only on the first showing. Later showings are returns from
		// the pause.
		if (!started)
		{
			started = true;
			// A lead-in of five beats, so the first notes enter the highway from its top.
			((MainMenu) Engine.app.session).state.timer.ticks = -5 * Engine.beatLength(0, unit.level);
			unit.onStart();
		}
		else if (!ended && unit.mode != 2)
		{
			unit.mode = 2;
			Engine.setUnitActive(true, (TowerUnit) unit);
			unit.handleEvent(null, 25, 0);
		}
	}

	public void onFrame(int time, int dt)
	{
		// Nothing runs before the first showing or after finish.
		if (!started || ended)
			return;
		int before = unit.beat;
		// dt is capped at 200, so a long stall moves the chart at most 200 per frame.
		unit.tick(time, Math.min(dt, 200));
		// The music starts with the song (a silent placeholder where a song's sound is missing),
		// ahead of the chart by the audio latency the calibration found (Settings2.latency, <= 0).
		int start = Math.min(0, Engine.currentOptions().latency);
		// This fires only on the frame whose beat crosses start, so the sound is applied once.
		// Latency -120 starts it at beat -120, during the lead-in.
		if (before < start && unit.beat >= start)
			Engine.applySetting(Engine.songSound(unit.level.level), false, ((MainMenu) Engine.app.session).state.clock);
		updateHud();
		// finish sets ended, so the check above stops further frames and finish runs once.
		if (unit.beat >= unit.level.score || unit.health <= 0)
			finish();
	}

	/** Score, combo and multiplier, health, the performer's look (mode and beat) and the judgement. */
	public void updateHud()
	{
		if (unit.score != shownScore)
		{
			shownScore = unit.score;
			Engine.setText(new PackedText(shownScore), true, scoreLabel);
		}
		if (unit.stats.combo != shownCombo)
		{
			shownCombo = unit.stats.combo;
			PackedText t = new PackedText();
			if (shownCombo >= 2)
			{
				// The multiplier is 1 + min(combo, 30) / 10. Combo 9 gives x1, 10 gives x2, 25
				// gives x3, 30 or more gives x4. A combo below 2 shows nothing.
				t = Engine.text("x" + (1 + Math.min(shownCombo, 30) / 10) + "  " + shownCombo);
			}
			Engine.setText(t, true, comboLabel);
		}
		if (unit.health != shownHealth)
		{
			shownHealth = unit.health;
			// Health 100 gives the full 168 width, and 50 gives 84. The height is kept.
			Engine.setSize((short) (168 * shownHealth / 100), healthBar.height, healthBar);
		}
		int mode = owner != null ? owner.offsetValue : 0;
		// look = mode * 2 + frame parity. Mode 2 on an odd frame gives 5. The parity change makes
		// the performer bob every other frame.
		int look = mode * 2 + (Engine.frameAt(unit.beat, unit.level) & 1);
		if (look != shownLook)
		{
			shownLook = look;
			short[] colour = mode == 2 ? new short[] {240, 190, 60} : mode == 1 ? new short[] {90, 200, 240} : new short[] {110, 110, 130};
			Engine.setOffsets(colour, body);
			// The performer moves between y 158 and 160. Its x is kept.
			Engine.setPosition(performer.posX, (short) (158 + (look & 1) * 2), performer);
		}
		if (judgeUntil != 0 && unit.beat > judgeUntil)
		{
			judgeUntil = 0;
			Engine.setText(new PackedText(), true, judgeLabel);
		}
	}

	/** Game events (ids below 31, no source widget) go to the unit; the last note's judgement is shown. */
	public boolean handleEvent(Widget2 src, int type, int aux)
	{
		// Widget events and ids outside 1..30 go to the base class.
		if (src != null || type <= 0 || type >= 31)
			return super.handleEvent(src, type, aux);
		// The perfect count is read before the unit handles the event. A rise tells a perfect hit
		// (word 25) from a plain one (26).
		int perfect = unit.stats.counts[1];
		unit.handleEvent(null, type, aux);
		int word = -1;
		if (type == 1)
			word = unit.stats.counts[1] > perfect ? 25 : 26;
		else if (type == 5)
			word = 27;
		else if (type == 8)
			word = 28;
		else if (type == 4)
			word = 29;
		if (word >= 0)
		{
			Engine.setText(Engine.getString(layout, word), true, judgeLabel);
			// The judgement stays for 600 of song time past the current beat.
			judgeUntil = unit.beat + 600;
		}
		// Every game event counts as handled, even one that shows no word.
		return true;
	}

	public boolean onKeyPressed(int key)
	{
		if (!ended && unit.onPress(key))
			return true;
		return super.onKeyPressed(key);
	}

	public boolean onKeyReleased(int key)
	{
		if (!ended && unit.onRelease(key))
			return true;
		// The left soft key pauses (its command, 336: the pause menu) even where the unit hides it
		// (TowerUnit.enterLevel, a pointer device).
		if (!ended && key == 6)
			return isLocked(((Actor2) Engine.resource(2, layout)).command);
		return super.onKeyReleased(key);
	}

	/**
	 * The run is over: the page's result (passed when health is left; accuracy = notes hit of all
	 * notes; stars by accuracy; progress = how far the song got; best = the stored best score of
	 * the song and column, or this score when it is higher; current = the longest combo), then
	 * the mode page's result screen, which back leaves for the song list (or the career).
	 */
	public void finish()
	{
		// ended is set first, so onFrame and the lane keys stop at once.
		ended = true;
		unit.mode = 0;
		Engine.resetSettings(((MainMenu) Engine.app.session).state.clock);
		Cache cache = Engine.getCache();
		Actor page = Engine.resolve(cache);
		Config result = page.currentResult();
		// At least 1, so an empty chart still passes a count of 1.
		int notes = Math.max(1, unit.level.camera.items.size());
		result.present = unit.health > 0;
		result.score = unit.scoreTrack.nextValue();
		result.accuracy = unit.hitTrack.valueAt(notes);
		// A failed run gets 0 stars. A pass with 90 accuracy gets 4, and with 40 gets 1.
		result.stars = !result.present ? 0 : result.accuracy >= 95 ? 5 : result.accuracy >= 85 ? 4 : result.accuracy >= 70 ? 3 : result.accuracy >= 55 ? 2 : 1;
		result.progress = result.present ? 100 : unit.playTrack.valueAt(notes);
		result.current = unit.stats.maxCombo;
		// The statistics (Extras): the play time, one play of the mode and of the part, a finished song.
		DecoderState saved = ((MainMenu) Engine.app.session).state.progress;
		// The negative beat of the lead-in adds no play time.
		saved.playTime += Math.max(0, unit.beat);
		saved.modePlays[page.previous]++;
		saved.partPlays[page.selected]++;
		if (result.present)
			saved.songsFinished++;
		int best = saved.bestScores[page.cursor][page.selected];
		// A failed run keeps the stored best.
		result.best = result.present ? Math.max(best, result.score) : best;
		result.detailed = cache.store.current == 2;
		Table table = Engine.locks();
		// After the first of two turns the screen is shown again and the method returns. This
		// happens before the turn resets and before the history is cut.
		if (page.count() == 2 && page.turn == 0)
		{
			// Two players: the second plays the same song next, then the result shows both.
			page.turn = 1;
			table.show(48, false);
			return;
		}
		// The second player's best is kept here (the result screen records the first player's).
		if (page.turn == 1 && result.present)
			saved.bestScores[page.cursor][page.selected] = result.best;
		page.turn = 0;
		// Back from the result returns to where the song was chosen, not to the set-up screens.
		while (table.history.size() > 0)
		{
			int id = ((BaseState) table.history.lastElement()).slot;
			if (id == 33 || id == 44 || id == 45)
				break;
			table.history.removeElementAt(table.history.size() - 1);
		}
		// Mode pages 0, 1 and 2 show result screens 49, 50 and 51.
		table.show(49 + cache.store.current, false);
	}

	public void releaseAll()
	{
		// dialogBox can be null, so it is stopped only when present.
		if (dialogBox != null)
			Engine.stop(dialogBox);
		Engine.resetSettings(((MainMenu) Engine.app.session).state.clock);
		// The unit is detached before it is released.
		unit.detach();
		unit.release();
		super.releaseAll();
	}
}
