package game.net;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import java.util.Vector;

/** The menu: the player, and the screens that the server has filled. */
public class MenuScreen extends Screen {
	private Vector targets = new Vector();

	public MenuScreen() {
		title = "Menu";
	}

	public void refresh() {
		Player p = TerrainMidlet.myPlayer;
		info = "#" + p.id + " " + p.name + " Lv" + p.level + " " + p.xu + " xu " + p.luong + " luong";
		lines.removeAllElements();
		targets.removeAllElements();
		add("Rooms", ScreenManager.roomScreen);
		add("Boards", ScreenManager.boardListScreen);
		add("Servers", ScreenManager.itemListScreen);
		add("Item shop", ScreenManager.itemShopScreen);
		add("Equipment shop", ScreenManager.equipShopScreen);
		add("Inventory", ScreenManager.inventoryScreen);
		add("Guns", ScreenManager.gunScreen);
		add("Stats", ScreenManager.statScreen);
		add("Clans", ScreenManager.clanListScreen.clans.size() > 0 ? ScreenManager.clanListScreen : null);
		add("Clan info", ScreenManager.clanInfoScreen.clan != null ? ScreenManager.clanInfoScreen : null);
		if (selected >= lines.size())
			selected = 0;
	}

	private void add(String label, Screen screen) {
		if (screen != null) {
			lines.addElement(label);
			targets.addElement(screen);
		}
	}

	protected void select(int index) {
		if (index < targets.size())
			((Screen) targets.elementAt(index)).show(this);
	}

	// the dialog over the menu closes, and the menu lists what the server has just filled
	public void closeDialog() {
		ScreenManager.popup.visible = false;
		refresh();
	}
}
