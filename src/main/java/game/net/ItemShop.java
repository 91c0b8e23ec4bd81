package game.net;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import java.util.Vector;

/** The item shop's slots. */
public final class ItemShop {
	public static Vector items = new Vector();

	public static void setItems(Vector slots) {
		items = slots;
	}

	public static ShopItem getItem(int index) {
		return (ShopItem) items.elementAt(index);
	}

	// what was bought (slot and how many the player now has) and the new totals
	public static void showPurchase(byte count, byte[] ids, byte[] counts, int luong, int xu) {
		StringBuffer s = new StringBuffer("Bought:");
		for (int i = 0; i < count; i++) {
			getItem(ids[i]).count = counts[i];
			s.append(' ').append(ShopItem.name(ids[i])).append(" x").append(counts[i]);
		}
		TerrainMidlet.myPlayer.xu = xu;
		TerrainMidlet.myPlayer.luong = luong;
		s.append(". ").append(xu).append(" xu, ").append(luong).append(" luong");
		ScreenManager.showMessage(s.toString());
	}
}
