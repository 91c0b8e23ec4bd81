/*
 * Keeps a board's seats as a Vector of Player, where an empty seat is a player with id -1. Every
 * change to the seats, the owner or the bet rebuilds the screen's lines from the seats, owner,
 * bet, map and item slots. Static fields hold the map icons and map sizes that loadIcons parses
 * from the icon pack. paint draws the current map's icon in the bottom-right corner when one was
 * loaded.
 */
package game.net;

import game.net.coreLG.ScreenManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The board before a battle: seats (name, level, gun, ready), owner, bet, map and item slots. */
public class BoardScreen extends Screen {
	public static byte boardType;
	public static byte[] bossMaps = new byte[0];
	public static byte[] bossLevels = new byte[0];
	public static byte mapId;
	public static byte areaId;
	// the icon pack: byte n, n x (short map width, short map height, short length, PNG of the map's icon)
	public static byte[] iconData;
	public static Image[] icons = new Image[0];
	public static short[] mapWidths = new short[0];
	public static short[] mapHeights = new short[0];

	public Vector players = new Vector();
	public Vector bosses = new Vector();
	// the 8 item slots taken into the battle
	public byte[] items = GameScreen.itemSlots;
	public int master;
	public int bet;
	public int state;

	public static void loadIcons() {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(iconData));
			// The count is a signed byte, as in the other packs.
			int n = in.readByte();
			icons = new Image[n];
			mapWidths = new short[n];
			mapHeights = new short[n];
			for (int i = 0; i < n; i++) {
				mapWidths[i] = in.readShort();
				mapHeights[i] = in.readShort();
				// The length is a signed short; a value that reads negative makes the allocation
				// throw, and the catch logs it.
				byte[] png = new byte[in.readShort()];
				in.readFully(png);
				icons[i] = Image.createImage(png, 0, png.length);
			}
		} catch (Exception e) {
			Log.debug("icons: " + e);
		}
	}

	// the owner's id, the map, and the seats (id -1: empty)
	public void enter(int owner, int mapID, Vector seats) {
		master = owner;
		mapId = (byte) mapID;
		// The Vector is kept as given; updateView casts every entry to Player.
		players = seats;
		bet = 0;
		state = 0;
	}

	public void addPlayer(byte index, Player p) {
		// Pads with empty seats so setElementAt can reach index: with 2 seats and index 4, seats
		// 2, 3 and 4 are added, then seat 4 is replaced.
		while (players.size() <= index)
			players.addElement(emptySeat());
		players.setElementAt(p, index);
		updateView();
	}

	public void removePlayer(int id) {
		for (int i = 0; i < players.size(); i++)
			if (((Player) players.elementAt(i)).id == id)
				players.setElementAt(emptySeat(), i);
		updateView();
	}

	public void setMaster(int id) {
		master = id;
		updateView();
	}

	public void setBet(int cash) {
		bet = cash;
		updateView();
	}

	// a new round: only the owner is ready
	public void reset() {
		state = 0;
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			// The owner becomes ready and everyone else does not; an empty seat has id -1, so it
			// is ready only when master is -1.
			p.ready = p.id == master;
		}
		updateView();
	}

	public void refresh() {
		updateView();
	}

	public void updateView() {
		// State 5 is shown as game over.
		title = "Board, room " + areaId + (state == 5 ? " (game over)" : "");
		info = "Bet " + bet + ", map " + mapId;
		lines.removeAllElements();
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			lines.addElement(p.id == -1 ? "-" : p.name + " Lv" + p.level + " " + Army.gunName(p.gun)
					+ (p.ready ? " ready" : "") + (p.id == master ? " (owner)" : ""));
		}
		StringBuffer s = new StringBuffer("Items:");
		// Reads exactly 8 slots, so the array must hold at least 8; a negative slot is empty and
		// is skipped.
		for (int i = 0; i < 8; i++)
			if (items[i] >= 0)
				s.append(' ').append(ShopItem.name(items[i]));
		lines.addElement(s.toString());
	}

	public void paint(Graphics g) {
		super.paint(g);
		// Range-checked, so a map with no loaded icon draws none.
		if (mapId >= 0 && mapId < icons.length && icons[mapId] != null)
			g.drawImage(icons[mapId], ScreenManager.width - 2, ScreenManager.height - 2, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private static Player emptySeat() {
		Player p = new Player();
		p.id = -1;
		return p;
	}
}
