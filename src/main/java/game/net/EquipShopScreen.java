/*
 * Lists today's equipment from InventoryScreen.todayItems, one line each with its level, a VIP
 * mark and whether my player wears it. My equipment is refreshed first so the worn marks are
 * current.
 */
package game.net;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

/** Today's equipment, the ones I wear marked. */
public class EquipShopScreen extends Screen {
	public EquipShopScreen() {
		title = "Equipment shop";
	}

	public void refresh() {
		lines.removeAllElements();
		TerrainMidlet.myPlayer.updateEquips();
		for (int i = 0; i < InventoryScreen.todayItems.size(); i++) {
			Item it = (Item) InventoryScreen.todayItems.elementAt(i);
			lines.addElement(it + " Lv" + it.levelRequired + (it.vip > 0 ? " VIP" : "") + (TerrainMidlet.myPlayer.wears(it) ? " (worn)" : ""));
		}
	}

	public void showResult(String text) {
		ScreenManager.showMessage(text);
	}
}
