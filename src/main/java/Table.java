import java.util.Vector;

/**
 * The command table: runs the commands that screens pass up and the controller receives, and
 * builds the screens they lead to. Command 300 + s shows screen s; -59 goes back to the screen
 * before, -60 to the main menu.
 */
public class Table
{
	/** Screens left for a new one, newest last: where back (-59) returns to (the same screen). */
	public Vector history = new Vector();
	/** The screen shown last. */
	public BaseState current;

	/** Runs the command; true when the table knows it. */
	public boolean contains(int command)
	{
		// Assumes the session is a MainMenu; any other session throws ClassCastException for every
		// command.
		GameContext2 state = ((MainMenu) Engine.app.session).state;
		switch (command)
		{
		// Start-up chain: the boot shows 1, and 1 leads to 2. After that comes 39 (language
		// choice) only when the language setting's id is 2, otherwise 31.
		case -72:
			// A start-up screen is done (or the boot itself): the next one follows.
			if (current == null)
				show(1, false);
			else if (current.slot == 1)
				show(2, false);
			else
				show(Engine.languageSetting().id == 2 ? 39 : 31, false);
			return true;
		case -73:
			// A language was chosen: the first start goes on to the timing calibration (then the
			// main menu), elsewhere back.
			Engine.saveEntry(0, state.animator);
			if (current.slot == 39)
				show(state.settings.muted ? 31 : 75, false);
			else
				// "Please wait" while the texts change; it ends with 218 (back to the options).
				Engine.showWait(Engine.getString(Engine.resource(-2143387546), 240));
			return true;
		case 218:
			// Acts only while screen 41 is current; elsewhere the command is still reported as
			// known.
			if (current.slot == 41)
				back();
			return true;
		case -59:
			back();
			return true;
		case -60:
			// With the history cleared, a later back finds nothing and falls back to 31.
			history.removeAllElements();
			show(31, false);
			return true;
		case -63:
			// The save itself is written by MainMenu.tick.
			return true;
		case -64:
			((MainMenu) Engine.app.session).tick();
			// The career result sends it as it is left (MainMenu.finish): the attempt is saved.
			if (state.physics.current instanceof SplashScreen)
				return true;
			// Any other screen exits the MIDlet after the save tick above.
			Engine.midlet.notifyDestroyed();
			return true;
		case -69:
		case -68:
		{
			Widget2 focused = Engine.app.session.root;
			current.refresh();
			// A refresh that took the focused row away (the career lists are filled anew) focuses as on return.
			if (Engine.app.session.root != focused && Engine.app.session.root == Engine.app.session)
				current.sendBack();
			Engine.redrawScreen(current);
			return true;
		}
		case -40:
			show(41, true);
			return true;
		case -8:
			show(76, true);
			return true;
		case 135:
			show(47, true);
			return true;
		case 220:
			// A new run: in two-player mode player 1 plays first (a quit run may have left turn 1).
			Engine.resolve(Engine.getCache()).turn = 0;
			show(48, true);
			return true;
		case 140:
		{
			// A career entry was chosen (BattleScreen stored it in page 2): its song, score column
			// and mode become the page's, it counts one more attempt and is in progress.
			IndexedItem item = (IndexedItem) Engine.resolve(Engine.getCache());
			item.cursor = item.value;
			item.selected = item.variant;
			item.previous = item.kind;
			ChannelState entry = Engine.entryAt(item.row, Engine.categoryAt(item.type, Engine.getCache()));
			entry.counter++;
			entry.busy = true;
			show(45, true);
			return true;
		}
		case 156:
			// Calibration is left: the first one goes on to the main menu.
			if (current.slot == 75)
				show(31, false);
			else
				back();
			return true;
		case 167:
		case 219:
			// A popup's own soft key, and toggle 24's command: nothing more to do.
			return true;
		case Engine.LINK_OPEN:
		case Engine.LINK_OPEN_ALT:
			// A "more games" button or entry: the phone opens the link the screen resolved.
			Engine.openLink(command == Engine.LINK_OPEN ? state.scoreState.target : state.scoreState.origin);
			return true;
		}
		// 300 to 399 show screen command - 300, for example 332 shows 32.
		if (command >= 300 && command < 400)
		{
			show(command - 300, true);
			return true;
		}
		if (command >= 400 && command < 420)
		{
			// A song is chosen for the mode page in use.
			Engine.resolve(Engine.getCache()).cursor = command - 400;
			show(46, true);
			return true;
		}
		if (command >= 500 && command < 503)
		{
			// 500 to 502 pick page 0 to 2. Page 2 (502) opens the career selection 44; the others
			// open 33.
			Engine.getCache().store.current = command - 500;
			show(command == 502 ? 44 : 33, true);
			return true;
		}
		// Unknown commands return false so the caller can handle them.
		return false;
	}

	/** Shows screen id; kept is true when back should return to the screen showing now. */
	public void show(int id, boolean kept)
	{
		BaseState next = screen(id);
		// An id with no screen changes nothing, not even the history.
		if (next == null)
			return;
		// A screen already in the back stack is gone back to (the career result's Continue, 344).
		for (int at = history.size() - 1; at >= 0; at--)
			if (((BaseState) history.elementAt(at)).slot == id)
			{
				// Drops that entry and everything pushed after it. The new instance is shown, not
				// the old one.
				history.setSize(at);
				kept = false;
				break;
			}
		// On the first screen current is null, so nothing is pushed.
		if (kept && current != null)
			history.addElement(current);
		current = next;
		Engine.showScreen(current);
	}

	public void back()
	{
		// An empty history falls back to the main menu 31.
		if (history.size() == 0)
		{
			show(31, false);
			return;
		}
		// The screen left is shown again as it was (a list screen reselects its row).
		current = (BaseState) history.lastElement();
		history.removeElementAt(history.size() - 1);
		Engine.showScreen(current);
	}

	/** A new screen of the given id, with its layout; null for an id no screen has. */
	public BaseState screen(int id)
	{
		// Ids 61 to 70 share one form layout and are checked before the switch.
		if (id >= 61 && id <= 70)
			return new FormScreen(id, -2140602345);
		switch (id)
		{
		case 1:
			return new Tile(1, 65538, 1500);
		case 2:
			return new SaveLoader(2, 131076, 1500);
		case 31:
			return new SlotScreen(31, -2142732279);
		case 32:
			return new ScrollScreen(32, -2142568438);
		case 33:
			return new ScrollScreen(33, -2142404597);
		case 34:
			return new ScrollScreen(34, -2142240756);
		case 36:
			return new ScrollScreen(36, -2142076915);
		case 39:
		// 39 and 41 share one class and layout; only the id tells them apart.
		case 41:
			return new BytecodeRewriter(id, -2142896122);
		case 40:
		case 42:
			return new PanelScreen(id, Engine.OPTIONS_LAYOUT);
		case 44:
			return new BattleScreen(44, 1572912);
		case 45:
			return new GameScreen(45, -2141913074);
		case 46:
			// 46 and 47 differ only in the last argument, 0 or 1.
			return new GameScreen5(46, 1048608, 0);
		case 47:
			return new GameScreen5(47, 1048608, 1);
		case 48:
			// 48 is built by a factory rather than from an id and layout.
			return GameScreen3.create();
		case 49:
			return new MenuScreen(49, -2141749233);
		case 50:
			return new DualPlayerScreen(50, -2141585392);
		case 51:
			return new SplashScreen(51, -2141421551);
		case 52:
			return new ProgressScreen(52, -2141257709);
		case 53:
			return new GameScreen4(53, -2141093868);
		case 54:
			return new GameScene(54, -2140930027);
		case 55:
			return new HomeScreen(55, -2140766186);
		case 60:
			return new PagedMenu();
		case 75:
		case 76:
			return new GameScreen2(id, -2140438504);
		}
		// Gaps such as 35, 37, 38, 43, 56 to 59 and 71 to 74 return null, so show() ignores them.
		return null;
	}
}
