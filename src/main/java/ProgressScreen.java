/**
 * Shows a statistics screen. onEnter looks up each label by a fixed layout id, and refresh fills
 * those labels from the session's decoder state and the cache profile, so onEnter must run first.
 * refresh writes the percent done, the solved count out of 17, the per-part plays, the largest
 * bestScores cell and its column, the medal counts, the bonus level and the play time. It then
 * sizes a scrolling panel and the main list. A new scroller is built on each refresh and attached
 * to the panel, and releaseAll detaches it and drops it before the parent releases.
 */
public final
class ProgressScreen extends TargetSprite
{
	public TileDrawable statusLabel, pathLabel, countLabel, streakLabel, stat0Label, stat1Label, stat2Label, stat3Label, dirLabel, timerLabel, timeLabel;
	public TileDrawable bCountLabel, sCountLabel, gCountLabel;
	public TileDrawable percentLabel, bonusLabel;
	public TileDrawable gridPanel;
	public ClipGroup panel;
	public Scroller ticker;

	public ProgressScreen(int slotId, int cameraId)
	{
		super(slotId, cameraId);
	}

	public final void onEnter()
	{
		super.onEnter();
		percentLabel = Engine.findLabel(layout, 7);
		timerLabel = Engine.findLabel(layout, 9);
		statusLabel = Engine.findLabel(layout, 11);
		pathLabel = Engine.findLabel(layout, 12);
		stat0Label = Engine.findLabel(layout, 14);
		stat1Label = Engine.findLabel(layout, 15);
		stat2Label = Engine.findLabel(layout, 16);
		stat3Label = Engine.findLabel(layout, 17);
		streakLabel = Engine.findLabel(layout, 18);
		gridPanel = Engine.findLabel(layout, 19);
		dirLabel = Engine.findLabel(layout, 20);
		panel = Engine.clipAt(layout, 21);
		bCountLabel = Engine.findLabel(layout, 4);
		sCountLabel = Engine.findLabel(layout, 5);
		gCountLabel = Engine.findLabel(layout, 6);
		bonusLabel = Engine.findLabel(layout, 8);
		timeLabel = Engine.findLabel(layout, 10);
		countLabel = Engine.findLabel(layout, 13);
	}

	public final void refresh()
	{
		super.refresh();
		// Built with repeat and active off, length 1000, period 33 and amplitude 1, and attached
		// to the panel further down.
		ticker = new Scroller(false, false, 1000, 33, 1);

		DecoderState decoder = ((MainMenu) Engine.app.session).state.progress;
		Cache cache = Engine.getCache();
		// The percentage is truncated by integer division: 37 done of 120 total gives 3700 / 120 =
		// 30, shown as "30 %". A total of zero would throw ArithmeticException, so the cache must
		// report at least one item.
		PackedText percent = new PackedText(Engine.countDone(cache) * 100 / Engine.countTotal(cache));
		Engine.append(Engine.text(" %").chars, percent);
		Engine.setText(percent, true, percentLabel);
		Engine.setText(new PackedText(Engine.totalCount(Engine.getCache().profile)), true, timerLabel);
		// A zero value at the found index counts as nothing to show, so index becomes -1 and the
		// status label keeps its old text.
		int index = Engine.findIndex(decoder.modePlays, 3);
		if(decoder.modePlays[index] == 0)
		{
			index = -1;
		}
		if(index != -1)
		{
			int statusIndex = Engine.findIndex(decoder.modePlays, 3);
			if(decoder.modePlays[statusIndex] == 0)
			{
				statusIndex = -1;
			}
			// Uses string 153 plus the index, so index 0 gives string 153 and index 2 gives string
			// 155.
			Engine.setText(Engine.getString(Engine.resource(-2143387546), 153 + statusIndex), true, statusLabel);
		}

		PackedText solved = new PackedText(Engine.countSolved(decoder));
		Engine.append(Engine.text("/").chars, solved);
		// The denominator shown after the slash is always 17, whatever the decoder holds.
		Engine.append(new PackedText(17).chars, solved);
		Engine.setText(solved, true, pathLabel);
		// Each part counter is shown beside the icon of the same number, so partPlays needs at
		// least four entries.
		Engine.setText(Engine.withIcon(Engine.getIcon(0), new PackedText(decoder.partPlays[0])), true, stat0Label);
		Engine.setText(Engine.withIcon(Engine.getIcon(1), new PackedText(decoder.partPlays[1])), true, stat1Label);
		Engine.setText(Engine.withIcon(Engine.getIcon(2), new PackedText(decoder.partPlays[2])), true, stat2Label);
		Engine.setText(Engine.withIcon(Engine.getIcon(3), new PackedText(decoder.partPlays[3])), true, stat3Label);

		// find the highest value in the table and remember where it is
		int bestValue = 0;
		int bestRow = -1;
		int bestColumn = -1;
		// Scans a fixed 20 by 4 area, so decoder.bestScores must have at least 20 rows of 4. Values of
		// zero or below never win, and ties keep the first cell in row-major order.
		for(int row = 0; row < 20; row++)
		{
			for(int column = 0; column < 4; column++)
			{
				int value = decoder.bestScores[row][column];
				if(value > bestValue)
				{
					bestValue = value;
					bestRow = row;
					bestColumn = column;
				}
			}
		}

		Engine.setText(new PackedText(bestValue), true, streakLabel);
		// bestRow is still -1 only when no cell was above zero, and then the grid panel keeps its
		// old text.
		if(bestRow != -1)
		{
			Engine.setText(new PackedText(decoder.buffer), true, gridPanel);
		}
		ActorRecord image = gridPanel.font;
		// The width is measured from the panel's current text in its font, so this must follow the
		// setText above.
		Engine.setSize((short) Engine.width(Engine.textOf(gridPanel), image), gridPanel.height, gridPanel);
		Engine.attachScroller(panel, ticker);
		// When the text overflows, the scroller moves it, so it starts at x 0. Otherwise it is
		// centred: a panel 100 wide and text 60 wide gives x 20.
		if(Engine.needsScroll(ticker))
		{
			Engine.setPosition((short) 0, gridPanel.posY, gridPanel);
		} else
		{
			Engine.setPosition((short) ((panel.width - gridPanel.width) / 2), gridPanel.posY, gridPanel);
		}

		// The winning column, 0 to 3, selects both the icon and string 185 plus the column.
		if(bestColumn != -1)
		{
			Engine.setText(Engine.withIcon(Engine.getIcon(bestColumn), Engine.getString(Engine.resource(-2143387546), 185 + bestColumn)), true, dirLabel);
		}

		Cache medals = Engine.getCache();
		int bronze = Engine.firstCurrencyOf(medals.profile);
		int silver = Engine.secondCurrencyOf(medals.profile);
		int gold = Engine.thirdCurrencyOf(medals.profile);

		// All three medal labels share these two fonts, records 7 and 13 of one resource, in that
		// order.
		ActorRecord[] icons = new ActorRecord[2];
		ActorRecord secondIcon = Engine.recordAt(Engine.resource(3506283), 13);
		icons[0] = Engine.recordAt(Engine.resource(3506283), 7);
		icons[1] = secondIcon;

		Engine.setText(Engine.concat(new PackedText("B"), new PackedText(bronze)), true, bCountLabel);
		Engine.setFonts(icons, (short) 2, bCountLabel);
		Engine.setText(Engine.concat(new PackedText("S"), new PackedText(silver)), true, sCountLabel);
		Engine.setFonts(icons, (short) 2, sCountLabel);
		Engine.setText(Engine.concat(new PackedText("G"), new PackedText(gold)), true, gCountLabel);
		Engine.setFonts(icons, (short) 2, gCountLabel);
		// The level lookup runs only for a positive total.
		if(Engine.totalCount(medals.profile) > 0)
		{
			CursorState level = Engine.getLevel(Engine.levelFor(Engine.totalCount(medals.profile), medals.profile), medals);
			Engine.setText(new PackedText(Engine.getString(Engine.resource(-2143387546), 130 + level.index)), true, bonusLabel);
		}

		// play time as hours, minutes and seconds
		int seconds = decoder.playTime / 1000;
		int hour = seconds / 3600;
		int minute = seconds / 60 % 60;
		int sec = seconds % 60;
		PackedText time = new PackedText("");
		if(hour > 0)
		{
			if(hour < 10)
			{
				Engine.append(new PackedText("0").chars, time);
			}
			Engine.append(new PackedText(hour).chars, time);
			Engine.append(new PackedText("h ").chars, time);
		}
		if(minute > 0)
		{
			if(minute < 10)
			{
				Engine.append(new PackedText("0").chars, time);
			}
			Engine.append(new PackedText(minute).chars, time);
			Engine.append(new PackedText("m ").chars, time);
		}
		Engine.append(new PackedText(sec).chars, time);
		Engine.append(new PackedText("s").chars, time);
		Engine.setText(time, true, timeLabel);
		Engine.setText(new PackedText(decoder.songsFinished), true, countLabel);

		// The list has a header group at child 0 and a footer group at child 1, and the footer's
		// two children become the list's first and second parts.
		ItemGroup group = mainList;
		ClipGroup header = (ClipGroup) Engine.child(0, (ClipGroup) group);
		ClipGroup footerGroup = (ClipGroup) Engine.child(1, (ClipGroup) group);
		Actor2 first = (Actor2) Engine.child(0, footerGroup);
		Actor2 second = (Actor2) Engine.child(1, footerGroup);
		short width = group.width;
		short height = group.height;
		int visibleHeight = height;
		short footerHeight = footerGroup.height;
		group.first = first;
		group.second = second;
		group.body = header;
		// The row height comes from the first item, so the list needs at least one item and a
		// nonzero row height for the divisions below.
		short rowHeight = ((ClipGroup) Engine.item(0, group)).height;
		int count = group.count;
		int maxHeight = 0;
		for(int i = 0; i < count; i++)
		{
			Widget2 item = Engine.item(i, group);
			short top = item.posY;
			int yBottom = item.height + top;
			if(yBottom > maxHeight)
			{
				maxHeight = yBottom;
			}
		}

		// content taller than the view: keep whole rows visible above the footer
		if(maxHeight / rowHeight > height / rowHeight)
		{
			// For example, height 100, footer 20 and row height 15 give 15 * (80 / 15) = 75, and
			// the footer moves to y 80.
			visibleHeight = rowHeight * ((height - footerHeight) / rowHeight);
			Engine.setPosition(footerGroup.posX, (short) (height - footerHeight), footerGroup);
		}
		// If the content fits, the header keeps the full list height.
		Engine.setSize(width, (short) visibleHeight, header);
		Engine.relayout(group);
	}

	public final void releaseAll()
	{
		// Detaches the scroller from its panel before clearing the field, and only then lets the
		// parent release.
		if(ticker != null)
		{
			Engine.attachScroller((ClipGroup) null, ticker);
			ticker = null;
		}
		super.releaseAll();
	}
}
