/*
 * Lists the VIP items that InventoryScreen keeps, tagging the VIP ones and the ones the player
 * wears.
 */
package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

/** The VIP items, the ones I wear marked. */
public class VipScreen extends Screen {
    public VipScreen() {
        title = "VIP items";
    }

    public void refresh() {
        lines.removeAllElements();
        // updateEquips runs before the wears checks below, so the worn marks use the player's
        // current state.
        TerrainMidlet.myPlayer.updateEquips();
        for (int i = 0; i < InventoryScreen.vipItems.size(); i++) {
            Item it = (Item) InventoryScreen.vipItems.elementAt(i);
            // A vipIndex above zero adds the VIP tag.
            lines.addElement(it + " Lv" + it.levelRequired + (it.vipIndex > 0 ? " VIP" : "") + (TerrainMidlet.myPlayer.wears(it) ? " (worn)" : ""));
        }
    }

    public void showMessage(String text) {
        MainCanvas.showMessage(text);
    }
}
