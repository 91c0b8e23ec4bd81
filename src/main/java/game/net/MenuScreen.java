package game.net;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import java.util.Vector;

/** The menu: the player, and the screens that the server has filled. */
public class MenuScreen extends Screen {
	private Vector targets = new Vector();
	// a result shown in the title until the user leaves the menu
	public String notice;

	public MenuScreen() {
		title = "Menu";
	}

	public void refresh() {
		Player p = TerrainMidlet.myPlayer;
		title = notice == null ? "Menu" : "Menu: " + notice;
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
		lines.addElement(GameScreen.training ? "Training (next battle)" : "Training");
		targets.addElement("training");
		if (selected >= lines.size())
			selected = 0;
	}

	private void add(String label, Screen screen) {
		if (screen != null) {
			lines.addElement(label);
			targets.addElement(screen);
		}
	}

	// the training runs when the server starts the next battle
	protected void select(int index) {
		notice = null;
		if (index >= targets.size())
			return;
		if (targets.elementAt(index) instanceof Screen)
			((Screen) targets.elementAt(index)).show(this);
		else
			GameScreen.training = true;
	}

	// the dialog over the menu closes, and the menu lists what the server has just filled
	public void closeDialog() {
		ScreenManager.popup.visible = false;
		refresh();
	}
}
