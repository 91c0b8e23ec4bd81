/*
 * Holds the slot list that the server sends, and applies a purchase result: it sets the slot
 * counts, the player's money and gold, and shows a summary message.
 */
package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import java.util.Vector;

/** The shop's 36 slots. */
public final class Shop {
    public static Vector slots = new Vector();

    public static void setItems(Vector list) {
        slots = list;
    }

    public static ShopItem getSlot(int index) {
        return (ShopItem) slots.elementAt(index);
    }

    // what was bought (slot and how many the player now has) and the new totals
    public static void onBought(byte n, byte[] indexSlot, byte[] counts, int gold, int money) {
        StringBuffer s = new StringBuffer("Bought:");
        for (int i = 0; i < n; i++) {
            // The count is replaced, not added to, because the server sends the new total; slot 3
            // with count 5 shows "x5".
            getSlot(indexSlot[i]).count = counts[i];
            s.append(' ').append(ShopItem.name(indexSlot[i])).append(" x").append(counts[i]);
        }
        TerrainMidlet.myPlayer.money = money;
        TerrainMidlet.myPlayer.gold = gold;
        s.append(". ").append(money).append(Lang.moneyUnit()).append(", ").append(gold).append(" gold");
        MainCanvas.showMessage(s.toString());
    }
}
