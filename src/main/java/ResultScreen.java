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
	
	public ResultScreen(int x, int y)
	{
		super(x, y);
		for (int i = 0; i < slots.length; i++)
			slots[i] = null;
	}

	/**
	 * Each view is looked up by its child index in w; the eight slot cells use indices 15 to 22.
	 */
	public void onEnter()
	{
		super.onEnter();
		headerView = Engine.p(w, -1);
		scoreView = Engine.p(w, -1);
		infoPanel = Engine.s(w, -1);
		listView = Engine.g(w, 7);
		pageLabel = Engine.g(w, 8);
		countLabel = Engine.p(w, 9);
		titleView = Engine.p(w, 10);
		extraPanel = Engine.s(w, 11);
		hintPanel = Engine.s(w, 13);
		footer = Engine.s(w, 14);
		panel = Engine.s(w, 12);
		statusPanel = Engine.s(w, 24);
		buttonPanel = Engine.s(w, 25);
		backgroundView = Engine.s(w, 26);
		menu = (ItemGroup) Engine.b(23, w);
		for (int i = 0; i < 8; i++)
			slots[i] = Engine.n(w, 15 + i);
		
		iconHolder = Engine.b(Engine.k(1376298), 4);
	}

	/**
	 * After the parent's sendBack, p is returned to the main menu only when the menu state check
	 * on m succeeds.
	 */
	public void sendBack() 
	{
		super.sendBack();
		MainMenu main = (MainMenu) Engine.app.session;

		if (Engine.b(main.state.m))
			Engine.a((Widget2) p, Engine.app.session);
	}

	/**
	 * Fills the result screen from the current actor's frame; the layout differs for solved and
	 * unsolved outcomes. Text ids 151 and 152 select the solved or unsolved header.
	 */
	public void layoutResults()
	{
		Actor actor = Engine.d(Engine.i());
		Config config = actor.currentFrame();
		boolean solved = config.e;
		SlotState slot = Engine.j().slots[actor.cursor];
		
		TileDrawable statusTiles = (TileDrawable) Engine.a(0, statusPanel);
			
		int textId = solved ? 151 : 152;
		Engine.a(Engine.o(Engine.k(-2143387546), textId), true, headerView);
		PackedText title = new PackedText(slot.hintText);
		Engine.d(title);
		Engine.a(title, true, scoreView);
		// The score view width is taken from its measured text, so the title must be set before
		// this line.
		Engine.c((short) Engine.a(Engine.b(scoreView), scoreView.image), scoreView.height, scoreView);
		Engine.a(infoPanel, timerBar);
		// When the timer bar reports true the score sits at the left edge; otherwise it is centred
		// inside the info panel.
		if (Engine.a(timerBar))
			Engine.b((short) 0, scoreView.posY, scoreView);
		else
			Engine.b((short) ((infoPanel.width - scoreView.width) / 2), scoreView.posY, scoreView);

		Engine.a(actor.selected + 1, pageLabel);
		// The count label text id is offset by the actor's previous value, starting from 153.
		int textId2 = 153 + actor.previous;
		Engine.a(new PackedText(
			Engine.o(Engine.k(-2143387546), textId2)), true, countLabel);
		Engine.c(countLabel.frameDelays[0], countLabel.height, countLabel);
		if (solved)
		{
			PackedText label = new PackedText(config.a);
			Engine.a(Engine.b("%").a, label);
			Engine.a(label, true, titleView);
			Engine.c(titleView.frameDelays[0], titleView.height, titleView);
			
			ActorRecord[] records = new ActorRecord[2];
			ActorRecord record1 = Engine.f(Engine.k(3506283), 7);
			ActorRecord record2 = Engine.f(Engine.k(3506283), 9);
			records[0] = record1;
			records[1] = record2;
			Engine.a(records, (short) 2, statusTiles);
			
			short[] buffer = new short[9];
			for (int i = 0; i < 9; i++)
				buffer[i] = 0;
			
			Engine.a(buffer, config.j);
			PackedText scoreText = new PackedText();
			PackedText bonusText = new PackedText();
			
			// The stored best score is only updated when the check returns false. A new score is
			// written only if it is strictly higher, so a tie keeps the old record.
			if (!Engine.m())
			{
				DecoderState decoder = ((MainMenu) Engine.app.session).state.q;
				boolean flag = false;
				int score = config.j, countryId = actor.cursor, characterId = actor.selected;
				int maxScore = 0;
				
				if (score > decoder.table[countryId][characterId])
				{
					decoder.table[countryId][characterId] = score;
					flag = true;
					// Scans the whole 20 by 4 table, so the current entry is already counted in
					// the maximum.
					for (int c = 0; c < 20; c++)
						for (int d = 0; d < 4; d++)
							if (decoder.table[c][d] > maxScore)
								maxScore = decoder.table[c][d];
					
					// When the new score equals the table maximum, the country text, " - " and a
					// second slot field are appended to the decoder buffer.
					if (score == maxScore)
					{
						WorldState world = Engine.j();
						PackedText buf1 = decoder.buffer;
						PackedText charText = world.slots[countryId].e;
						Engine.a(charText.chars, 0, Engine.a(charText.chars), buf1);
						buf1 = decoder.buffer;
						Engine.a(Engine.b(" - ").a, buf1);
						Engine.a(world.slots[countryId].j.a, decoder.buffer);
					}
				}
				
				if (flag)
					Engine.a(Engine.o(Engine.k(-2143387546), 165).chars, scoreText);
			}

			Engine.a(buffer, scoreText);
			
			// Text 163 is appended once per count in config.f; zero leaves bonusText empty.
			for (int i = 0; i < config.f; i++)
			{
				PackedText bonus = Engine.o(Engine.k(-2143387546), 163);
				Engine.a(bonus.chars, bonusText);
			}
			
			Engine.a(scoreText, true, statusTiles);
			Engine.a(bonusText, true, (TileDrawable) Engine.a(0, buttonPanel));
			PackedText resultText; 
			// The order of the value and text 156 depends on whether the reading returns 12.
			if (Engine.l() == 12)
			{
				PackedText t = new PackedText(Engine.o(Engine.k(-2143387546), 156));
				resultText = t;
				Engine.a(new PackedText(config.i).chars, t);
			}
			else
			{
				PackedText t = new PackedText(config.i);
				resultText = t;
				Engine.a(Engine.o(Engine.k(-2143387546), 156).chars, t);
			}

			Engine.a(resultText, true, (TileDrawable) Engine.a(0, backgroundView));
		}
		else
		{
			PackedText label = new PackedText(config.d);
			Engine.a(Engine.b("%").a, label);
			Engine.a(Engine.o(Engine.k(-2143387546), 157).chars, label);
			Engine.a(label, true, statusTiles);
			
			ActorRecord[] records = new ActorRecord[2];
			ActorRecord record1 = Engine.f(Engine.k(3506283), 9);
			ActorRecord record2 = Engine.f(Engine.k(3506283), 9);
			records[0] = record1;
			records[1] = record2;
			Engine.a(records, (short) 2, statusTiles);
		}
	}

	/**
	 * The timer bar is detached and cleared before the parent releases, so repeated calls skip
	 * that step.
	 */
	public void releaseAll()
	{
		if (timerBar != null)
		{
			Engine.a((ClipGroup) null, timerBar);
			timerBar = null;
		}

		Engine.b(((MainMenu) Engine.app.session).state.s);
		((MainMenu) Engine.app.session).tick();
		super.releaseAll();
	}

	/**
	 * A new timer bar must exist before layoutResults, which attaches it to the info panel.
	 */
	public void refresh() {
		super.refresh();
		timerBar = new Scroller(false, false, 1000, 33, 1);
		
		((MainMenu) Engine.app.session).state.d[21].b();
		layoutResults();
		Engine.a(l, 0, j, 1);
	}

	public boolean handleTick(int tick) {
		return super.handleTick(tick);
	}
}
