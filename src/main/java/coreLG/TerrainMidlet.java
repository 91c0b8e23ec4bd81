/*
 * Starts the client only once, since the canvas check makes a later call to startApp return at
 * once. Each start shows and starts the canvas, sets a listener on the packet handler, loads saved
 * data, shows the loading text and connects to the address in the Server-URL property. On destroy
 * it closes the connection, clears the loop flag and clears static data.
 */
package coreLG;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameListener;
import unnamed.GameService;
import unnamed.Lang;
import unnamed.PacketHandler;
import unnamed.Player;
import unnamed.Static;

/** The MIDlet: starts the canvas, the listener and the connection to the server in the Server-URL setting. */
public class TerrainMidlet extends MIDlet {
    public static Player myPlayer = new Player();
    public static boolean[] vipEnabled = new boolean[10];
    public static TerrainMidlet instance;
    private MainCanvas canvas;

    protected void startApp() {
        if (canvas != null) return;
        instance = this;
        canvas = new MainCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        // The canvas must be current and running before the connection starts, so the loading text
        // has a screen to appear on.
        canvas.start();
        PacketHandler.getInstance().setListener(new GameListener());
        MainCanvas.loadSaved();
        MainCanvas.showLoading(Lang.loadingText());
        GameService.getInstance().connect(getAppProperty("Server-URL"));
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameService.getInstance().connection.close();
        MainCanvas.running = false;
        Static.clearAll();
    }
}
