/**
 * refresh chooses the layout by whether the current result is present and, if it is, plays the
 * card timer. It then ticks the main menu and binds the menu. Key 5 swaps in the hint panel and
 * sizes it from the cursor item count. layoutResults rebuilds the menu rows in one of two
 * arrangements, then shrinks the menu and footer to fit the last row.
 */
public final class MenuScreen extends ResultScreen {
	public MenuScreen(int slotId, int cameraId) 
	{
		super(slotId, cameraId);
	}
	
	public final void refresh() 
	{
		super.refresh();
		// When a result is present the screen is redrawn, made inactive but not hidden, and the
		// resolved card's timer is played.
		Actor itemView = Engine.resolve(Engine.getCache());
		boolean done = itemView.currentResult().present;

		Engine.setupLayout(done, this);
		if(done)
		{
			Engine.redrawScreen(this);
			Engine.setActive(false, this);
			Engine.setHidden(false, this);

			DataCard card = (DataCard) Engine.resolve(Engine.getCache());
			Engine.play(card.timer);
		}
		
		((MainMenu) Engine.app.session).tick();

		Engine.bindMenu(menu, this);
	}

	public final boolean onKeyReleased(int key)
	{
		// Keys are ignored while the main menu has a popup target; the caller then receives false.
		boolean popupShown = ((MainMenu) Engine.app.session).state.popups.target != null;
		boolean handled = false;
		if(!popupShown)
		{
			if(key == 5)
			{
				Engine.setVisible(false, extraPanel);
				Engine.setVisible(false, (Widget2) scoreView);
				
				Engine.setVisible(true, hintPanel);

				int itemSpacing = 0;
				int baseY = 13;

				// With zero spacing this is count*13; for example, 4 items give 52. The same
				// height goes to the pivot, the cursor and hintPanel, and the footer adds the
				// header height plus 6.
				int rootY = cursor.count * ((cursor.count - 1) * itemSpacing + baseY);

				ClipGroup pivot = (ClipGroup) Engine.child(0, cursor);
				Engine.setSize(pivot.width, (short) rootY, pivot);

				Engine.setSize(cursor.width, (short) rootY, cursor);

				Engine.setSize(hintPanel.width, (short) rootY, hintPanel);
				Engine.setSize(footer.width, (short) (rootY + headerView.height + 6), footer);
				Engine.setOrigin((short) 88, (short) 104, footer);

				Engine.setFocus(cursor, Engine.app.session);
				handled = true;
			}
		}
		return handled;
	}

	public final void sendBack()
	{
		super.sendBack();
		Engine.setFocus(menu, Engine.app.session);
	}

	public final void layoutResults()
	{
		super.layoutResults();
		Actor itemView = Engine.resolve(Engine.getCache());
		boolean finished = itemView.currentResult().present;

		itemView.done = finished;
		Engine.clear(menu);
		// statusPanel is always row 0; the rows after it depend on whether the result is finished.
		Engine.insert(menu, statusPanel, 0, 0);

		if(!finished)
		{
			// Unfinished: all 8 slots take iconHolder's image, titleView is hidden and panel
			// becomes row 1 under the status panel.
			for (int i = 0; i < 8; i ++) 
			{
				Engine.setImage(iconHolder, slots[i]);
			}

			Engine.setVisible(false, (Widget2) titleView);
			Engine.insert(menu, panel, 1, 0);

			int infoY = headerView.height + 6;

			Engine.setPosition(infoPanel.posX, (short) infoY, infoPanel);
			Engine.setSize((short) (pageLabel.width + countLabel.width + 1), pageLabel.height, panel);
			// Centers the panel across a width of 176; for example, a 60-pixel panel sits at x 58.
			// The y offset also absorbs half the height difference between the two labels.
			Engine.setPosition((short) ((176 - panel.width) / 2), (short) (statusPanel.height + (6 - (pageLabel.height - countLabel.height) / 2)), panel);

			Engine.setPosition(listView.posX, (short) 0, listView);
			Engine.setPosition(pageLabel.posX, (short) 0, pageLabel);
			Engine.setPosition(countLabel.posX, (short) ((pageLabel.height - countLabel.height) / 2), countLabel);
		}
		else
		{
			// Finished: the cursor selects item 1, and buttonPanel, panel and backgroundView take
			// rows 1 to 3, with the last two at column 2.
			Engine.select(cursor, 1);
			Engine.setVisible(true, (Widget2) titleView);
			Engine.setSize((short) (pageLabel.width + countLabel.width + 1), (short) (titleView.height + countLabel.height), panel);
			Engine.setPosition((short) ((176 - panel.width) / 2), panel.posY, panel);
			Engine.insert(menu, buttonPanel, 1, 0);
			Engine.insert(menu, panel, 2, 2);
			Engine.insert(menu, backgroundView, 3, 2);
			Engine.setPosition(infoPanel.posX, (short) (headerView.height + 2), infoPanel);
			Engine.setPosition(countLabel.posX, (short) 0, countLabel);
			Engine.setPosition(listView.posX, (short) ((panel.height - listView.height) / 2), listView);
			Engine.setPosition(pageLabel.posX, (short) ((panel.height - pageLabel.height) / 2), pageLabel);
		}

		// extraPanel starts under infoPanel and reaches to the footer's bottom, and the menu takes
		// the same height.
		Engine.setPosition(extraPanel.posX, (short) (infoPanel.posY + infoPanel.height), extraPanel);
		Engine.setSize(extraPanel.width, (short) (footer.height - extraPanel.posY), extraPanel);
		Engine.setSize(menu.width, extraPanel.height, menu);

		short menuHeight = menu.height;
		Widget2 lastChild = Engine.item(menu.count - 1, menu);
		int lastBottom = lastChild.posY + lastChild.height;

		// If the last row ends above the menu's height, the menu, extraPanel and footer all shrink
		// to it; for example, a bottom of 80 in a menu of 100 leaves a menu 80 high.
		if(lastBottom < menuHeight)
		{
			Engine.setSize(menu.width, (short) lastBottom, menu);
			Engine.setSize(extraPanel.width, menu.height, extraPanel);
			Engine.setSize(footer.width, (short) (extraPanel.posY + extraPanel.height), footer);
			Engine.setOrigin((short) 88, (short) 104, footer);
		}
	}

}
