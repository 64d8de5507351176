/**
 * Result screen that fills its layout views with the current actor's result on each refresh. It
 * sets header and hint text and the page and count labels. A present result also gets accuracy,
 * score, stars and best text, and any other result a progress percentage. layoutResults relies on
 * the views onEnter looks up from layout. A higher score is stored in the session's progress
 * table, and when it is the top score overall the record text is rebuilt from the slot's texts.
 * releaseAll detaches the scroller that refresh creates.
 */
public class ResultScreen
	extends ScrollScreen
{
	public ItemGroup menu;
	public ClipGroup statusPanel;
	public TileDrawable headerView;
	public ClipGroup panel;
	public ClipGroup footer;
	public ClipGroup hintPanel;
	public ResourceSlot listView;
	public ResourceSlot pageLabel;
	public TileDrawable countLabel;
	public ClipGroup infoPanel;
	public TileDrawable scoreView;
	public ClipGroup extraPanel;
	public TileDrawable titleView;
	public DataChunk iconHolder;
	public ClipGroup buttonPanel;
	public ClipGroup backgroundView;
	
	public Scroller timerBar;
	public Cell[] slots = new Cell[8];
	
	public ResultScreen(int slotId, int cameraId)
	{
		super(slotId, cameraId);
		// Slots stay null until onEnter looks them up.
		for (int i = 0; i < slots.length; i++)
			slots[i] = null;
	}

	/**
	 * Each view is looked up by its child index in layout; the eight slot cells use indices 15 to 22.
	 */
	public void onEnter()
	{
		super.onEnter();
		headerView = Engine.findLabel(layout, 4);
		scoreView = Engine.findLabel(layout, 5);
		infoPanel = Engine.clipAt(layout, 6);
		listView = Engine.slotAt(layout, 7);
		pageLabel = Engine.slotAt(layout, 8);
		countLabel = Engine.findLabel(layout, 9);
		titleView = Engine.findLabel(layout, 10);
		extraPanel = Engine.clipAt(layout, 11);
		hintPanel = Engine.clipAt(layout, 13);
		footer = Engine.clipAt(layout, 14);
		panel = Engine.clipAt(layout, 12);
		statusPanel = Engine.clipAt(layout, 24);
		buttonPanel = Engine.clipAt(layout, 25);
		backgroundView = Engine.clipAt(layout, 26);
		// Child 23 is the menu, fetched as a resource and cast to ItemGroup rather than looked up
		// as a clip.
		menu = (ItemGroup) Engine.resource(23, layout);
		for (int i = 0; i < 8; i++)
			slots[i] = Engine.findCell(layout, 15 + i);
		
		iconHolder = Engine.chunkAt(Engine.resource(1376298), 4);
	}

	/**
	 * After the parent's sendBack, the menu gets the focus back only when the check on the main
	 * menu's menu state succeeds.
	 */
	public void sendBack() 
	{
		super.sendBack();
		MainMenu main = (MainMenu) Engine.app.session;

		if (Engine.canRefocus(main.state.menu))
			Engine.setFocus(menu, Engine.app.session);
	}

	/**
	 * Reads the current result and the slot at actor.cursor, then sets texts and sizes. solved
	 * picks header text 151 or 152 and chooses between the two branches below.
	 */
	public void layoutResults()
	{
		Actor actor = Engine.resolve(Engine.getCache());
		Config config = actor.currentResult();
		boolean solved = config.present;
		SlotState slot = Engine.slotTable().slots[actor.cursor];
		
		TileDrawable statusTiles = (TileDrawable) Engine.child(0, statusPanel);
			
		int textId = solved ? 151 : 152;
		Engine.setText(Engine.getString(Engine.resource(-2143387546), textId), true, headerView);
		PackedText title = new PackedText(slot.hintText);
		Engine.prepareText(title);
		Engine.setText(title, true, scoreView);
		// Resizes scoreView to its text's pixel width so the placement below uses the real width.
		Engine.setSize((short) Engine.width(Engine.textOf(scoreView), scoreView.font), scoreView.height, scoreView);
		Engine.attachScroller(infoPanel, timerBar);
		// Text that needs scrolling starts at the left edge; otherwise it is centred, so a panel
		// width of 200 and a text width of 120 give x = 40.
		if (Engine.needsScroll(timerBar))
			Engine.setPosition((short) 0, scoreView.posY, scoreView);
		else
			Engine.setPosition((short) ((infoPanel.width - scoreView.width) / 2), scoreView.posY, scoreView);

		// The page label shows selected + 1, a one-based number.
		Engine.bind(actor.selected + 1, pageLabel);
		// The count text id is 153 plus actor.previous, so previous 2 picks text 155.
		int countTextId = 153 + actor.previous;
		Engine.setText(new PackedText(
			Engine.getString(Engine.resource(-2143387546), countTextId)), true, countLabel);
		// Only the first line's width sizes the label.
		Engine.setSize(countLabel.lineWidths[0], countLabel.height, countLabel);
		if (solved)
		{
			PackedText label = new PackedText(config.accuracy);
			Engine.append(Engine.text("%").chars, label);
			Engine.setText(label, true, titleView);
			Engine.setSize(titleView.lineWidths[0], titleView.height, titleView);
			
			// Solved results give the status tiles fonts from records 7 and 9; the unsolved branch
			// uses record 9 twice.
			ActorRecord[] records = new ActorRecord[2];
			ActorRecord record1 = Engine.recordAt(Engine.resource(3506283), 7);
			ActorRecord record2 = Engine.recordAt(Engine.resource(3506283), 9);
			records[0] = record1;
			records[1] = record2;
			Engine.setFonts(records, (short) 2, statusTiles);
			
			short[] buffer = new short[9];
			for (int i = 0; i < 9; i++)
				buffer[i] = 0;
			
			// The nine zeroed shorts receive the formatted score, which is appended to scoreText
			// later.
			Engine.formatNumber(buffer, config.score);
			PackedText scoreText = new PackedText();
			PackedText bonusText = new PackedText();
			
			// When noRecord reports true, best scores are left untouched and no new-best text is
			// added.
			if (!Engine.noRecord())
			{
				DecoderState decoder = ((MainMenu) Engine.app.session).state.progress;
				boolean newBest = false;
				int score = config.score, countryId = actor.cursor, characterId = actor.selected;
				int maxScore = 0;
				
				// Best scores are indexed by cursor and then selected, and only a strictly higher
				// score replaces the stored one.
				if (score > decoder.bestScores[countryId][characterId])
				{
					decoder.bestScores[countryId][characterId] = score;
					newBest = true;
					// maxScore starts at 0 and the scan of the 20 by 4 table includes the score
					// just stored. A positive score therefore equals maxScore only when no entry
					// beats it; ties count as equal.
					for (int c = 0; c < 20; c++)
						for (int d = 0; d < 4; d++)
							if (decoder.bestScores[c][d] > maxScore)
								maxScore = decoder.bestScores[c][d];
					
					if (score == maxScore)
					{
						WorldState world = Engine.slotTable();
						PackedText bestText = decoder.buffer;
						PackedText countryText = world.slots[countryId].extraText;
						// Rebuilds decoder.buffer as the slot's extra text, then " - ", then its
						// hint text; bestText and decoder.buffer are the same object.
						Engine.setChars(countryText.chars, 0, Engine.length(countryText.chars), bestText);
						bestText = decoder.buffer;
						Engine.append(Engine.text(" - ").chars, bestText);
						Engine.append(world.slots[countryId].hintText.chars, decoder.buffer);
					}
				}
				
				// Text 165 goes in first, so the score digits follow it in scoreText.
				if (newBest)
					Engine.append(Engine.getString(Engine.resource(-2143387546), 165).chars, scoreText);
			}

			Engine.append(buffer, scoreText);
			
			// Text 163 is appended once per count in config.stars; zero leaves bonusText empty.
			for (int i = 0; i < config.stars; i++)
			{
				PackedText bonus = Engine.getString(Engine.resource(-2143387546), 163);
				Engine.append(bonus.chars, bonusText);
			}
			
			Engine.setText(scoreText, true, statusTiles);
			Engine.setText(bonusText, true, (TileDrawable) Engine.child(0, buttonPanel));
			PackedText resultText; 
			// Language 12 puts text 156 before config.best; every other language puts it after.
			if (Engine.languageId() == 12)
			{
				PackedText t = new PackedText(Engine.getString(Engine.resource(-2143387546), 156));
				resultText = t;
				Engine.append(new PackedText(config.best).chars, t);
			}
			else
			{
				PackedText t = new PackedText(config.best);
				resultText = t;
				Engine.append(Engine.getString(Engine.resource(-2143387546), 156).chars, t);
			}

			Engine.setText(resultText, true, (TileDrawable) Engine.child(0, backgroundView));
		}
		else
		{
			// Unsolved results show config.progress, "%" and text 157, in that order.
			PackedText label = new PackedText(config.progress);
			Engine.append(Engine.text("%").chars, label);
			Engine.append(Engine.getString(Engine.resource(-2143387546), 157).chars, label);
			Engine.setText(label, true, statusTiles);
			
			ActorRecord[] records = new ActorRecord[2];
			ActorRecord record1 = Engine.recordAt(Engine.resource(3506283), 9);
			ActorRecord record2 = Engine.recordAt(Engine.resource(3506283), 9);
			records[0] = record1;
			records[1] = record2;
			Engine.setFonts(records, (short) 2, statusTiles);
		}
	}

	public void releaseAll()
	{
		// The scroller is detached from the info panel before being dropped; a repeat call skips
		// this because timerBar is then null.
		if (timerBar != null)
		{
			Engine.attachScroller((ClipGroup) null, timerBar);
			timerBar = null;
		}

		// The session clock is reset and the session ticked before the parent releases.
		Engine.resetSettings(((MainMenu) Engine.app.session).state.clock);
		((MainMenu) Engine.app.session).tick();
		super.releaseAll();
	}

	public void refresh() {
		super.refresh();
		// A new scroller is made on each refresh, before layoutResults attaches it to infoPanel.
		timerBar = new Scroller(false, false, 1000, 33, 1);
		
		((MainMenu) Engine.app.session).state.toggles[21].trigger();
		layoutResults();
		Engine.configurePanel(cursor, 0, savedSelection, 1);
	}

	public boolean onKeyPressed(int key) {
		// Adds no key handling of its own.
		return super.onKeyPressed(key);
	}
}
