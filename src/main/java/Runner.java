import java.util.Vector;

/**
 * The main loop and event queue: it turns the canvas's key events into logical keys for the
 * focused widget, ticks the per-frame listeners and has the canvas repaint what changed.
 */
public class Runner
	implements Runnable
{
	/** Animated screen transitions are allowed. */
	public boolean ready;
	public boolean hidden;
	public boolean refreshRequested;
	/** Queued canvas events, each {type, key code}. */
	public Vector events = new Vector();
	public boolean running = true;

	public void resume()
	{
		hidden = false;
		// The next interruption closes the popups again (MainMenu.handleEvent, -79).
		if (Engine.app != null && Engine.app.session != null)
			Engine.app.session.paused = false;
	}

	public void post(int type, int code)
	{
		synchronized (events)
		{
			events.addElement(new int[] { type, code });
		}
	}

	public void run()
	{
		long start = System.currentTimeMillis();
		long last = start;
		while (running)
		{
			long now = System.currentTimeMillis();
			// Events and the frame run under paintLock, the same lock the tests take before
			// touching screens.
			synchronized (Engine.paintLock)
			{
				while (events.size() > 0)
				{
					int[] event;
					// events is locked only for the take, so post() can add while a frame runs.
					synchronized (events)
					{
						event = (int[]) events.elementAt(0);
						events.removeElementAt(0);
					}
					// Event 7: the canvas is shown again, so everything is drawn anew.
					if (event[0] == 7)
						refreshRequested = true;
					else
						Engine.deliverKey(event[0], event[1]);
				}
				// While hidden no frame runs, so listeners and the song stand still.
				if (!hidden)
					Engine.runFrame((int) (now - start), (int) (now - last));
				// Set after the first pass, so transitions wait for one complete frame.
				ready = true;
			}
			last = now;
			if (refreshRequested)
				Engine.invalidate(Engine.app.session);
			// Repaints only when the screen holds rectangles to redraw.
			if (Engine.screen.rectCount > 0)
			{
				Engine.canvas.repaint();
				Engine.canvas.serviceRepaints();
			}
			long spent = System.currentTimeMillis() - now;
			try
			{
				// Paces frames at about 40 ms. For example, 12 ms spent sleeps 28, and from 30 ms
				// spent on it rests a fixed 10 ms.
				Thread.sleep(spent < 30 ? 40 - spent : 10);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
