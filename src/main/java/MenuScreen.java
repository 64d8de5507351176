public final class MenuScreen extends ResultScreen {
	public MenuScreen(int slotId, int cameraId) 
	{
		super(slotId, cameraId);
	}
	
	public final void refresh() 
	{
		super.refresh();
		Actor itemView = Engine.resolve(Engine.currentCache());
		boolean done = itemView.currentFrame().present;

		Engine.setVisible(done, this);
		if(done)
		{
			Engine.attach(this);
			Engine.setActive(false, this);
			Engine.setHidden(false, this);

			DataCard card = (DataCard) Engine.resolve(Engine.currentCache());
			Engine.start(card.timer);
		}
		
		((MainMenu) Engine.app.session).tick();

		Engine.add(menu, this);
	}

	public final boolean isBusy(int key)
	{
		boolean popupShown = ((MainMenu) Engine.app.session).state.particles.target != null;
		boolean handled = false;
		if(!popupShown)
		{
			if(key == 5)
			{
				Engine.setActive(false, extraPanel);
				Engine.setActive(false, (Widget2) scoreView);
				
				Engine.setActive(true, hintPanel);

				int itemSpacing = 0;
				int baseY = 13;

				int rootY = cursor.count * ((cursor.count - 1) * itemSpacing + baseY);

				ClipGroup pivot = (ClipGroup) Engine.get(0, cursor);
				Engine.place(pivot.width, (short) rootY, pivot);

				Engine.place(cursor.width, (short) rootY, cursor);

				Engine.place(hintPanel.width, (short) rootY, hintPanel);
				Engine.place(footer.width, (short) (rootY + headerView.height + 6), footer);
				Engine.setOrigin((short) 88, (short) 104, footer);

				Engine.enter(cursor, Engine.app.session);
				handled = true;
			}
		}
		return handled;
	}

	public final void sendBack()
	{
		super.sendBack();
		Engine.enter(menu, Engine.app.session);
	}

	public final void layoutResults()
	{
		super.layoutResults();
		Actor itemView = Engine.resolve(Engine.currentCache());
		boolean finished = itemView.currentFrame().present;

		itemView.done = finished;
		Engine.clear(menu);
		Engine.layout(menu, statusPanel, 0, 0);

		if(!finished)
		{
			for (int i = 0; i < 8; i ++) 
			{
				Engine.add(iconHolder, slots[i]);
			}

			Engine.setActive(false, (Widget2) titleView);
			Engine.layout(menu, panel, 1, 0);

			int infoY = headerView.height + 6;

			Engine.setOffset(infoPanel.posX, (short) infoY, infoPanel);
			Engine.place((short) (pageLabel.width + countLabel.width + 1), pageLabel.height, panel);
			Engine.setOffset((short) ((176 - panel.width) / 2), (short) (statusPanel.height + (6 - (pageLabel.height - countLabel.height) / 2)), panel);

			Engine.setOffset(listView.posX, (short) 0, listView);
			Engine.setOffset(pageLabel.posX, (short) 0, pageLabel);
			Engine.setOffset(countLabel.posX, (short) ((pageLabel.height - countLabel.height) / 2), countLabel);
		}
		else
		{
			Engine.select(cursor, 1);
			Engine.setActive(true, (Widget2) titleView);
			Engine.place((short) (pageLabel.width + countLabel.width + 1), (short) (titleView.height + countLabel.height), panel);
			Engine.setOffset((short) ((176 - panel.width) / 2), panel.posY, panel);
			Engine.layout(menu, buttonPanel, 1, 0);
			Engine.layout(menu, panel, 2, 2);
			Engine.layout(menu, backgroundView, 3, 2);
			Engine.setOffset(infoPanel.posX, (short) (headerView.height + 2), infoPanel);
			Engine.setOffset(countLabel.posX, (short) 0, countLabel);
			Engine.setOffset(listView.posX, (short) ((panel.height - listView.height) / 2), listView);
			Engine.setOffset(pageLabel.posX, (short) ((panel.height - pageLabel.height) / 2), pageLabel);
		}

		Engine.setOffset(extraPanel.posX, (short) (infoPanel.posY + infoPanel.height), extraPanel);
		Engine.place(extraPanel.width, (short) (footer.height - extraPanel.posY), extraPanel);
		Engine.place(menu.width, extraPanel.height, menu);

		short menuHeight = menu.height;
		Widget2 lastChild = Engine.childAt(menu.count - 1, menu);
		int lastBottom = lastChild.posY + lastChild.height;

		if(lastBottom < menuHeight)
		{
			Engine.place(menu.width, (short) lastBottom, menu);
			Engine.place(extraPanel.width, menu.height, extraPanel);
			Engine.place(footer.width, (short) (extraPanel.posY + extraPanel.height), footer);
			Engine.setOrigin((short) 88, (short) 104, footer);
		}
	}

}
