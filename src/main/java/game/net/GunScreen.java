package game.net;

import game.net.coreLG.TerrainMidlet;

/** The 10 guns: which are unlocked, their prices, and mine. */
public class GunScreen extends Screen {
	public static byte[] unlocked = new byte[10];
	public static int[] priceXu = new int[10];
	public static int[] priceLuong = new int[10];
	// the first guns are free: the unlock message counts from here
	public static int freeCount = 3;
	public static byte[] fieldData;
	public static byte[] imageData;

	public GunScreen() {
		title = "Guns";
	}

	public void refresh() {
		lines.removeAllElements();
		for (int r = 0; r < 10; r++)
			lines.addElement(Army.gunName(r) + (unlocked[r] == 1 ? " unlocked" : " " + priceXu[r] + " xu " + priceLuong[r] + " luong")
					+ (r == TerrainMidlet.myPlayer.gun ? " (mine)" : ""));
	}

	public void onGunChanged() {
		selected = TerrainMidlet.myPlayer.gun;
		refresh();
	}
}
