package game.net;

import java.util.Vector;

/** The items for sale (name, prices, level required), then the shop slots I hold. */
public class ItemShopScreen extends Screen {
	private Vector items = new Vector();

	public ItemShopScreen() {
		title = "Item shop";
	}

	public void setItems(Vector items) {
		this.items = items;
	}

	public void refresh() {
		lines.removeAllElements();
		for (int i = 0; i < items.size(); i++) {
			Item it = (Item) items.elementAt(i);
			lines.addElement(it + " " + it.priceXu + " xu " + it.priceLuong + " luong Lv" + it.levelRequired);
		}
		for (int i = 0; i < ItemShop.items.size(); i++) {
			ShopItem s = ItemShop.getItem(i);
			lines.addElement(ShopItem.name(i) + " x" + s.count + " " + s.xu + " xu " + s.luong + " luong");
		}
	}
}
