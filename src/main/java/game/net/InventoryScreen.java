package game.net;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** What I wear, what I hold and my rewards. */
public class InventoryScreen extends Screen {
	// true once the inventory has been loaded
	public static boolean isOpen;
	public static Vector todayItems = new Vector();

	public Vector items = new Vector();
	public Vector rewards = new Vector();
	private Hashtable icons = new Hashtable();

	public InventoryScreen() {
		title = "Inventory";
	}

	public static void setTodayItems(Vector list) {
		todayItems = list;
	}

	public void showResult(String text) {
		ScreenManager.showMessage(text);
	}

	// n of the item are gone: the rest stays
	public void removeItem(int dbKey, byte n) {
		// An unknown dbKey is ignored; the item goes once its count reaches 0 or less.
		Item it = findByDbKey(dbKey);
		if (it == null)
			return;
		it.count -= n;
		if (it.count <= 0)
			items.removeElement(it);
	}

	public Item findByDbKey(int dbKey) {
		// The first item with that key wins.
		for (int i = 0; i < items.size(); i++)
			if (((Item) items.elementAt(i)).dbKey == dbKey)
				return (Item) items.elementAt(i);
		return null;
	}

	// marks the items that are equipped
	public void refreshEquipped() {
		refresh();
	}

	// my equipment read anew
	public void reload() {
		// Equipment is updated and isOpen set before the lines are built.
		TerrainMidlet.myPlayer.updateEquips();
		isOpen = true;
		refreshEquipped();
	}

	public void addItem(Item item) {
		items.addElement(item);
	}

	// what is equipped follows the current gun's equips
	public void refresh() {
		lines.removeAllElements();
		TerrainMidlet.myPlayer.updateEquips();
		Item[] slots = TerrainMidlet.myPlayer.equipment.slots;
		// Worn slots are listed first, then held items, with rewards last; paint relies on rewards
		// being the last lines.
		for (int k = 0; k < 5; k++)
			if (slots[k] != null)
				lines.addElement("[" + k + "] " + slots[k]);
		for (int i = 0; i < items.size(); i++) {
			Item it = (Item) items.elementAt(i);
			// selected is worked out again on every refresh.
			it.selected = TerrainMidlet.myPlayer.wears(it);
			lines.addElement(it + (it.count > 1 ? " x" + it.count : "") + (it.selected ? " (worn)" : ""));
		}
		for (int i = 0; i < rewards.size(); i++) {
			Item it = (Item) rewards.elementAt(i);
			lines.addElement("Reward: " + it.name + " x" + it.count);
		}
	}

	public void onUpgradeDone() {
		ScreenManager.showMessage("Upgrade done");
	}

	// 102 shows the menu and closes the dialog after this: the menu keeps the result
	public void onRefreshDone() {
		ScreenManager.menuScreen.notice = "Refresh done";
	}

	public void onBought(Item item) {
		// Null means nothing was bought; only the loading dialog is closed.
		if (item == null) {
			ScreenManager.hideLoading();
			return;
		}
		// Stats are computed before the item joins the list.
		item.updateStats();
		items.addElement(item);
		ScreenManager.showMessage("Bought " + item.name);
	}

	public void addReward(Item item) {
		rewards.addElement(item);
	}

	public void setMaterialIcon(int id, Image icon) {
		// Keyed by id; paint looks rewards up by imageId.
		icons.put(new Integer(id), icon);
	}

	public void paint(Graphics g) {
		super.paint(g);
		// Rewards are the last lines, so their first row is the line count minus the reward count.
		// A missing icon passes null to drawIcon.
		int firstRewardLine = lines.size() - rewards.size();
		for (int i = 0; i < rewards.size(); i++)
			drawIcon(g, firstRewardLine + i, (Image) icons.get(new Integer(((Item) rewards.elementAt(i)).imageId)));
	}
}
