package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/** A fighter on the map: moves, flies, shoots and is captured as the server says; GameScreen steps it each frame. */
public class Fighter {
    public static final int DEFAULT_HP = 1000;
    // true once my shot of the turn is under way; a new turn clears it
    public static boolean turnActive;
    public static short[] frameIndexes;
    public static short[] frameIndexes2;
    // the fighters' pack: byte n, n x (UTF character name, byte width, byte height)
    public static byte[] playerData;
    public static String[] names = new String[0];
    public static byte[] widths = new byte[0];
    public static byte[] heights = new byte[0];

    public Player player;
    public int id;
    public String name;
    public byte team;
    public int index;
    public int state;
    public boolean noWait;
    public boolean captured;
    public boolean hidden;
    public int action;
    public int moveTarget = -1;
    // -1 faces left, 1 right
    public byte direction = 1;
    public int x, y;
    public int hp, maxHp;
    public int angry;
    public int exp;
    public int air;
    private int tx, ty, speed;
    // frames the current animation still lasts, and its text
    private int frames;
    private String text;
    // frames since the fighter was hidden: it fades out
    private int hiddenFrames;

    public Fighter(Player p, int index, int x, int y, int hp) {
        player = p;
        id = p.id;
        name = p.name;
        this.index = index;
        // Seats alternate teams: even seats are team 0, odd seats team 1.
        team = (byte) (index % 2);
        this.x = tx = x;
        this.y = ty = y;
        this.hp = maxHp = hp;
    }

    public static void loadPlayerData() {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(playerData));
            int n = in.readByte();
            names = new String[n];
            widths = new byte[n];
            heights = new byte[n];
            for (int i = 0; i < n; i++) {
                names[i] = in.readUTF();
                widths[i] = in.readByte();
                heights[i] = in.readByte();
            }
        } catch (Exception e) {
            DebugLog.log("player data: " + e);
        }
    }

    public static String characterName(int gun) {
        return gun >= 0 && gun < names.length ? names[gun] : "Character " + gun;
    }

    // walks or flies to the point, a few pixels a frame
    public void go(int x, int y, int speed) {
        tx = x;
        ty = y;
        this.speed = speed;
        // At least 2 frames, so update reports activity even when the fighter already stands on
        // the point.
        frames = Math.max(frames, 2);
    }

    public void say(String text, int frames) {
        this.text = text;
        // The text is replaced at once, the time only grows: say("a", 20) then say("b", 5) shows b
        // for what is left of the 20 frames.
        this.frames = Math.max(this.frames, frames);
    }

    // one frame; true while the fighter still moves, fades or shows something
    public boolean update() {
        // A hidden fighter returns true for 10 frames, then false; paint stops drawing it at the
        // same count.
        if (hidden) return hiddenFrames++ < 10;
        boolean moving = x != tx || y != ty;
        if (moving) {
            // Each axis moves at most speed a frame: 20 px at speed 8 takes 8, 8, 4. With speed 0
            // the fighter never arrives and update stays true.
            x += Math.max(-speed, Math.min(speed, tx - x));
            y += Math.max(-speed, Math.min(speed, ty - y));
        }
        if (frames > 0) frames--;
        return moving || frames > 0;
    }

    public void shoot(byte hitStatus, byte idShooter, short xsr, short ysr, byte skill, short[][] xb, short[][] yb, byte bigBullet, byte ymove,
            short xmove, short[][] xhit, short[][] yhit, short xsuper, short ysuper) {
        go(xsr, ysr, 8);
        // idShooter is a seat index, compared with my seat.
        if (idShooter == GameScreen.myIndex) turnActive = true;
        if (hitStatus != 0) say("Hit!", 20);
        int longest = 0;
        for (int i = 0; i < xb.length; i++) {
            GameScreen.effects.addElement(new Bullet(xb[i], yb[i], 0, skill));
            // Integer division: a path shorter than STEP gives 0. Each hit of the path is passed
            // this flight value.
            int flight = xb[i].length / Bullet.STEP;
            longest = Math.max(longest, flight);
            // A null xhit[i] means the path hits nothing; yhit[i] is read at the same indexes.
            for (int j = 0; xhit[i] != null && j < xhit[i].length; j++) {
                GameScreen.effects.addElement(new Bullet(new short[] { xhit[i][j] }, new short[] { yhit[i][j] }, flight, skill));
            }
        }
        // -1 means there is no super hit; it is passed the longest flight of all paths.
        if (xsuper != -1) GameScreen.effects.addElement(new Bullet(new short[] { xsuper }, new short[] { ysuper }, longest, (byte) -1));
    }

    // an item of the shop used; value is HP it gives back
    public void useItem(byte type, boolean show, int value) {
        // Capped at maxHp; a negative value lowers hp with no floor.
        hp = Math.min(maxHp, hp + value);
        if (show) say(ShopItem.name(type), 20);
    }

    // the new HP; the ground under the fighter went down by pixel
    public void updateHp(int newHp, byte pixel) {
        // The difference is taken before hp changes: 800 to 650 shows "-150", and no change shows
        // "+0".
        say((newHp < hp ? "-" : "+") + Math.abs(hp - newHp), 15);
        hp = newHp;
        // Sinks by pixel from the current position, 4 px a frame.
        go(x, y + pixel, 4);
    }

    // the other fighter is pulled to this one
    public void capture(byte other) {
        // other is a seat index into Battle.players.
        Fighter o = Battle.players[other];
        o.go(x, y - 10, 4);
        o.say("Captured", 20);
    }

    public void addExp(short amount) {
        exp += amount;
        say("+" + amount + " xp", 15);
    }

    public void showLucky() {
        say("Lucky!", 20);
    }

    public void setAngry(byte angry) {
        this.angry = angry;
    }

    // turns to face the other fighter
    public void faceTowards(int other) {
        Fighter o = Battle.players[other];
        // With equal x the fighter keeps its direction.
        if (o != null && o.x != x) direction = (byte) (o.x < x ? -1 : 1);
        say(o == null ? "!" : "-> " + o.name, 15);
    }

    // the other's direction and mine: face to face, or at its back
    public void turnTo(byte otherDirection, byte myDirection) {
        say(otherDirection == myDirection ? "At its back" : "Face to face", 15);
    }

    public void paint(Graphics g, boolean turn, boolean highlighted) {
        if (hidden && hiddenFrames >= 10) return;
        int gun = player.gun;
        // 16 x 16 when the fighters' pack has no entry for the character.
        int w = gun >= 0 && gun < widths.length ? widths[gun] : 16;
        int h = gun >= 0 && gun < heights.length ? heights[gun] : 16;
        g.setColor(state == 5 || hidden ? 0x909090 : team == 0 ? 0x2050d0 : 0xd03020);
        g.fillRect(x - w / 2, y - h, w, h);
        g.setColor(0xffffff);
        // The white marker sits on the side the fighter faces.
        g.fillRect(direction < 0 ? x - w / 2 : x + w / 2 - 3, y - h + 3, 3, 3);
        if (turn || highlighted) {
            g.setColor(highlighted ? 0x00e0e0 : 0xffd000);
            g.drawRect(x - w / 2 - 2, y - h - 2, w + 3, h + 3);
        }
        g.setColor(0x000000);
        g.drawString(hidden ? name + " (captured)" : state == 5 ? name + " (gone)" : name, x, y - h - 8, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0x00b000);
        // The bar is 30 px at full hp, clamped to 0..30: 500 of 1000 gives 15. Math.max(1, maxHp)
        // keeps a zero maxHp from dividing by zero.
        g.fillRect(x - 15, y - h - 7, 30 * Math.max(0, Math.min(hp, maxHp)) / Math.max(1, maxHp), 3);
        if (frames > 0 && text != null) {
            g.setColor(0x800080);
            g.drawString(text, x, y - h - 20, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
