/*
 * Rebuilds its lines in refresh: one line per Item for sale, using Item's toString for the name
 * and stats, then one line per Shop slot.
 */
package unnamed;

import java.util.Vector;

/** The items for sale (name, prices, category, level), then the shop slots I hold. */
public class ShopScreen extends Screen {
    private Vector items = new Vector();

    public ShopScreen() {
        title = "Shop";
    }

    public void setItems(Vector items) {
        this.items = items;
    }

    public void refresh() {
        lines.removeAllElements();
        for (int i = 0; i < items.size(); i++) {
            Item it = (Item) items.elementAt(i);
            lines.addElement(it + " " + it.priceXu + Lang.moneyUnit() + " " + it.priceLuong + " gold, category " + it.category + " Lv" + it.levelRequired);
        }
        // Slots are read from the shared Shop list on each refresh, so counts changed by a
        // purchase show on the next refresh; each slot's name comes from its position.
        for (int i = 0; i < Shop.slots.size(); i++) {
            ShopItem s = Shop.getSlot(i);
            lines.addElement(ShopItem.name(i) + " x" + s.count + " " + s.xu + Lang.moneyUnit() + " " + s.luong + " gold");
        }
    }
}
