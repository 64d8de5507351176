/**
 * Shows the result of a finished item with up to three goals and their rewards, then returns focus
 * to the menu. onEnter finds the labels, slots, timer nodes and stats container. refresh and
 * layoutResults fill these from the resolved actor's current result and its channel entry, and
 * remove stats children for goals. onFrame steps a state machine from 0 to 4 while the sequencer
 * and the stats animation run, and onKeyPressed and onBack act on that state. The loaded and
 * hasSave flags carry the save check's result between callbacks.
 */
public final
class SplashScreen extends ResultScreen
{
	public TileDrawable messageLabel, labelA, labelB, labelC;
	public TileDrawable hintLabel, summaryLabel;

	public ResourceSlot goal3Slot, goal2Slot, goal1Slot;
	public ContainerNode optionGroup, toastB;
	public ClipGroup bottomPanel, mainPanel, menuPanel;

	public RangedContainer stats;

	public boolean loaded, hasSave;
	public Sequencer sequencer = new Sequencer(this);
	public int state = 0;

	public SplashScreen(int id, int mode)
	{
		super(id, mode);
	}

	/**
	 * Every field set here is read by refresh, layoutResults and releaseAll, so this must run
	 * first.
	 */
	public final void onEnter()
	{
		super.onEnter();
		menuPanel = Engine.clipAt(layout, 29);
		mainPanel = Engine.clipAt(layout, 31);
		bottomPanel = Engine.clipAt(layout, 32);
		summaryLabel = Engine.findLabel(layout, 27);
		hintLabel = Engine.findLabel(layout, 28);
		labelA = Engine.findLabel(layout, 30);
		messageLabel = Engine.findLabel(layout, 33);
		labelB = Engine.findLabel(layout, 34);
		labelC = Engine.findLabel(layout, 35);
		goal1Slot = Engine.slotAt(layout, 36);
		goal2Slot = Engine.slotAt(layout, 37);
		goal3Slot = Engine.slotAt(layout, 38);
		optionGroup = Engine.timerAt(layout, 39);
		toastB = Engine.timerAt(layout, 40);
		stats = Engine.containerAt(layout, 41);
	}

	public final boolean isVisible()
	{
		// Stays hidden until the sequencer has finished.
		return super.isVisible() && Engine.isDone(sequencer);
	}

	public final void refresh()
	{
		super.refresh();
		Cache cache = Engine.getCache();
		Actor actor = Engine.resolve(cache);
		// The result's detailed flag chooses between the goal layout and the plain layout, both
		// here and in layoutResults.
		boolean showOption = actor.currentResult().detailed;
		Engine.setupLayout(showOption, this);
		IndexedItem item = (IndexedItem) actor;
		LayerEntry layer = Engine.categoryAt(item.type, cache);
		ChannelState channel = Engine.entryAt(item.row, layer);
		boolean goal1Reached = Engine.goal1Reached(channel);
		boolean goal2Reached = Engine.goal2Reached(channel);
		boolean goal3Reached = Engine.goal3Reached(channel);
		if(showOption)
		{
			Engine.showDetails(this);
			Engine.setDetailsVisible(true, this);
			FlagSet flags = ((DataCard) Engine.resolve(Engine.getCache())).flags;

			// For each of six levels, a level unlocks when the profile total has reached its
			// offset and its stored flag is still false. Both the stored flag and the card's lock
			// flag are then set. For example, total 40 with offset 30 and the flag false sets
			// both, and on the next refresh the flag is true, so nothing repeats.
			for(int index = 0; index < 6; index++)
			{
				Tables tables = ((MainMenu) Engine.app.session).state.store;
				Cache latest = Engine.getCache();
				boolean canOpen = Engine.totalCount(latest.profile) >= Engine.getLevel(index, latest).offset;
				boolean unlocked = !tables.enabledFlags[index] && canOpen;
				if(unlocked)
				{
					tables.enabledFlags[index] = canOpen;
				}
				if(unlocked)
				{
					flags.lockFlags[index] = true;
				}
			}
		}
		// For each goal already reached, removes its stats child and binds its slot to that goal's
		// number, 1 to 3.
		if(goal1Reached)
		{
			stats.remove((Listener) stats.children.elementAt(7));
			Engine.bind(1, goal1Slot);
		}
		if(goal2Reached)
		{
			stats.remove((Listener) stats.children.elementAt(9));
			Engine.bind(2, goal2Slot);
		}
		if(goal3Reached)
		{
			stats.remove((Listener) stats.children.elementAt(11));
			Engine.bind(3, goal3Slot);
		}
		Engine.setBackground(Engine.clipAt(Engine.resource(262152), 0), this);
		// The sequencer is enabled only for the detailed layout.
		Engine.setEnabled(showOption, sequencer);
		Engine.play(menu);
		Engine.bindMenu(menu, this);
	}

	public final void onExit()
	{
		super.onExit();
		Engine.playStep(0, sequencer);
	}

	/**
	 * In state 4, or before any save check, Back just returns focus to the menu. After the check,
	 * it plays step 1 when the cache is empty and step 2 otherwise.
	 */
	public final void onBack()
	{
		if(state == 4)
		{
			Engine.setFocus(menu, Engine.app.session);
			return;
		}
		if(loaded)
		{
			if(Engine.getCache().size == 0)
			{
				Engine.playStep(1, sequencer);
				return;
			}
			Engine.playStep(2, sequencer);
			return;
		}
		Engine.setFocus(menu, Engine.app.session);
	}

	public final void onHide()
	{
		// hasSave is reset on every call and set only by the first check, so every hide after the
		// first takes the branch below.
		hasSave = false;
		if(!loaded)
		{
			hasSave = Engine.checkSave(this);
			loaded = true;
		}
		if(!hasSave)
		{
			Engine.setFocus(menu, Engine.app.session);
			FlagSet flags = ((IndexedItem) Engine.resolve(Engine.getCache())).flags;

			// For each set flag in the 10 by 8 grid, shows string 204 followed by the row number
			// i. A row with several set flags therefore shows the same message several times.
			for(int i = 0; i < 10; i++)
			{
				for(int j = 0; j < 8; j++)
				{
					if(flags.tileFlags[i][j])
					{
						PackedText message = new PackedText();
						Engine.append(Engine.getString(Engine.resource(-2143387546), 204).chars, message);
						PackedText number = new PackedText();
						Engine.formatInt(i, number, false);
						Engine.append(number.chars, message);
						Engine.showMessage(message, (byte) 0);
					}
				}
			}

			Engine.finish(true, this);
		}
	}

	public final void onRedraw()
	{
		((MainMenu) Engine.app.session).finish();
		super.onRedraw();
		sequencer.finished = true;
		ContainerNode clock = sequencer.clock;
		if(clock != null)
		{
			Engine.stop(clock, 267);
		}
	}

	public final void onFrame(int time, int delta)
	{
		// A state machine driven by each frame. State 0 resets stats and starts step 0.
		// State 1 waits for stats to reach 7449. State 2 waits for the sequence and picks 4 when
		// there is no data or no save, otherwise 3. State 3 waits once more, then 4.
		switch(state)
		{
		case 0:
			Engine.play(stats, 0);
			Engine.playStep(0, sequencer);
			state = 1;
			return;
		case 1:
			// With an empty cache the save check happens here and sets loaded, so onHide does not
			// repeat it.
			if(stats.position >= 7449)
			{
				if(Engine.getCache().size == 0)
				{
					hasSave = Engine.checkSave(this);
					loaded = true;
				} else
				{
					Engine.playStep(1, sequencer);
				}
				state = 2;
				return;
			}
			break;
		case 2:
			if(Engine.isDone(sequencer))
			{
				boolean empty = Engine.getCache().size == 0;
				// For example, cache size 5 with a save leads to state 3, while size 0 leads
				// straight to 4.
				state = empty || !hasSave ? 4 : 3;
				sequencer.active = false;
				return;
			}
			break;
		case 3:
			if(Engine.isDone(sequencer))
			{
				state = 4;
			}
			break;
		default:
			break;
		}
	}

	public final void releaseAll()
	{
		// Each timer node is rewound, reactivated, stopped and dropped. stats is stopped, and the
		// sequencer is disposed before the parent releases.
		if(optionGroup != null)
		{
			exitState(optionGroup);
			optionGroup = null;
		}
		if(toastB != null)
		{
			exitState(toastB);
			toastB = null;
		}
		if(stats != null)
		{
			Engine.stop((Listener) stats);
			stats = null;
		}
		Engine.dispose(sequencer);
		super.releaseAll();
	}

	public final boolean onKeyPressed(int key)
	{
		boolean success = false;
		if(state == 1)
		{
			// While in state 1, every tick restarts the animation of stats toward 7449, which
			// state 1 of onFrame waits for.
			stats.onMove(0, 7449);
			success = true;
		}
		// A confirm acts only in state 4, for key 5 or 13, and only when no popup has a target and
		// the popup queue is not busy.
		boolean busy = ((MainMenu) Engine.app.session).state.popups.target != null;
		if(!busy && !Engine.isBusy(((MainMenu) Engine.app.session).state.popups) && state == 4 && (key == 5 || key == 13))
		{
			Cache cache = Engine.getCache();
			IndexedItem item = (IndexedItem) Engine.resolve(cache);
			FlagSet flags = item.flags;
			LayerEntry layer = Engine.categoryAt(item.type, cache);
			// Clears the entry's busy flag and commits the card flags before switching the view
			// over to the hint panel.
			Engine.entryAt(item.row, layer).busy = false;
			Engine.commit(flags);
			Engine.setVisible(false, extraPanel);
			Engine.setVisible(false, scoreView);
			Engine.setVisible(false, headerView);
			Engine.setVisible(false, summaryLabel);
			Engine.setVisible(false, mainPanel);
			Engine.setVisible(true, hintPanel);
			int count = cursor.count;
			// The first factor is always zero, so every row is 13 high: 4 rows give 52.
			int listHeight = count * ((count - 1) * 0 + 13);
			Widget2 firstRow = (ClipGroup) Engine.child(0, (ClipGroup) cursor);
			Engine.setSize(firstRow.width, (short) listHeight, firstRow);
			Engine.setSize(cursor.width, (short) listHeight, cursor);
			Engine.setSize(hintPanel.width, (short) listHeight, hintPanel);
			Engine.setPosition(cursor.posX, (short) 0, cursor);
			Engine.setSize(footer.width, hintPanel.height, footer);
			Engine.setOrigin((short) 88, (short) 104, footer);
			Engine.setFocus(cursor, Engine.app.session);
			success = true;
		}
		// Returns true when this method handled the key, and otherwise whatever the parent's
		// handler returns.
		if(!success && !super.onKeyPressed(key))
		{
			return false;
		}
		return true;
	}

	public final void enterState(ContainerNode node)
	{
		if(node != null)
		{
			Engine.play(node, 0);
		}
	}

	public final void exitState(ContainerNode node)
	{
		if(node != null)
		{
			node.position = 0;
			node.active = true;
			Engine.stop((Listener) node);
		}
	}

	public final void layoutResults()
	{
		super.layoutResults();

		IndexedItem item = (IndexedItem) Engine.resolve(Engine.getCache());
		Config config = item.currentResult();
		Cache cache = Engine.getCache();
		LayerEntry layer = Engine.categoryAt(item.type, cache);
		ChannelState channel = Engine.entryAt(item.row, layer);
		// The language id is used only below, where id 11 shortens large type 0 targets to
		// thousands.
		short fontSize = Engine.languageId();
		boolean showOption = config.detailed;
		item.done = showOption;

		Engine.clear(menu);
		if(showOption)
		{
			int reached = 0;
			int reward = 0;
			Engine.setVisible(false, titleView);
			Engine.setVisible(false, scoreView);
			Engine.setVisible(false, countLabel);

			// Goals 1 to 3 each take a type, a target and a reward from three fields of the
			// channel's owner, plus a label and slot of their own.
			for(int goal = 1; goal < 4; goal++)
			{
				int type = -1;
				int target = -1;
				int goalReward = -1;
				TileDrawable label = null;
				ResourceSlot slot = null;
				switch(goal)
				{
				case 1:
					type = channel.owner.height;
					target = channel.owner.group;
					goalReward = channel.owner.points;
					label = messageLabel;
					slot = goal1Slot;
					break;
				case 2:
					type = channel.owner.order;
					target = channel.owner.icon;
					goalReward = channel.owner.bonus;
					label = labelB;
					slot = goal2Slot;
					break;
				case 3:
					type = channel.owner.quota;
					target = channel.owner.attribute;
					goalReward = channel.owner.extra;
					label = labelC;
					slot = goal3Slot;
					break;
				default:
					break;
				}
				// Type 3 shows the current value over the target, with char 8308 inserted after
				// each number. For current 12 and target 30, "12" gets the char at 2, then "/30"
				// is appended, and the second insert lands at 2 + 2 + 1 + 1 = 6, which is the end.
				if(type == 3)
				{
					PackedText slash = new PackedText("/");
					PackedText targetText = new PackedText(target);
					PackedText text = new PackedText();
					Engine.append(new PackedText(config.current).chars, text);
					Engine.insertChar(Engine.length(new PackedText(config.current).chars), (short) 8308, text);
					Engine.append(slash.chars, text);
					Engine.append(targetText.chars, text);
					Engine.insertChar(Engine.length(new PackedText(config.current).chars) + Engine.length(targetText.chars) + Engine.length(slash.chars) + 1, (short) 8308, text);
					Engine.setText(text, true, label);
				} else
				{
					// Other types build stat/target and put it in place of the "[x]" marker in
					// caption string 195 plus the type.
					PackedText marker = new PackedText("[x]");
					PackedText slash = new PackedText("/");
					PackedText text = new PackedText();
					Engine.append(new PackedText(Engine.getStat(type, this)).chars, text);
					Engine.append(slash.chars, text);
					// A type 0 target of 1000 or more is shown in whole thousands only for
					// language 11, so 2500 becomes "2k" after truncation.
					if(type == 0 && target >= 1000)
					{
						if(fontSize != 11)
						{
							Engine.append(new PackedText(target).chars, text);
						} else
						{
							Engine.append(new PackedText(target / 1000).chars, text);
							Engine.append(new PackedText("k").chars, text);
						}
					} else
					{
						Engine.append(new PackedText(target).chars, text);
					}
					PackedText caption = new PackedText(Engine.getString(Engine.resource(-2143387546), 195 + type));
					Engine.replace(Engine.indexOf(marker, caption), text, Engine.length(marker.chars), caption);
					Engine.setText(caption, true, label);
				}
				Engine.setSize(label.lineWidths[0], label.height, label);
				Engine.setVisible(true, label);
				// A goal below its target drops its stats child, unless the channel already had
				// that goal reached. A met goal adds its reward and counts as reached.
				if(Engine.getStat(type, this) < target)
				{
					if(slot == goal1Slot && !Engine.goal1Reached(channel))
					{
						stats.remove((Listener) stats.children.elementAt(7));
					}
					if(slot == goal2Slot && !Engine.goal2Reached(channel))
					{
						stats.remove((Listener) stats.children.elementAt(9));
					}
					if(slot == goal3Slot && !Engine.goal3Reached(channel))
					{
						stats.remove((Listener) stats.children.elementAt(11));
					}
				} else
				{
					reward += goalReward;
					reached++;
				}
			}
			// The reward due is the met rewards minus what the channel already claimed, floored at
			// 0: met rewards of 150 with 100 claimed give 50.
			int score = reward - Engine.getClaimed(channel);
			if(score < 0)
			{
				score = 0;
			}
			PackedText rewardText = new PackedText(Engine.getString(Engine.resource(-2143387546), 161));
			Engine.replaceMarker(rewardText, (short) 175, new PackedText(score));
			Engine.insertChar(0, (short) 8309, rewardText);
			Engine.insertChar(1, (short) 32, rewardText);
			Engine.setText(rewardText, true, summaryLabel);
			// With nothing to award, stats child 12 is pointed at view 43 and the screen jumps to
			// state 4.
			if(score == 0)
			{
				((WaveRenderer) stats.children.elementAt(12)).next = Engine.viewAt(layout, 43);
				state = 4;
			}
			PackedText reachedText = new PackedText(Engine.getString(Engine.resource(-2143387546), 22));
			Engine.replaceMarker(reachedText, (short) 175, new PackedText(reached));
			Engine.setText(new PackedText(" "), true, labelA);
			Engine.setText(reachedText, true, labelA);
			Engine.insert(menu, bottomPanel, 0, 0);
			Engine.insert(menu, menuPanel, 1, 2);
			// Centres the main panel vertically in the footer, allowing 12 for spacing: a footer
			// 200 high with panels totalling 120 gives y 34.
			Engine.setPosition(mainPanel.posX, (short) ((footer.height - (mainPanel.height + bottomPanel.height + menuPanel.height + 12)) / 2), mainPanel);
			Engine.setSize(extraPanel.width, (short) (bottomPanel.height + menuPanel.height + 6), extraPanel);
			cursor = Engine.findList(layout, 3);
		} else
		{
			// Without details, the goal stats children are removed, toastB plays from 0 and the
			// screen goes straight to state 4.
			for(int i = 3; i <= 12; i++)
			{
				stats.remove((Listener) stats.children.elementAt(i));
			}
			enterState(toastB);
			state = 4;

			for(int i = 0; i < 8; i++)
			{
				Engine.setImage(iconHolder, slots[i]);
			}

			Engine.setVisible(false, titleView);
			Engine.setVisible(true, scoreView);
			Engine.insert(menu, statusPanel, 0, 0);
			Engine.insert(menu, panel, 1, 0);
			Engine.setPosition(infoPanel.posX, (short) (headerView.height + 6), infoPanel);
			Engine.setSize((short) (pageLabel.width + countLabel.width + 1), pageLabel.height, panel);
			// Centres the panel across a width of 176.
			Engine.setPosition((short) ((176 - panel.width) / 2), (short) (statusPanel.height + (6 - (pageLabel.height - countLabel.height) / 2)), panel);
			Engine.setPosition(listView.posX, (short) 0, listView);
			Engine.setPosition(pageLabel.posX, (short) 0, pageLabel);
			Engine.setPosition(countLabel.posX, (short) ((pageLabel.height - countLabel.height) / 2), countLabel);
			Engine.setPosition(mainPanel.posX, (short) ((footer.height - (mainPanel.height + panel.height + statusPanel.height + 12)) / 2), mainPanel);
			Engine.setSize(extraPanel.width, (short) (panel.height + statusPanel.height + 6), extraPanel);
			cursor = Engine.findList(layout, 42);
		}
		Engine.setVisible(true, cursor);
		short x = extraPanel.posX;
		short top = mainPanel.posY;
		// The extra panel starts 5 below the main panel's last row, at (height + top - 1) + 6.
		Engine.setPosition(x, (short) ((short) (mainPanel.height + top - 1) + 6), extraPanel);
		Engine.setSize(menu.width, extraPanel.height, menu);

		// widest of the three goal labels
		short width;
		if(labelC.width > labelB.width)
		{
			if(labelC.width > messageLabel.width)
			{
				width = labelC.width;
			} else
			{
				width = messageLabel.width;
			}
		} else if(labelB.width > messageLabel.width)
		{
			width = labelB.width;
		} else
		{
			width = messageLabel.width;
		}
		// Centres the bottom panel, sized as the widest goal label plus 12, within 176: a width of
		// 100 gives x 32.
		Engine.setPosition((short) ((176 - width - 12) / 2), bottomPanel.posY, bottomPanel);

		// shrink the content to its last child when that ends earlier
		short groupHeight = menu.height;
		// menu must hold at least one item. If its last item ends above the menu's height, the
		// menu, extra panel and footer all shrink to that bottom.
		Widget2 last = Engine.item(menu.count - 1, menu);
		short lastTop = last.posY;
		int bottom = last.height + lastTop;
		if(bottom < groupHeight)
		{
			Engine.setSize(menu.width, (short) bottom, menu);
			Engine.setSize(extraPanel.width, menu.height, extraPanel);
			Engine.setSize(footer.width, (short) (extraPanel.posY + extraPanel.height), footer);
		}
		Engine.setText(item.getHint(), true, hintLabel);
		// The cache is saved after every layout pass.
		Engine.save(Engine.getCache());
	}
}
