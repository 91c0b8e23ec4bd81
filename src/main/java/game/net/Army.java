package game.net;

import game.net.coreLG.ScreenManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/** An army on the map: moves, flies, falls and fires as the server says; GameScreen steps it each frame. */
public class Army {
	public static final int DEFAULT_HP = 1000;
	// false once the turn passes: the current army may act
	public static boolean locked;
	public static short[] specials;
	public static short[] bigImageIds;
	// the armies' pack: byte n, n x (UTF gun name, byte width, byte height)
	public static byte[] data;
	public static String[] names = new String[0];
	public static byte[] widths = new byte[0];
	public static byte[] heights = new byte[0];

	public Player player;
	public int playerId;
	public String name;
	public byte team;
	public int index;
	public int state;
	public boolean invisible;
	public boolean pushed;
	public boolean falling;
	public int action;
	public int moveTarget = -1;
	public int x, y;
	public int hp, maxHp;
	public int angry;
	public int exp;
	private int tx, ty, speed;
	// frames the current animation still lasts, and its text
	private int frames;
	private String text;
	private int removedBy = -1;

	public Army(Player p, int index, int x, int y, int hp) {
		player = p;
		playerId = p.id;
		name = p.name;
		this.index = index;
		// Team follows index parity: indices 0, 2 and 4 are team 0; indices 1, 3 and 5 are team 1.
		team = (byte) (index % 2);
		// The target starts at the position, so a new army is not moving.
		this.x = tx = x;
		this.y = ty = y;
		this.hp = maxHp = hp;
	}

	public static void loadData() {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// A failure partway leaves the tail of the arrays at defaults; gunName and paint fall
			// back for indices outside them.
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
			Log.debug("army data: " + e);
		}
	}

	public static String gunName(int gun) {
		// Before the pack loads the tables are empty, so every gun shows as "Gun n".
		return gun >= 0 && gun < names.length ? names[gun] : "Gun " + gun;
	}

	// walks or flies to the point, a few pixels a frame
	public void go(int x, int y, int speed) {
		tx = x;
		ty = y;
		this.speed = speed;
		// At least 2 frames, so update reports the army busy even when the target is where it
		// already stands.
		frames = Math.max(frames, 2);
	}

	public void say(String text, int frames) {
		this.text = text;
		// The longer duration wins, so a short text does not cut a longer one short, though the
		// text itself is replaced.
		this.frames = Math.max(this.frames, frames);
	}

	// one frame; true while the army still moves, falls or shows something
	public boolean update() {
		if (falling) {
			// The army drops 10 px a frame. 60 px below the map it stops as gone (state 5), and
			// its target is set to where it is so it does not fly back.
			y += 10;
			if (y > GameScreen.mapLoader.height + 60) {
				falling = false;
				state = 5;
				tx = x;
				ty = y;
			}
			return true;
		}
		boolean moving = x != tx || y != ty;
		if (moving) {
			// Each axis is clamped to plus or minus speed and stops exactly on the target; with
			// speed 8 and 20 px to go, it moves 8, 8, then 4.
			x += Math.max(-speed, Math.min(speed, tx - x));
			y += Math.max(-speed, Math.min(speed, ty - y));
		}
		// Only a removed army turns gone, and only when its text runs out.
		if (frames > 0 && --frames == 0 && removedBy >= 0)
			state = 5;
		return moving || frames > 0;
	}

	public void fire(byte critical, byte armyIndex, short x, short y, byte bulletType, short[][] xs, short[][] ys,
			byte fireType, byte enemyID, short force, short[][] hitXs, short[][] hitYs, short cx, short cy) {
		go(x, y, 8);
		if (armyIndex == GameScreen.myIndex)
			locked = true;
		if (critical != 0)
			say("Critical!", 20);
		// Hit explosions wait for their bullet's flight, which is path points / STEP frames (40
		// points gives 20). The centre blast at (cx, cy) waits for the longest flight; cx -1 means
		// there is none.
		int longest = 0;
		for (int i = 0; i < xs.length; i++) {
			GameScreen.effects.addElement(new FireEffect(xs[i], ys[i], 0, bulletType));
			int flight = xs[i].length / FireEffect.STEP;
			longest = Math.max(longest, flight);
			// hitXs[i] may be null; when it is not, hitYs[i] must be at least as long.
			for (int j = 0; hitXs[i] != null && j < hitXs[i].length; j++)
				GameScreen.effects.addElement(new FireEffect(new short[] { hitXs[i][j] }, new short[] { hitYs[i][j] }, flight, bulletType));
		}
		if (cx != -1)
			GameScreen.effects.addElement(new FireEffect(new short[] { cx }, new short[] { cy }, longest, (byte) -1));
	}

	// an item of the shop used; value is HP it gives back
	public void useItem(byte type, boolean show, int value) {
		// Capped at maxHp; a negative value has no floor.
		hp = Math.min(maxHp, hp + value);
		if (show)
			say(ShopItem.name(type), 20);
	}

	// the new HP; the ground under the army went down by pixel
	public void updateHp(int newHp, byte pixel) {
		// Equal HP shows "+0".
		say((newHp < hp ? "-" : "+") + Math.abs(hp - newHp), 15);
		hp = newHp;
		go(x, y + pixel, 4);
	}

	public void capture(byte victim) {
		// victim indexes ArmyManager.armies directly.
		Army v = ArmyManager.armies[victim];
		v.go(x, y - 10, 4);
		v.say("Captured", 20);
	}

	public void addExp(short amount) {
		exp += amount;
		say("+" + amount + " xp", 15);
	}

	public void lucky() {
		say("Lucky!", 20);
	}

	public void addAngry(byte amount) {
		// Capped at 100, with no floor.
		angry = Math.min(100, angry + amount);
	}

	// removed by another army: gone once shown
	public void markRemoved(int other) {
		removedBy = other;
		say("Removed", 20);
	}

	public void showRemoval(byte otherTeam, byte myTeam) {
		say(otherTeam == myTeam ? "Removed by a teammate" : "Removed by an enemy", 20);
	}

	public void paint(Graphics g, boolean turn) {
		int gun = player.gun;
		int w = gun >= 0 && gun < widths.length ? widths[gun] : 16;
		int h = gun >= 0 && gun < heights.length ? heights[gun] : 16;
		g.setColor(state == 5 ? 0x909090 : team == 0 ? 0x2050d0 : 0xd03020);
		g.fillRect(x - w / 2, y - h, w, h);
		if (turn) {
			g.setColor(0xffd000);
			g.drawRect(x - w / 2 - 2, y - h - 2, w + 3, h + 3);
		}
		g.setColor(0x000000);
		g.drawString(state == 5 ? name + " (gone)" : name, x, y - h - 8, Graphics.BOTTOM | Graphics.HCENTER);
		g.setColor(0x00b000);
		// The bar is 30 px scaled by hp/maxHp with hp clamped: 500 of 1000 gives 15 px. max(1,
		// maxHp) keeps maxHp 0 from dividing by zero.
		g.fillRect(x - 15, y - h - 7, 30 * Math.max(0, Math.min(hp, maxHp)) / Math.max(1, maxHp), 3);
		if (frames > 0 && text != null) {
			g.setColor(0x800080);
			g.drawString(text, x, y - h - 20, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
