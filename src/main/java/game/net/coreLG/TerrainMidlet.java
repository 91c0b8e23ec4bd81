/*
 * Boots the client on the first startApp: it sets the shared instance, shows and starts the
 * canvas, installs the server listener, loads saved data, shows a loading text and connects to the
 * Server-URL app property. destroyApp closes the connection, clears ScreenManager.running and
 * clears static data.
 */
package game.net.coreLG;

import game.net.CLanguage;
import game.net.PacketHandler;
import game.net.Player;
import game.net.ServerListener;
import game.net.Service;
import game.net.Static;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: starts the canvas, the listener and the connection to the server in the Server-URL setting. */
public class TerrainMidlet extends MIDlet {
	public static Player myPlayer = new Player();
	public static boolean[] vipGuns = new boolean[10];
	public static TerrainMidlet instance;
	private ScreenManager canvas;

	protected void startApp() {
		// startApp runs again after a pause, and setup happens only the first time because canvas
		// is never reset.
		if (canvas != null)
			return;
		instance = this;
		canvas = new ScreenManager();
		Display.getDisplay(this).setCurrent(canvas);
		canvas.start();
		PacketHandler.getInstance().setListener(new ServerListener());
		ScreenManager.loadSaved();
		ScreenManager.showLoading(CLanguage.loading());
		Service.getInstance().connect(getAppProperty("Server-URL"));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		Service.getInstance().connection.close();
		ScreenManager.running = false;
		Static.clearAll();
	}
}
