import java.util.Vector;

/**
 * The command table: runs the commands that screens pass up and the controller receives, and
 * builds the screens they lead to. Command 300 + s shows screen s; -59 goes back to the screen
 * before, -60 to the main menu.
 */
public class Table
{
	/** Screens left for a new one, newest last: where back (-59) returns to. */
	public Vector history = new Vector();
	/** The screen shown last. */
	public BaseState current;

	/** Runs the command; true when the table knows it. */
	public boolean contains(int command)
	{
		switch (command)
		{
		case -72:
			// A start-up screen is done (or the boot itself): the next one follows.
			if (current == null)
				show(1, false);
			else if (current.slot == 1)
				show(2, false);
			else
				show(Engine.getProgress().id == 2 ? 39 : 31, false);
			return true;
		case -73:
			// A language was chosen: the first start goes on to the main menu, elsewhere back.
			Engine.saveEntry(0, ((MainMenu) Engine.app.session).state.animator);
			if (current.slot == 39)
				show(31, false);
			else
				back();
			return true;
		case -59:
			back();
			return true;
		case -60:
			history.removeAllElements();
			show(31, false);
			return true;
		case -63:
			// The save itself is written by MainMenu.tick.
			return true;
		case -64:
			((MainMenu) Engine.app.session).tick();
			Engine.midlet.notifyDestroyed();
			return true;
		case -69:
			current.refresh();
			Engine.redrawScreen(current);
			return true;
		}
		if (command >= 300 && command < 400)
		{
			show(command - 300, true);
			return true;
		}
		return false;
	}

	/** Shows screen id; kept is true when back should return to the screen showing now. */
	public void show(int id, boolean kept)
	{
		if (kept && current != null)
			history.addElement(new Integer(current.slot));
		current = screen(id);
		Engine.showScreen(current);
	}

	public void back()
	{
		if (history.size() == 0)
		{
			show(31, false);
			return;
		}
		Integer id = (Integer) history.lastElement();
		history.removeElementAt(history.size() - 1);
		show(id.intValue(), false);
	}

	/** A new screen of the given id, with its layout. */
	public BaseState screen(int id)
	{
		switch (id)
		{
		case 1:
			return new Tile(1, 65538, 1500);
		case 2:
			return new SaveLoader(2, 131076, 1500);
		case 39:
			return new BytecodeRewriter(39, -2142896122);
		default:
			return new SlotScreen(31, -2142732279);
		}
	}
}
