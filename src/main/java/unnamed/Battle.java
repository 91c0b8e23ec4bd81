package unnamed;

import coreLG.MainCanvas;

import java.util.Vector;

/** The fighters of the battle, by index; an instance adds fighters to a battle that runs. */
public class Battle {
    // a board seats 8: no fighter outside a battle
    public static Fighter[] players = new Fighter[8];
    public static int current;
    public static byte bossMode;
    public static byte playerCount;

    public static void move(byte index, short x, short y) {
        players[index].go(x, y, 3);
    }

    public static void nextTurn(byte index) {
        current = index;
        GameScreen.camera.focus(index);
    }

    // the boss whose index is id, or null
    public static Fighter findBoss(byte id) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].player.isBoss && players[i].player.bossIndex == id) return players[i];
        }
        return null;
    }

    public static void setPosition(byte index, short x, short y) {
        players[index].x = x;
        players[index].y = y;
        players[index].go(x, y, 0);
    }

    public static void fly(byte index, short x, short y) {
        players[index].go(x, y, 12);
    }

    // a player who joins the battle, in the first free index
    public void addPlayer(short x, short y, byte team, Player p, int hp) {
        int i = 0;
        while (i < players.length && players[i] != null) i++;
        Fighter f = new Fighter(p, i, x, y, p.maxHp);
        f.hp = hp;
        f.team = team;
        put(f);
    }

    // the last bosses of the board enter from above, after the players
    public void addBosses(short[] xs, short[] ys) {
        Vector bosses = MainCanvas.boardScreen.bossList;
        for (int i = 0; i < xs.length; i++) {
            Player b = (Player) bosses.elementAt(bosses.size() - xs.length + i);
            Fighter f = new Fighter(b, players.length, xs[i], ys[i] - 150, b.maxHp);
            f.team = 1;
            f.go(xs[i], ys[i], 10);
            put(f);
        }
    }

    private static void put(Fighter f) {
        if (f.index >= players.length) {
            Fighter[] more = new Fighter[f.index + 1];
            System.arraycopy(players, 0, more, 0, players.length);
            players = more;
        }
        players[f.index] = f;
    }
}
