/**
 * Per-frame state machine that moves screen states through numbered modes. In current, mode 5
 * redraws, mode 6 marks the slot once the state is visible, and mode 2 releases it when canMove(1)
 * passes, letting next become pending. In pending, mode 0 loads shared cameras and sets the layer
 * mode, mode 1 waits for a timer and mode 2 for canMove(0). Mode 3 then builds and attaches the
 * dialog, and mode 4 waits for isReady before the state becomes finished in mode 5. pending
 * advances only while current is null.
 */
public final class SceneController
	extends EventListener
{
	public BaseState finished;
	public BaseState current;
	public BaseState pending;
	public BaseState next;
	public boolean paused;
	public TileBuffers holder;
	public DelegatingWidget queue = new DelegatingWidget();

	public SceneController()
	{
		holder = new TileBuffers();
		// The queue widget forwards to this controller.
		queue.delegate = this;
	}

	public final void onFrame(int time, int delta)
	{
		MainMenu main = (MainMenu) Engine.app.session;
		Slot slot = ((MainMenu) Engine.app.session).state.mapper;

		if (current != null)
		{
			BaseState state = current;
			// Mode 5 redraws once and moves to 6 in the same frame, so the check below can see
			// mode 6 at once.
			if (state.mode == 5)
			{
				state.onRedraw();
				state.mode = 6;
			}

			if (state.mode == 6 && state.isVisible())
			{
				Engine.markSlot(true, slot);
				state.mode = 2;
			}
			else
			{
				// Releasing detaches the dialog box, frees resources and resets mode to 0, so the
				// state can later load again as pending.
				if (state.mode == 2 && (state.canMove(1)))
				{
					BaseState leaving = current;
					if (leaving.dialogBox != null)
						Engine.attach((ClipGroup) null, leaving.dialogBox);

					leaving.releaseAll();
					leaving.mode = 0;
					leaving.dialogBox = null;
					state = (current = null);
				}
			}

			// next becomes pending only in a frame where current was just released.
			if ((state == null) && (next != null))
			{
				pending = next;
				next = null;
			}
		}

		if (pending != null)
		{
			boolean hasCurrent = current != null;
			if (!hasCurrent)
			{
				BaseState state = pending;
				
				if ((state.mode == 0))
				{
					((MainMenu) Engine.app.session).state.scene.depth = Engine.languageId();
					AppConfig config = ((MainMenu) Engine.app.session).state.scene;
					// enabled is forced true while loading and restored at the end of mode 0.
					boolean savedEnabled = config.enabled;
					config.enabled = true;
					boolean isResetNeeded = false;
					short count = Engine.languageId();
					// tileCount caches the language id; a change releases the shared buffers and
					// each sprite widget's camera.
					if (holder.tileCount != count)
					{
						isResetNeeded = true;
						holder.tileCount = count;
					}

					if (isResetNeeded)
					{
						Engine.releaseShared(holder);
						TileBuffers buffers = holder;
						Widget[] states = ((MainMenu) Engine.app.session).state.sprites;
						
						for (int i = 0; i < 6; i++)
						{
							if (states[i] != null)
							{
								Widget widget = states[i];
								Engine.stop(widget.controller);
								if (widget.view != null)
								{
									if (Engine.isLoaded(widget.view))
										Engine.attach((ClipGroup) null, Engine.rootOf(widget));

									Engine.releaseCamera(widget.view);
									widget.view = null;
								}
							}
						}

						Engine.releaseFirst(buffers.secondaryTiles, 8, buffers);
					}

					CameraState[] cameras = holder.secondaryTiles;
					// A null first secondary camera triggers loading of both secondary cameras and
					// any sprite camera that is still missing.
					if (cameras[0] == null)
					{
						cameras[0] = Engine.loadCamera(-2143551387);
						cameras[1] = Engine.loadCamera(3473514);
						Widget[] states = ((MainMenu) Engine.app.session).state.sprites;

						for (int i = 0; i < 6; i++)
						{
							if (states[i] != null)
							{
								Widget widget = states[i];
								if (widget.view == null)
									widget.view = Engine.loadCamera(widget.zOrder);
							}
						}
					}

					// Score bit 4 releases the shared buffers instead of loading the four primary
					// cameras. Below, the same bit picks layer mode 1, bit 1 picks mode 3, and
					// neither picks mode 2.
					if ((state.score & 4) != 0)
						Engine.releaseShared(holder);
					else
					{
						CameraState[] primary = holder.primaryTiles;
						if (primary[0] == null)
						{
							primary[0] = Engine.loadCamera(32769);
							primary[1] = Engine.loadCamera(-2143387546);
							primary[2] = Engine.loadCamera(3506283);
							CameraState icons = Engine.loadCamera(98307);
							// The icon camera is linked to the session clock before being stored.
							Engine.linkSettings(icons, ((MainMenu) Engine.app.session).state.clock);
							primary[3] = icons;
						}
					}

					state.onScroll(0);
					Layer layer = ((MainMenu) Engine.app.session).state.layer;
					if ((state.score & 4) != 0)
						Engine.setLayerMode(1, layer);
					else if ((state.score & 1) != 0)
						Engine.setLayerMode(3, layer);
					else
						Engine.setLayerMode(2, layer);

					state.initTimer();
					state.mode = 1;
					config.enabled = savedEnabled;
				}

				if ((state.mode == 1) && (state.hasTimer()))
					state.mode = 2;

				// Modes 1 to 2 and 2 to 3 can both advance in one frame, but mode 3 sits in an
				// else, so dialog setup waits for the next frame.
				if ((state.mode == 2) && state.canMove(0))
					state.mode = 3;
				else if ((state.mode == 3))
				{
					// The dialog is built once, given the main menu's bounds, and entered before
					// refresh runs.
					if (state.dialogBox == null)
					{
						state.createDialog();
						DelegatingWidget dialogBox = state.dialogBox;
						dialogBox.delegate = state;

						Engine.setBounds(main.posX, main.posY, main.width, main.height, dialogBox);
						state.onEnter();
					}
					MainMenu mainMenu = (MainMenu) Engine.app.session;
					
					if (state.dialogBox != null)
						Engine.attach(mainMenu, state.dialogBox);

					state.refresh();
					Widget[] states = ((MainMenu) Engine.app.session).state.sprites;
					// Each non-null sprite widget's root is reattached to the menu with its stored
					// visibility.
					for (int i = 0; i < 6; i++)
					{
						if (states[i] != null)
						{
							Widget widget = states[i];
							ClipGroup group = Engine.rootOf(widget);
							Engine.attach((MainMenu) Engine.app.session, group);
							Engine.setShown(widget.visible, widget);
						}
					}

					Engine.markSlot(false, slot);
					state.mode = 4;
					state.onExit();
				} 
				else if ((state.mode == 4) && state.isReady())
				{
					// Clears 33 buffer entries and the buffer length before the hand-off.
					Engine.clearBuffer(main.buffer, 0, 33);
					main.bufferLength = 0;
					finished = state;
					pending = null;
					state.mode = 5;
					// A queued next is requested at once with this state; otherwise the state
					// sends itself back.
					if (next != null)
					{
						Engine.requestScreen(next, state, this);
						next = null;
					}
					else
						state.sendBack();
				}
			}
		}

		if (!Engine.inTransition(this))
			Engine.stop(queue);
	}
}
