package game.net;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import java.util.Vector;

/** A training battle: me against the server's armies, on the game screen; my stats are shown after it. */
public final class TrainingMode {
	public static boolean showStats;

	public static void start(byte boardID, byte mapID, short[] xs, short[] ys, short[] winds, short[] workers) {
		Player me = TerrainMidlet.myPlayer;
		for (int i = 0; i < 5; i++)
			me.abilities[i] = workers[i];
		me.updateAbilities();
		Vector seats = new Vector();
		seats.addElement(me);
		ScreenManager.boardScreen.enter(me.id, mapID, seats);
		Log.debug("training on board " + boardID);
		ScreenManager.gameScreen.start(mapID, xs, ys, winds, 0);
		ScreenManager.gameScreen.show();
		showStats = true;
	}
}
