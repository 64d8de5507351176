/**
 * Looks up its layout elements by fixed index in onEnter. refresh then builds 15 sprite slots and
 * fills labels and buttons from the cached profile and channel data. onFrame drives three timed
 * effects: restarting resultBox when messageBox ends, playing a random sprite after a quiet spell,
 * and popping up exitButton at a random spot. releaseAll stops and drops the effects again.
 * refresh and onFrame read fields that onEnter sets, and onFrame picks from the sprites that
 * refresh creates.
 */
public final class GameScreen extends TargetSprite
{
	public ContainerNode messageBox;
	public ContainerNode resultBox;
	/**
	 * Holds the 15 slots created in refresh; spriteCount bounds the random pick in onFrame.
	 */
	public ResourceSlot[] sprites = null;
	public ContainerNode counterBox;
	public ContainerNode popupBox;
	public Cell canvasRect;
	public int spriteCount;
	
	public ContainerNode timerBox;
	public DataSource spriteSheet;
	public ClipGroup buttonFrame;
	public ResourceSlot helpButton;
	public ResourceSlot backButton;
	
	public ContainerNode progressBox;
	public DataChunk[] frames = null;
	public ResourceSlot exitButton;
	/**
	 * Adds up delta time only while progressBox is stopped. At 1500 it is zeroed and exitButton is
	 * shown again.
	 */
	public int idleTicks;//1500
	/**
	 * Set to 120 in onEnter; exitButton is hidden once progressBox reaches this position.
	 */
	public int idleLimit;//120
	
	public ContainerNode dropBox;
	public ResourceSlot startButton;
	public ResourceSlot nextButton;
	public ClipGroup cursorFrame;
	public ClipGroup boardFrame;
	public ClipGroup frameSmall;
	public Scroller leftSprite;
	public TileDrawable sideLabel;
	public TileDrawable statusLabel;
	public TileDrawable highLabel;
	public TileDrawable bestLabel;
	public TileDrawable countLabel;
	public TileDrawable timeLabel;
	public ResourceSlot tipButton;
	public TileDrawable levelLabel;
	public TileDrawable scoreLabel;
	/**
	 * Bounds for placing exitButton: the center x is random from baseX to 176, and y is random
	 * from baseY to startY.
	 */
	public short baseX;
	public short baseY;
	public TileDrawable hintLabel;
	public TileDrawable lowLabel;
	public TileDrawable titleLabel;
	public Scroller playerSprite;
	public TileDrawable nameLabel;
	public Scroller nameSprite;
	public short startY;
	public TileDrawable valueLabel;

	public GameStage listener;
	
	/**
	 * Time messageBox has been stopped. Any frame in which it runs resets this, so 1500 must pass
	 * in one unbroken stretch.
	 */
	public int waitTicks;
	
	public final boolean isLocked(int key)
	{
		return super.isLocked(key);
	}
	
	public final boolean handleEvent(Widget2 source, int code, int flag)
	{
		if(super.handleEvent(source, code, flag))
		{
			return true;
		}
		return false;
	}
	
	public final void onFrame(int time, int deltaTime)
	{
		// Once messageBox has played to position 400 it is rewound and stopped, the screen is
		// redrawn, and resultBox is restarted from 0 and then left inactive.
		if(messageBox.position >= 400)
		{
			ContainerNode messageNode = messageBox;
			messageNode.position = 0;
			messageNode.active = true;
			Engine.stop((Listener) messageBox);
			Engine.redrawScreen(this);

			ContainerNode resultNode = resultBox;
			resultNode.position = 0;
			resultNode.active = true;
			Engine.stop((Listener) resultBox);
			Engine.play((Listener) resultBox);

			resultBox.active = false;
		}

		if(!Engine.isRunning((Listener) messageBox))
		{
			waitTicks += deltaTime;
		}
		else
		{
			waitTicks = 0;
		}
		
		if(waitTicks >= 1500)
		{
			waitTicks = 0;
			ContainerNode timerNode = timerBox;
			timerNode.position = 0;
			timerNode.active = true;
			
			// The first child of timerBox is the counter that is pointed at a randomly chosen
			// sprite; this needs refresh to have filled sprites.
			FrameCounter counter = (FrameCounter) timerBox.children.elementAt(0);
			
			int randomSlot = Engine.randomInt(0, spriteCount - 1);
			counter.next = sprites[randomSlot];
			counter.delay = counter.delay;
			counter.flag = 0;
			
			Engine.play((Listener) timerBox);

			timerBox.active = false;
		}
		
		// Unlike waitTicks, idleTicks is not reset while progressBox runs. It only pauses.
		if(!Engine.isRunning((Listener) progressBox))
		{
			idleTicks += deltaTime;
		}

		if(progressBox.position >= idleLimit)
		{
			ContainerNode progressNode = progressBox;
			progressNode.position = 0;
			progressNode.active = true;
			Engine.stop((Listener) progressNode);
			Engine.setVisible(false, exitButton);
		}
		if(idleTicks >= 1500)
		{
			idleTicks = 0;
			// Picks one of the three frames loaded in onEnter. The random x is then moved left by
			// half the button width so that it becomes the center; for example, 150 with a width
			// of 20 places the left edge at 140.
			int nextIdx = Engine.randomInt(0, 2);
			exitButton.dataSource.image = frames[nextIdx];
			Engine.setPosition((short) (Engine.randomShort(this.baseX, (short) 176) - exitButton.width / 2), Engine.randomShort(this.baseY, this.startY), exitButton);
			Engine.bind(0, exitButton);
			Engine.setVisible(true, exitButton);
			Engine.play(progressBox, 0);
		}
	}
	
	public final void sendBack()
	{
		Engine.setFocus((Widget2) this.mainList, Engine.app.session);
	}

	/**
	 * The numbers are indices into this screen's layout and must match the layout data; frames 36
	 * to 38 are read separately below.
	 */
	public final void onEnter()
	{
		super.onEnter();
		sideLabel = Engine.findLabel(layout, 12);
		nameLabel = Engine.findLabel(layout, 13);
		countLabel = Engine.findLabel(layout, 14);
		levelLabel = Engine.findLabel(layout, 15);
		tipButton = Engine.slotAt(layout, 17);
		cursorFrame = Engine.clipAt(layout, 19);
		boardFrame = Engine.clipAt(layout, 20);
		frameSmall = Engine.clipAt(layout, 18);
		statusLabel = Engine.findLabel(layout, 24);
		highLabel = Engine.findLabel(layout, 25);
		bestLabel = Engine.findLabel(layout, 26);
		titleLabel = Engine.findLabel(layout, 27);
		valueLabel = Engine.findLabel(layout, 28);
		timeLabel = Engine.findLabel(layout, 29);
		startButton = Engine.slotAt(layout, 21);
		nextButton = Engine.slotAt(layout, 22);
		helpButton = Engine.slotAt(layout, 23);
		scoreLabel = Engine.findLabel(layout, 9);
		lowLabel = Engine.findLabel(layout, 10);
		hintLabel = Engine.findLabel(layout, 11);
		canvasRect = Engine.findCell(layout, 30);
		dropBox = Engine.timerAt(layout, 6);
		popupBox = Engine.timerAt(layout, 7);
		messageBox = Engine.timerAt(layout, 33);
		resultBox = Engine.timerAt(layout, 34);
		timerBox = Engine.timerAt(layout, 35);
		spriteSheet = Engine.sheetAt(layout, 31);
		buttonFrame = Engine.clipAt(layout, 32);
		counterBox = Engine.timerAt(layout, 8);
		backButton = Engine.slotAt(layout, 5);
		progressBox = Engine.timerAt(layout, 40);
		idleLimit = 120;
		exitButton = Engine.slotAt(layout, 39);

		frames = new DataChunk[3];
		for(int i = 0; i < 3; i ++)
		{
			frames[i] = Engine.chunkAt(layout, 36 + i);
		}
		
		baseX = 135;
		baseY = 36;
		startY = 76;
	}

	public final void onExit()
	{
		// Hands the GameStage made in the constructor to Engine.resetStage with argument 0.
		Engine.resetStage(0, listener);
	}

	public final void refresh()
	{
		super.refresh();

		// Each new slot shares spriteSheet, is bound to its own valueIndex and is added to
		// buttonFrame; spriteCount is set only after all 15 exist.
		sprites = new ResourceSlot[15];

		for(int i = 0; i < 15; i ++)
		{
			sprites[i] = new ResourceSlot();
			sprites[i].dataSource = spriteSheet;
			Engine.bind(sprites[i].valueIndex, sprites[i]);
			Engine.add(buttonFrame, sprites[i]);
		}
		spriteCount = 15;

		Engine.redrawScreen(this);

		Engine.play((Listener) dropBox);
		dropBox.active = false;
		Engine.play((Listener) dialogBox);

		Cache cache = Engine.getCache();
		IndexedItem item = (IndexedItem) Engine.resolve(cache);

		// A type of -1 falls back to category 0, and the same index is bound to backButton.
		int fallbackIdx = item.type;
		if(fallbackIdx == -1)
		{
			fallbackIdx = 0;
		}
		LayerEntry layer = Engine.categoryAt(fallbackIdx, cache);
		ChannelState channel = Engine.entryAt(item.row, layer);

		// These three profile values are written, unformatted, into scoreLabel, lowLabel and
		// hintLabel further down.
		int score = Engine.firstCurrencyOf(cache.profile);
		int level = Engine.secondCurrencyOf(cache.profile);
		int extra = Engine.thirdCurrencyOf(cache.profile);

		Engine.bind(fallbackIdx, backButton);
		
		{
			// The side, name, count and level labels are filled only when nameLabel was found.
			// Each one has its text set, is resized to its measured width in its own font and is
			// centered in its frame, and that frame then gets a new Scroller.
			if(nameLabel != null)
			{
				int slotIndex = Engine.resolve(Engine.getCache()).cursor;
				MainMenu mainMenu = (MainMenu) Engine.app.session;
				// The slot comes from the main menu queue at the cursor index of the resolved
				// cache item.
				SlotState slotState = mainMenu.state.queue.slots[slotIndex];

				PackedText sideText = new PackedText();
				// The string index is the owner's code offset by 222 in the same string resource
				// used by the other labels.
				int sideTextId = 222 + channel.owner.code;

				Engine.append(Engine.getString(Engine.resource(-2143387546), sideTextId).chars, sideText);
				Engine.appProperty(sideText);

				Engine.setText(sideText, true, sideLabel);
				int sideW = Engine.width(Engine.textOf(sideLabel), sideLabel.font);

				Engine.setSize((short) sideW, sideLabel.height, sideLabel);
				Engine.setOrigin((short) (frameSmall.width / 2), (short) (frameSmall.height / 2), sideLabel);

				playerSprite = new Scroller(false, false, 1000, 33, 1);
				Engine.attachScroller(frameSmall, playerSprite);

				PackedText hint = slotState.hintText;

				Engine.setText(new PackedText(hint), true, nameLabel);
				int nameW = Engine.width(Engine.textOf(nameLabel), nameLabel.font);
				// The name label gets two pixels more than its measured text width.
				Engine.setSize((short) (nameW + 2), nameLabel.height, nameLabel);
				Engine.setOrigin((short) (cursorFrame.width / 2), (short) (cursorFrame.height / 2), nameLabel);

				nameSprite = new Scroller(false, false, 1000, 33, 1);
				Engine.attachScroller(cursorFrame, nameSprite);

				Engine.setText(new PackedText(slotState.extraText), true, countLabel);
				int countW = Engine.width(Engine.textOf(countLabel), countLabel.font);
				Engine.setSize((short) countW, countLabel.height, countLabel);
				Engine.setOrigin((short) (boardFrame.width / 2), (short) (boardFrame.height / 2), countLabel);

				leftSprite = new Scroller(false, false, 1000, 33, 1);
				Engine.attachScroller(boardFrame, leftSprite);

				int modeTextId = 153 + item.previous;
				PackedText modeText = Engine.getString(Engine.resource(-2143387546), modeTextId);
				Engine.setText(new PackedText(modeText), true, levelLabel);
				int levelW = Engine.width(Engine.textOf(levelLabel), levelLabel.font);
				Engine.setSize((short) levelW, levelLabel.height, levelLabel);
				// The level row is resized to hold the level label, the tip button and a 5-pixel
				// gap. It is then centered horizontally in its owner and vertically on its own
				// middle.
				Engine.bind(item.selected + 1, tipButton);
				Widget2 levelRow = levelLabel.owner;
				Engine.setSize((short) (levelLabel.width + tipButton.width + 5), levelRow.height, levelRow);
				Engine.setOrigin((short) (levelRow.owner.width / 2), (short) (levelRow.posY + levelRow.height / 2), levelRow);
			}

			// Each template below has its first "[x]" replaced by a value: indexOf finds the
			// placeholder and replace swaps its three characters for the number's text.
			PackedText placeholder = new PackedText("[x]");

			// The three templates are chosen as 195 plus owner.height, owner.order and owner.quota
			// respectively.
			int statusTextId = 195 + channel.owner.height;
			PackedText statusTemplate = Engine.getString(Engine.resource(-2143387546), statusTextId);

			PackedText statusText = new PackedText(statusTemplate);

			PackedText statusValue = new PackedText(channel.owner.group);

			Engine.replace(Engine.indexOf(placeholder, statusText), statusValue, Engine.length(placeholder.chars), statusText);

			Engine.setText(statusText, true, statusLabel);

			int highTextId = 195 + channel.owner.order;
			PackedText highTemplate = Engine.getString(Engine.resource(-2143387546), highTextId);

			PackedText highText = new PackedText(highTemplate);

			PackedText highValue = new PackedText(channel.owner.icon);

			Engine.replace(Engine.indexOf(placeholder, highText), highValue, Engine.length(placeholder.chars), highText);

			Engine.setText(highText, true, highLabel);

			int bestTextId = 195 + channel.owner.quota;
			PackedText bestTemplate = Engine.getString(Engine.resource(-2143387546), bestTextId);

			PackedText bestText = new PackedText(bestTemplate);

			PackedText bestValue = new PackedText(channel.owner.attribute);

			Engine.replace(Engine.indexOf(placeholder, bestText), bestValue, Engine.length(placeholder.chars), bestText);

			Engine.setText(bestText, true, bestLabel);

			Engine.setText(new PackedText(channel.owner.points), true, titleLabel);
			int titleW = Engine.width(Engine.textOf(titleLabel), titleLabel.font);
			Engine.setSize((short) titleW, titleLabel.height, titleLabel);
			// Right-aligns against canvasRect: with posX 100 and a width of 30 the label starts at
			// 69, ending one pixel left of the canvas.
			Engine.setPosition((short) (canvasRect.posX - titleW - 1), titleLabel.posY, titleLabel);

			Engine.setText(new PackedText(channel.owner.bonus), true, valueLabel);
			int valueW = Engine.width(Engine.textOf(valueLabel), valueLabel.font);
			Engine.setSize((short) valueW, valueLabel.height, valueLabel);
			Engine.setPosition((short) (canvasRect.posX - valueW - 1), valueLabel.posY, valueLabel);

			Engine.setText(new PackedText(channel.owner.extra), true, timeLabel);
			int timeW = Engine.width(Engine.textOf(timeLabel), timeLabel.font);
			Engine.setSize((short) timeW, timeLabel.height, timeLabel);
			Engine.setPosition((short) (canvasRect.posX - timeW - 1), timeLabel.posY, timeLabel);

			// These three labels are resized but keep their layout position.
			Engine.setText(new PackedText(score), true, scoreLabel);
			int scoreW = Engine.width(Engine.textOf(scoreLabel), scoreLabel.font);
			Engine.setSize((short) scoreW, scoreLabel.height, scoreLabel);

			Engine.setText(new PackedText(level), true, lowLabel);
			int lowW = Engine.width(Engine.textOf(lowLabel), lowLabel.font);
			Engine.setSize((short) lowW, lowLabel.height, lowLabel);

			Engine.setText(new PackedText(extra), true, hintLabel);
			int hintW = Engine.width(Engine.textOf(hintLabel), hintLabel.font);
			Engine.setSize((short) hintW, hintLabel.height, hintLabel);
			MainMenu mainMenu = (MainMenu) Engine.app.session;

			// With toggle 23 enabled all three buttons are bound. Otherwise each is bound only
			// when its goal check passes, and an unbound button is left as it was.
			if(!mainMenu.state.toggles[23].isEnabled())
			{
				if(Engine.goal1Reached(channel))
				{
					Engine.bind(1, startButton);
				}
				if(Engine.goal2Reached(channel))
				{
					Engine.bind(2, nextButton);
				}
				if(Engine.goal3Reached(channel))
				{
					Engine.bind(3, helpButton);
				}
			}
			else
			{
				Engine.bind(1, startButton);
				Engine.bind(2, nextButton);
				Engine.bind(3, helpButton);
			}
			
			ItemGroup targetGroup = this.mainList;

			// mainList's child 0 becomes the body and child 1 the bar, whose two children become
			// first and second. The body then fills the list height minus the bar height before
			// relayout.
			ClipGroup body = (ClipGroup) Engine.child(0, (ClipGroup) targetGroup);
			ClipGroup bar = (ClipGroup) Engine.child(1, (ClipGroup) targetGroup);
			
			Actor2 lower = (Actor2) Engine.child(1, bar);
			targetGroup.first = (Actor2) Engine.child(0, bar);
			targetGroup.second = lower;
			targetGroup.body = body;
			Engine.setSize(targetGroup.width, (short) (targetGroup.height - bar.height), body);
			Engine.relayout(targetGroup);
		}
		ClipGroup host = Engine.clipAt(Engine.resource(262152), 0);
		Engine.setBackground(host, this);

		// The stage is disabled only after everything above has been built.
		Engine.setStageEnabled(false, listener);
	}

	/**
	 * dropBox, popupBox, counterBox and progressBox are used without a null check, so they must
	 * still hold what onEnter set. The other boxes and sprites are checked first.
	 */
	public final void releaseAll()
	{
		ContainerNode dropNode = dropBox;
		dropNode.position = 0;
		dropNode.active = true;
		Engine.stop((Listener) dropBox);
		dropBox = null;
		
		ContainerNode popupNode = popupBox;
		popupNode.position = 0;
		popupNode.active = true;
		Engine.stop((Listener) popupBox);
		popupBox = null;
		
		if(timerBox != null)
		{
			ContainerNode timerNode = timerBox;
			timerNode.position = 0;
			timerNode.active = true;
			Engine.stop((Listener) timerBox);
			timerBox = null;
		}

		ContainerNode counterNode = counterBox;
		counterNode.position = 0;
		counterNode.active = true;
		Engine.stop((Listener) counterBox);
		counterBox = null;
		
		ContainerNode progressNode = progressBox;
		progressNode.position = 0;
		progressNode.active = true;
		Engine.stop((Listener) progressBox);
		progressBox = null;

		frames = null;

		Engine.unlistenAll(dialogBox);
		
		// Each slot is detached by attaching it to a null parent. The loop count is fixed at 15,
		// matching refresh.
		if(sprites != null && spriteCount > 0)
		{
			for(int i = 0; i < 15; i++)
			{
				Engine.attach((ClipGroup) null, (Widget2) sprites[i]);
			}
			sprites = null;
		}
		
		if(messageBox != null)
		{
			ContainerNode box = messageBox;
			box.position = 0;
			box.active = true;
			Engine.stop((Listener) messageBox);
			// The message and result boxes are also handed to releaseTimer, unlike the other
			// boxes.
			Engine.releaseTimer(messageBox);
			messageBox = null;
		}

		if(resultBox != null)
		{
			ContainerNode box = resultBox;
			box.position = 0;
			box.active = true;
			Engine.stop((Listener) resultBox);
			Engine.releaseTimer(resultBox);
			resultBox = null;
		}
		
		if(buttonFrame != null)
		{
			Engine.attach((ClipGroup) null, (Widget2) buttonFrame);
			buttonFrame = null;
		}

		if(playerSprite != null)
		{
			Engine.attachScroller((ClipGroup) null, playerSprite);
			playerSprite = null;
		}
		
		if(nameSprite != null)
		{
			Engine.attachScroller((ClipGroup) null, nameSprite);
			nameSprite = null;
		}
		
		if(leftSprite != null)
		{
			Engine.attachScroller((ClipGroup) null, leftSprite);
			leftSprite = null;
		}
		
		Engine.releaseStage(listener);
		super.releaseAll();
	}
	
	public GameScreen(int width, int height) 
	{
		super(width, height);
		// The stage wraps this screen and is what onExit, refresh and releaseAll pass to Engine.
		listener = new GameStage(this);
	}

}
