/*
 * Holds a pre-battle board as text lines: static map and icon data shared by every board, plus
 * this board's seats, owner, money, bet and round state. iconData must be set before loadIcons
 * fills icons, mapWidths and mapHeights, which share one index per map. setBoard replaces the
 * seats and restarts the round. Each seat, owner or bet change and each update frame rebuilds the
 * lines through refresh, and paint adds the current map's icon.
 */
package unnamed;

import coreLG.MainCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The board before a battle: seats (name, level, character, ready), owner, money, bet, map and item slots. */
public class BoardScreen extends Screen {
    public static byte boardType;
    public static byte[] bossMaps = new byte[0];
    public static byte[] bossMapLevels = new byte[0];
    public static byte mapId;
    public static byte roomId;
    // the icon pack: byte n, n x (short map width, short map height, short length, PNG of the map's icon)
    public static byte[] iconData;
    public static Image[] icons = new Image[0];
    public static short[] mapWidths = new short[0];
    public static short[] mapHeights = new short[0];

    public Vector players = new Vector();
    public Vector bossList = new Vector();
    // the 8 item slots taken into the battle, as -10 counts them
    public byte[] selectedItems = GameScreen.itemCounts;
    public int owner;
    public int money;
    public int bet;
    public int state;
    // frames since the round began
    private int timer;

    public static void loadIcons() {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(iconData));
            // The count is a signed byte, so at most 127 icons fit; a negative count throws here
            // and is only logged.
            int n = in.readByte();
            icons = new Image[n];
            mapWidths = new short[n];
            mapHeights = new short[n];
            for (int i = 0; i < n; i++) {
                mapWidths[i] = in.readShort();
                mapHeights[i] = in.readShort();
                byte[] png = new byte[in.readShort()];
                in.readFully(png);
                // If a read or decode fails partway, the arrays keep their full size and the later
                // entries stay null, which paint skips.
                icons[i] = Image.createImage(png, 0, png.length);
            }
        } catch (Exception e) {
            DebugLog.log("icons: " + e);
        }
    }

    // the owner's id, the money, and the seats (id -1: empty)
    public void setBoard(int ownerId, int money, Vector players) {
        owner = ownerId;
        this.money = money;
        this.players = players;
        bet = 0;
        resetTimer();
    }

    public Player findPlayer(int id) {
        for (int i = 0; i < players.size(); i++) {
            if (((Player) players.elementAt(i)).id == id) return (Player) players.elementAt(i);
        }
        return null;
    }

    public void addPlayer(byte index, Player p) {
        while (players.size() <= index) players.addElement(emptySeat());
        players.setElementAt(p, index);
        refresh();
    }

    public void removePlayer(int id) {
        for (int i = 0; i < players.size(); i++) {
            // Seats are blanked, never removed, so the others keep their positions.
            if (((Player) players.elementAt(i)).id == id) players.setElementAt(emptySeat(), i);
        }
        refresh();
    }

    public void setOwner(int id) {
        owner = id;
        refresh();
    }

    public void setBet(int bet) {
        this.bet = bet;
        refresh();
    }

    // a new round: its timer starts again
    public void resetTimer() {
        timer = 0;
        state = 0;
    }

    public void update() {
        timer++;
        refresh();
    }

    public void refresh() {
        // timer counts update calls, and 20 of them make one shown second, e.g. 45 frames shows
        // 2s.
        title = "Board, room " + roomId + (state == 5 ? " (game over)" : ", " + timer / 20 + "s");
        info = "Money " + money + ", bet " + bet + ", map " + mapId;
        lines.removeAllElements();
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            lines.addElement(p.id == -1 ? "-" : p.name + " Lv" + p.level + " " + Fighter.characterName(p.gun) + (p.ready ? " ready" : "") + (p.id == owner ? " (owner)" : ""));
        }
        StringBuffer s = new StringBuffer("Items:");
        for (int i = 0; i < 8; i++) s.append(' ').append(selectedItems[i] < 0 ? "-" : String.valueOf(selectedItems[i]));
        lines.addElement(s.toString());
    }

    public void paint(Graphics g) {
        super.paint(g);
        // The checks skip drawing when mapId is outside the loaded pack or its icon failed to
        // load.
        if (mapId >= 0 && mapId < icons.length && icons[mapId] != null) g.drawImage(icons[mapId], MainCanvas.width - 2, MainCanvas.height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private static Player emptySeat() {
        Player p = new Player();
        p.id = -1;
        return p;
    }
}
