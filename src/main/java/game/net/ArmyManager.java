package game.net;

import game.net.coreLG.ScreenManager;

import java.util.Vector;

/** The armies of the battle, by index; an instance adds armies to a battle that runs. */
public class ArmyManager {
	// a board seats 8: no army outside a battle
	public static Army[] armies = new Army[8];
	public static int currentTurn;
	public static byte mapType;
	public static byte playerCount;

	public static void move(byte index, short x, short y) {
		armies[index].go(x, y, 3);
	}

	public static void nextTurn(byte index) {
		currentTurn = index;
		GameScreen.camera.follow(index);
		if (index < GameScreen.winds.length)
			GameScreen.windForce = GameScreen.winds[index];
	}

	// the boss whose index is id, or null
	public static Army getBoss(byte id) {
		for (int i = 0; i < armies.length; i++)
			if (armies[i] != null && armies[i].player.isBoss && armies[i].player.bossIndex == id)
				return armies[i];
		return null;
	}

	public static void setPosition(byte index, short x, short y) {
		armies[index].x = x;
		armies[index].y = y;
		armies[index].go(x, y, 0);
	}

	public static void flyTo(byte index, short x, short y) {
		armies[index].go(x, y, 12);
	}

	// a player who joins the battle, in the first free index
	public void addPlayer(short x, short y, byte team, Player p, int hp) {
		int i = 0;
		while (i < armies.length && armies[i] != null)
			i++;
		Army a = new Army(p, i, x, y, p.hp);
		a.hp = hp;
		a.team = team;
		put(a);
	}

	// the last bosses of the board enter from above, after the players
	public void addBosses(short[] xs, short[] ys) {
		Vector bosses = ScreenManager.boardScreen.bosses;
		for (int i = 0; i < xs.length; i++) {
			Player b = (Player) bosses.elementAt(bosses.size() - xs.length + i);
			Army a = new Army(b, armies.length, xs[i], ys[i] - 150, b.hp);
			a.team = 1;
			a.go(xs[i], ys[i], 10);
			put(a);
		}
	}

	private static void put(Army a) {
		if (a.index >= armies.length) {
			Army[] more = new Army[a.index + 1];
			System.arraycopy(armies, 0, more, 0, armies.length);
			armies = more;
		}
		armies[a.index] = a;
	}
}
