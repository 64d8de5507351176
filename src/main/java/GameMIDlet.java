import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: creates the app object, the render target, the loop, the canvas and the
 * session in the order the code needs them, shows the canvas and runs the loop.
 */
public class GameMIDlet
	extends MIDlet
{
	protected void startApp()
	{
		// startApp runs again on each resume. A non-null app means the set-up was done, so it is
		// built only once.
		if (Engine.app == null)
		{
			Engine.midlet = this;
			Engine.app = new SceneData();
			Engine.screen = new FrameRenderer(new int[] { 176, 208, 0 });
			Engine.runner = new Runner();
			Engine.canvas = new GameCanvas();
			// The layouts are made for 176 x 208; a taller screen is drawn to its full height.
			Engine.screen.widths[1] = Engine.canvas.getHeight();
			Engine.screen.viewport[3] = (short) Engine.canvas.getHeight();
			Engine.screen.index = 1;
			// The menu is created after the canvas and screen exist, and before the canvas is
			// shown and the loop starts.
			new MainMenu();
			Display.getDisplay(this).setCurrent(Engine.canvas);
			// The loop thread starts last, once every Engine field set above is in place.
			new Thread(Engine.runner).start();
		}
		else if (Engine.runner.hidden)
		{
			// Resumed after pauseApp: as when the canvas is shown again.
			Engine.canvas.showNotify();
		}
	}

	/** The phone pauses the game (a call): as when the canvas is hidden. */
	protected void pauseApp()
	{
		// pauseApp can come before startApp has made the canvas, hence the check.
		if (Engine.canvas != null)
			Engine.canvas.hideNotify();
	}

	protected void destroyApp(boolean unconditional)
	{
		// The phone closes the game: what was earned since the last save is written first.
		if (Engine.app != null && Engine.app.session instanceof MainMenu)
			synchronized (Engine.paintLock)
			{
				((MainMenu) Engine.app.session).tick();
			}
		// Clearing running lets the loop thread end. The tick above holds paintLock so it cannot
		// overlap a frame.
		Engine.runner.running = false;
	}
}
