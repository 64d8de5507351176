public final class GameScreen extends TargetSprite
{
	public ContainerNode messageBox;
	public ContainerNode resultBox;
	public ResourceSlot[] fonts = null;
	public ContainerNode counterBox;
	public ContainerNode popupBox;
	public Cell canvasRect;
	public int rowCount;
	
	public ContainerNode timerBox;
	public DataSource fontSet;
	public ClipGroup buttonFrame;
	public ResourceSlot helpButton;
	public ResourceSlot backButton;
	
	public ContainerNode progressBox;
	public DataChunk[] frames = null;
	public ResourceSlot exitButton;
	public int idleTicks;//1500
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
	
	public int waitTicks;
	
	public final boolean isLocked(int key)
	{
		return super.isLocked(key);
	}
	
	public final boolean handleEvent(Widget2 lhs, int code, int flag)
	{
		if(super.handleEvent(lhs, code, flag))
		{
			return true;
		}
		return false;
	}
	
	public final void onResize(int time, int deltaTime)
	{
		if(messageBox.position >= 400)
		{
			ContainerNode count = messageBox;
			count.position = 0;
			count.active = true;
			Engine.unlisten((Listener) messageBox);
			Engine.attach(this);

			ContainerNode count2 = resultBox;
			count2.position = 0;
			count2.active = true;
			Engine.unlisten((Listener) resultBox);
			Engine.listen((Listener) resultBox);

			resultBox.active = false;
		}

		if(!Engine.isListening((Listener) messageBox))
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
			ContainerNode bg = timerBox;
			bg.position = 0;
			bg.active = true;
			
			FrameCounter fo = (FrameCounter) timerBox.children.elementAt(0);
			
			int randomSlot = Engine.rand(0, rowCount - 1);
			fo.next = fonts[randomSlot];
			fo.delay = fo.delay;
			fo.flag = 0;
			
			Engine.listen((Listener) timerBox);

			timerBox.active = false;
		}
		
		if(!Engine.isListening((Listener) progressBox))
		{
			idleTicks += deltaTime;
		}

		if(progressBox.position >= idleLimit)
		{
			ContainerNode cv = progressBox;
			cv.position = 0;
			cv.active = true;
			Engine.unlisten((Listener) cv);
			Engine.setActive(false, exitButton);
		}
		if(idleTicks >= 1500)
		{
			idleTicks = 0;
			int nextIdx = Engine.rand(0, 2);
			exitButton.dataSource.valueBuffer = frames[nextIdx];
			Engine.setOffset((short) (Engine.center(this.baseX, (short) 176) - exitButton.width / 2), Engine.center(this.baseY, this.startY), exitButton);
			Engine.bind(0, exitButton);
			Engine.setActive(true, exitButton);
			Engine.setPosition(progressBox, 0);
		}
	}
	
	public final void sendBack()
	{
		Engine.enter((Widget2) this.target2, Engine.app.session);
	}

	public final void onEnter()
	{
		super.onEnter();
		sideLabel = Engine.label(layout, 12);
		nameLabel = Engine.label(layout, 13);
		countLabel = Engine.label(layout, 14);
		levelLabel = Engine.label(layout, 15);
		tipButton = Engine.button(layout, 17);
		cursorFrame = Engine.frame(layout, 19);
		boardFrame = Engine.frame(layout, 20);
		frameSmall = Engine.frame(layout, 18);
		statusLabel = Engine.label(layout, 24);
		highLabel = Engine.label(layout, 25);
		bestLabel = Engine.label(layout, 26);
		titleLabel = Engine.label(layout, 27);
		valueLabel = Engine.label(layout, 28);
		timeLabel = Engine.label(layout, 29);
		startButton = Engine.button(layout, 21);
		nextButton = Engine.button(layout, 22);
		helpButton = Engine.button(layout, 23);
		scoreLabel = Engine.label(layout, 9);
		lowLabel = Engine.label(layout, 10);
		hintLabel = Engine.label(layout, 11);
		canvasRect = Engine.cell(layout, 30);
		dropBox = Engine.group(layout, 6);
		popupBox = Engine.group(layout, 7);
		messageBox = Engine.group(layout, 33);
		resultBox = Engine.group(layout, 34);
		timerBox = Engine.group(layout, 35);
		fontSet = Engine.fonts(layout, 31);
		buttonFrame = Engine.frame(layout, 32);
		counterBox = Engine.group(layout, 8);
		backButton = Engine.button(layout, 5);
		progressBox = Engine.group(layout, 40);
		idleLimit = 120;
		exitButton = Engine.button(layout, 39);

		frames = new DataChunk[3];
		for(int i = 0; i < 3; i ++)
		{
			frames[i] = Engine.chunk(layout, 36 + i);
		}
		
		baseX = 135;
		baseY = 36;
		startY = 76;
	}

	public final void onExit()
	{
		Engine.setDepth(0, listener);
	}

	public final void refresh()
	{
		super.refresh();

		fonts = new ResourceSlot[15];

		for(int i = 0; i < 15; i ++)
		{
			fonts[i] = new ResourceSlot();
			fonts[i].dataSource = fontSet;
			Engine.bind(fonts[i].valueIndex, fonts[i]);
			Engine.add(buttonFrame, fonts[i]);
		}
		rowCount = 15;

		Engine.attach(this);

		Engine.listen((Listener) dropBox);
		dropBox.active = false;
		Engine.listen((Listener) dialogBox);

		Cache cache = Engine.currentCache();
		IndexedItem item = (IndexedItem) Engine.resolve(cache);

		int fallbackIdx = item.type;
		if(fallbackIdx == -1)
		{
			fallbackIdx = 0;
		}
		LayerEntry six = Engine.layerAt(fallbackIdx, cache);
		ChannelState five = Engine.channelOf(item.selected2, six);

		int score = Engine.countOf(cache.log);
		int level = Engine.bonusOf(cache.log);
		int hight = Engine.extraOf(cache.log);

		Engine.bind(fallbackIdx, backButton);
		
		{
			if(nameLabel != null)
			{
				int r = Engine.resolve(Engine.currentCache()).cursor;
				MainMenu ma = (MainMenu) Engine.app.session;
				SlotState fs = ma.state.queue.slots[r];

				PackedText pt = new PackedText();
				int replaceIdx = 222 + five.owner.code;

				PackedText fdt = Engine.fontOf(Engine.keyOf(-2143387546), replaceIdx);
				Engine.append(fdt.chars, pt);
				Engine.resolveText(pt);

				Engine.setText(pt, true, sideLabel);
				ActorRecord ar = sideLabel.image;
				int fontW = Engine.width(Engine.textOf(sideLabel), ar);

				Engine.place((short) fontW, sideLabel.height, sideLabel);
				Engine.setOrigin((short) (frameSmall.width / 2), (short) (frameSmall.height / 2), sideLabel);

				boolean searchAll = false;
				playerSprite = new Scroller(false, searchAll, 1000, 33, 1);
				Engine.add(frameSmall, playerSprite);

				PackedText pt2 = fs.hintText;

				Engine.setText(new PackedText(pt2), true, nameLabel);
				ActorRecord ar2 = nameLabel.image;
				int replaceW = Engine.width(Engine.textOf(nameLabel), ar2);
				Engine.place((short) (replaceW + 2), nameLabel.height, nameLabel);
				Engine.setOrigin((short) (cursorFrame.width / 2), (short) (cursorFrame.height / 2), nameLabel);

				searchAll = false;
				nameSprite = new Scroller(false, searchAll, 1000, 33, 1);
				Engine.add(cursorFrame, nameSprite);

				Engine.setText(new PackedText(fs.extraText), true, countLabel);
				ActorRecord ar3 = countLabel.image;
				int countW = Engine.width(Engine.textOf(countLabel), ar3);
				Engine.place((short) countW, countLabel.height, countLabel);
				Engine.setOrigin((short) (boardFrame.width / 2), (short) (boardFrame.height / 2), countLabel);

				leftSprite = new Scroller(false, false, 1000, 33, 1);
				Engine.add(boardFrame, leftSprite);

				int replaceIdx2 = 153 + item.previous;
				PackedText fdt2 = Engine.fontOf(Engine.keyOf(-2143387546), replaceIdx2);
				PackedText fdt3 = fdt2;
				Engine.setText(new PackedText(fdt3), true, levelLabel);
				ActorRecord ar4 = levelLabel.image;
				int levelW = Engine.width(Engine.textOf(levelLabel), ar4);
				Engine.place((short) levelW, levelLabel.height, levelLabel);
				Engine.bind(item.selected + 1, tipButton);
				Widget2 we = levelLabel.owner;
				Engine.place((short) (levelLabel.width + tipButton.width + 5), we.height, we);
				Engine.setOrigin((short) (we.owner.width / 2), (short) (we.posY + we.height / 2), we);
			}

			PackedText frameFlags = new PackedText("[x]");

			int replaceIdx3 = 195 + five.owner.height;
			PackedText fdt4 = Engine.fontOf(Engine.keyOf(-2143387546), replaceIdx3);

			PackedText fdt5 = fdt4;
			PackedText fdt6 = new PackedText(fdt5);

			PackedText fdt7 = new PackedText(five.owner.group);

			Engine.replace(Engine.indexOf(frameFlags, fdt6), fdt7, Engine.length(frameFlags.chars), fdt6);

			Engine.setText(fdt6, true, statusLabel);

			int replaceIdx4 = 195 + five.owner.order;
			PackedText fdt8 = Engine.fontOf(Engine.keyOf(-2143387546), replaceIdx4);

			PackedText fdt9 = new PackedText(fdt8);

			PackedText fdt11 = new PackedText(five.owner.icon);

			Engine.replace(Engine.indexOf(frameFlags, fdt9), fdt11, Engine.length(frameFlags.chars), fdt9);

			Engine.setText(fdt9, true, highLabel);

			int replaceIdx5 = 195 + five.owner.quota;
			PackedText fdt12 = Engine.fontOf(Engine.keyOf(-2143387546), replaceIdx5);

			PackedText fdt13 = new PackedText(fdt12);

			PackedText pt4 = new PackedText(five.owner.attribute);

			Engine.replace(Engine.indexOf(frameFlags, fdt13), pt4, Engine.length(frameFlags.chars), fdt13);

			Engine.setText(fdt13, true, bestLabel);

			Engine.setText(new PackedText(five.owner.points), true, titleLabel);
			ActorRecord ar9 = titleLabel.image;
			int lt2W = Engine.width(Engine.textOf(titleLabel), ar9);
			Engine.place((short) lt2W, titleLabel.height, titleLabel);
			Engine.setOffset((short) (canvasRect.posX - lt2W - 1), titleLabel.posY, titleLabel);

			Engine.setText(new PackedText(five.owner.bonus), true, valueLabel);
			ActorRecord ar10 = valueLabel.image;
			int lt3W = Engine.width(Engine.textOf(valueLabel), ar10);
			Engine.place((short) lt3W, valueLabel.height, valueLabel);
			Engine.setOffset((short) (canvasRect.posX - lt3W - 1), valueLabel.posY, valueLabel);

			Engine.setText(new PackedText(five.owner.extra), true, timeLabel);
			ActorRecord ar11 = timeLabel.image;
			int lt4W = Engine.width(Engine.textOf(timeLabel), ar11);
			Engine.place((short) lt4W, timeLabel.height, timeLabel);
			Engine.setOffset((short) (canvasRect.posX - lt4W - 1), timeLabel.posY, timeLabel);

			Engine.setText(new PackedText(score), true, scoreLabel);
			ActorRecord ar12 = scoreLabel.image;
			int countW2 = Engine.width(Engine.textOf(scoreLabel), ar12);
			Engine.place((short) countW2, scoreLabel.height, scoreLabel);

			Engine.setText(new PackedText(level), true, lowLabel);
			ActorRecord ar13 = lowLabel.image;
			int levelW2 = Engine.width(Engine.textOf(lowLabel), ar13);
			Engine.place((short) levelW2, lowLabel.height, lowLabel);

			Engine.setText(new PackedText(hight), true, hintLabel);
			ActorRecord ar14 = hintLabel.image;
			int hintW = Engine.width(Engine.textOf(hintLabel), ar14);
			Engine.place((short) hintW, hintLabel.height, hintLabel);
			MainMenu ma2 = (MainMenu) Engine.app.session;

			if(!ma2.state.tileSets[23].isEnabled())
			{
				if(Engine.hasStart(five))
				{
					Engine.bind(1, startButton);
				}
				if(Engine.hasPause(five))
				{
					Engine.bind(2, nextButton);
				}
				if(Engine.hasStop(five))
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
			
			ItemGroup lwhg = this.target2;

			ClipGroup lwcg = (ClipGroup) Engine.get(0, (ClipGroup) lwhg);
			ClipGroup lwcg2 = (ClipGroup) Engine.get(1, (ClipGroup) lwhg);
			
			Actor2 ld = (Actor2) Engine.get(1, lwcg2);
			lwhg.first = (Actor2) Engine.get(0, lwcg2);
			lwhg.second = ld;
			lwhg.parent2 = lwcg;
			Engine.place((short) lwhg.width, (short) (lwhg.height - lwcg2.height), lwcg);
			Engine.attach(lwhg);
		}
		ClipGroup bg2 = Engine.frame(Engine.keyOf(262152), 0);
		Engine.add(bg2, this);

		Engine.setActive(false, listener);
	}

	public final void releaseAll()
	{
		ContainerNode ac = dropBox;
		ac.position = 0;
		ac.active = true;
		Engine.unlisten((Listener) dropBox);
		dropBox = null;
		
		ContainerNode ac2 = popupBox;
		ac2.position = 0;
		ac2.active = true;
		Engine.unlisten((Listener) popupBox);
		popupBox = null;
		
		if(timerBox != null)
		{
			ContainerNode a = timerBox;
			a.position = 0;
			a.active = true;
			Engine.unlisten((Listener) timerBox);
			timerBox = null;
		}

		ContainerNode lgi = counterBox;
		lgi.position = 0;
		lgi.active = true;
		Engine.unlisten((Listener) counterBox);
		counterBox = null;
		
		ContainerNode lgi2 = progressBox;
		lgi2.position = 0;
		lgi2.active = true;
		Engine.unlisten((Listener) progressBox);
		progressBox = null;

		frames = null;

		Engine.unlistenAll(dialogBox);
		
		if(fonts != null && rowCount > 0)
		{
			for(int i = 0; i < 15; i++)
			{
				Engine.reparent((ClipGroup) null, (Widget2) fonts[i]);
			}
			fonts = null;
		}
		
		if(messageBox != null)
		{
			ContainerNode box = messageBox;
			box.position = 0;
			box.active = true;
			Engine.unlisten((Listener) messageBox);
			Engine.release(messageBox);
			messageBox = null;
		}

		if(resultBox != null)
		{
			ContainerNode box = resultBox;
			box.position = 0;
			box.active = true;
			Engine.unlisten((Listener) resultBox);
			Engine.release(resultBox);
			resultBox = null;
		}
		
		if(buttonFrame != null)
		{
			Engine.reparent((ClipGroup) null, (Widget2) buttonFrame);
			buttonFrame = null;
		}

		if(playerSprite != null)
		{
			Engine.reparent((ClipGroup) null, playerSprite);
			playerSprite = null;
		}
		
		if(nameSprite != null)
		{
			Engine.reparent((ClipGroup) null, nameSprite);
			nameSprite = null;
		}
		
		if(leftSprite != null)
		{
			Engine.reparent((ClipGroup) null, leftSprite);
			leftSprite = null;
		}
		
		Engine.release(listener);
		super.releaseAll();
	}
	
	public GameScreen(int width, int height) 
	{
		super(width, height);
		listener = new GameStage(this);
	}

}
