/*
 * start clears the field, loads the map and builds armies from the board seats into the static
 * ArmyManager.armies array. update and paint then read that array together with the static effects
 * and bombs. paint draws the world shifted by the camera and then the text overlay. The armies,
 * effects, bombs, wind and camera are static and shared with the other game classes.
 */
package game.net;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle: the map placeholder, the armies, bullets and explosions, wind and gifts.
 * Each frame steps every army and effect; when the field comes to rest after something moved,
 * the handler that waits on PacketHandler.lock goes on.
 */
public class GameScreen extends Screen {
	public static byte[] itemSlots = { -1, -1, -1, -1, -1, -1, -1, -1 };
	public static ArmyManager spawner = new ArmyManager();
	public static MapObjects mapLoader = new MapObjects();
	public static boolean training;
	public static Camera camera = new Camera();
	public static int myIndex;
	public static TurnTimer turnTimer = new TurnTimer();
	public static int windDir, windForce;
	// the server's wind for each army's turn
	public static short[] winds = new short[0];
	public static Vector effects = new Vector();
	public static Vector bombs = new Vector();

	public Vector gifts = new Vector();
	private int chestPoint;
	private boolean wasActive;

	public void start(byte mapID, short[] identXs, short[] identYs, short[] windsValue, int chestPoint) {
		dispose();
		mapLoader.load(mapID);
		this.chestPoint = chestPoint;
		winds = windsValue;
		Vector seats = ScreenManager.boardScreen.players;
		// The array gets one entry per server position and replaces the 8 empty slots that dispose
		// has just made.
		ArmyManager.armies = new Army[identXs.length];
		myIndex = 0;
		for (int k = 0; k < identXs.length; k++) {
			// An x of -1 marks an empty seat: its slot stays null, and every loop over the armies
			// skips null slots.
			if (identXs[k] == -1)
				continue;
			// Positions beyond the board's seat list get a blank player named after its index, for
			// example "Army 5".
			Player p = k < seats.size() ? (Player) seats.elementAt(k) : new Player();
			if (k >= seats.size())
				p.name = "Army " + k;
			// A player whose hp is 0 or less starts with Army.DEFAULT_HP.
			ArmyManager.armies[k] = new Army(p, k, identXs[k], identYs[k], p.hp > 0 ? p.hp : Army.DEFAULT_HP);
			// myIndex stays 0 when no seat holds my player id.
			if (p.id == TerrainMidlet.myPlayer.id)
				myIndex = k;
		}
		ArmyManager.currentTurn = 0;
		camera.follow(myIndex);
	}

	public void dispose() {
		ArmyManager.armies = new Army[8];
		effects.removeAllElements();
		bombs.removeAllElements();
		gifts.removeAllElements();
	}

	public void gameOver(byte winTeam, byte levelUps, int bonus) {
		// The bounds check covers a myIndex left over from an earlier, larger army array.
		Army me = myIndex < ArmyManager.armies.length ? ArmyManager.armies[myIndex] : null;
		String result = (me != null && me.team == winTeam ? "You win! " : "You lose. ") + "Team " + winTeam
				+ " wins. Level ups: " + levelUps + ". Bonus: " + bonus;
		ScreenManager.boardScreen.show();
		ScreenManager.showMessage(result);
	}

	/**
	 * Every army whose player id matches says "+amount*", so an amount of 30 shows "+30*".
	 */
	public void addBonus(int amount, int playerId) {
		for (int i = 0; i < ArmyManager.armies.length; i++)
			if (ArmyManager.armies[i] != null && ArmyManager.armies[i].playerId == playerId)
				ArmyManager.armies[i].say("+" + amount + CLanguage.Star(), 20);
	}

	public static void setWind(int dir, int force) {
		windDir = dir;
		windForce = force;
	}

	public static void removePlayer(byte index) {
		ArmyManager.armies[index] = null;
	}

	public static void addBomb(TimeBomb bomb) {
		bombs.addElement(bomb);
	}

	/**
	 * Removes and returns the first bomb with this id, or null if there is none. cancelBomb just
	 * discards it, and explodeBomb puts a fire effect where it lay.
	 */
	private static TimeBomb takeBomb(int id) {
		for (int i = 0; i < bombs.size(); i++) {
			TimeBomb b = (TimeBomb) bombs.elementAt(i);
			if (b.id == id) {
				bombs.removeElementAt(i);
				return b;
			}
		}
		return null;
	}

	public static void cancelBomb(byte id) {
		takeBomb(id);
	}

	public static void explodeBomb(int id) {
		TimeBomb b = takeBomb(id);
		if (b != null)
			effects.addElement(new FireEffect(new short[] { (short) b.x }, new short[] { (short) b.y }, 0, (byte) -1));
	}

	// army `by` drops bomb `id` where it stands
	public static void dropBomb(byte id, byte by) {
		Army a = ArmyManager.armies[by];
		bombs.addElement(new TimeBomb(id, a.x, a.y));
	}

	// the boss agrees to fight: its action
	public static void bossAction(byte index, byte action) {
		ArmyManager.armies[index].action = action;
		ArmyManager.armies[index].say("Fight!", 20);
	}

	public static void showInfo(byte index) {
		Army a = ArmyManager.armies[index];
		a.say(a.name + " HP " + a.hp + "/" + a.maxHp + " angry " + a.angry, 40);
	}

	public void update() {
		// This counts frames, and paint divides it by 20 to show seconds.
		turnTimer.elapsed++;
		boolean active = false;
		for (int i = 0; i < ArmyManager.armies.length; i++)
			if (ArmyManager.armies[i] != null && ArmyManager.armies[i].update())
				active = true;
		// The loop runs backwards so that removing a finished effect does not skip the one after
		// it. Any effect still in the list keeps the field active.
		for (int i = effects.size() - 1; i >= 0; i--) {
			active = true;
			if (!((FireEffect) effects.elementAt(i)).update())
				effects.removeElementAt(i);
		}
		camera.update();
		// Waiters are woken only on the frame where the field goes from active to rest. A field
		// that stays at rest notifies once, not every frame.
		if (wasActive && !active) {
			synchronized (PacketHandler.lock) {
				PacketHandler.lock.notifyAll();
			}
		}
		wasActive = active;
	}

	public void paint(Graphics g) {
		int w = ScreenManager.width, h = ScreenManager.height;
		g.setColor(0x80c0ff);
		g.fillRect(0, 0, w, h);
		// The world is drawn in map coordinates, and the shift is undone before the text overlay
		// so the overlay stays fixed on screen.
		g.translate(-camera.x, -camera.y);
		if (mapLoader.map != null)
			g.drawImage(mapLoader.map, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x604020);
		g.drawRect(0, 0, mapLoader.width, mapLoader.height);
		for (int i = 0; i < MapObjects.list.size(); i++)
			if (MapObjects.list.elementAt(i) != null)
				g.drawImage((Image) MapObjects.list.elementAt(i), 4 + i * 20, 4, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xc00000);
		for (int i = 0; i < bombs.size(); i++) {
			TimeBomb b = (TimeBomb) bombs.elementAt(i);
			g.fillRect(b.x - 3, b.y - 6, 6, 6);
		}
		for (int i = 0; i < ArmyManager.armies.length; i++)
			if (ArmyManager.armies[i] != null)
				ArmyManager.armies[i].paint(g, i == ArmyManager.currentTurn);
		for (int i = 0; i < effects.size(); i++)
			((FireEffect) effects.elementAt(i)).paint(g);
		g.translate(camera.x, camera.y);
		g.setColor(0x000000);
		int lh = g.getFont().getHeight();
		// currentTurn can point past the array, and then the turn name is left blank.
		Army turn = ArmyManager.currentTurn < ArmyManager.armies.length ? ArmyManager.armies[ArmyManager.currentTurn] : null;
		g.drawString("Wind " + windDir + "/" + windForce + " Angle " + Shot.angle + " Team " + chestPoint, 2, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString((turn == null ? "" : turn.name) + " " + turnTimer.elapsed / 20 + "s", 2, 2 + lh, Graphics.TOP | Graphics.LEFT);
		// Only the last three gifts are shown. With 5 gifts the loop starts at index 2 and draws
		// three rows below the two status lines.
		for (int i = Math.max(0, gifts.size() - 3), y = 2 + 2 * lh; i < gifts.size(); i++, y += lh)
			g.drawString(((GiftNotice) gifts.elementAt(i)).text, 2, y, Graphics.TOP | Graphics.LEFT);
	}
}
