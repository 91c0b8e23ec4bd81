/*
 * Keeps the screens in static fields and runs a frame loop on its own thread. Paint and key events
 * go to the current screen, with the dialog drawn over it and taking the keys while it is visible.
 * It also decodes the downloaded data packs, and keeps each pack and its version in a one-record
 * store that loadSaved reads back.
 */
package game.net.coreLG;

import game.net.Action;
import game.net.Army;
import game.net.BoardListScreen;
import game.net.BoardScreen;
import game.net.ClanInfoScreen;
import game.net.ClanListScreen;
import game.net.Dialog;
import game.net.EquipShopScreen;
import game.net.GameScreen;
import game.net.GunScreen;
import game.net.IconCache;
import game.net.InventoryScreen;
import game.net.ItemData;
import game.net.ItemListScreen;
import game.net.ItemShopScreen;
import game.net.LoadingScreen;
import game.net.Log;
import game.net.MenuScreen;
import game.net.Player;
import game.net.RoomScreen;
import game.net.RouletteScreen;
import game.net.Screen;
import game.net.ShopItem;
import game.net.StatScreen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/** The canvas: holds every screen, runs the game loop, draws the current screen and the dialog. */
public class ScreenManager extends Canvas implements Runnable {
	/**
	 * Key codes of the soft keys, which Screen.keyPressed maps to select and back.
	 */
	public static final int KEY_LEFT_SOFT = -6;
	public static final int KEY_RIGHT_SOFT = -7;
	/**
	 * These are defaults until the constructor reads the canvas size.
	 */
	public static int width = 176;
	public static int height = 220;
	public static boolean running;

	public static Screen currentScreen;
	public static GameScreen gameScreen;
	public static BoardScreen boardScreen;
	public static BoardListScreen boardListScreen;
	public static RoomScreen roomScreen;
	public static ItemListScreen itemListScreen;
	public static MenuScreen menuScreen;
	public static InventoryScreen inventoryScreen;
	public static GunScreen gunScreen;
	public static EquipShopScreen equipShopScreen;
	public static StatScreen statScreen;
	public static ItemShopScreen itemShopScreen;
	public static Dialog popup;
	public static RouletteScreen roulette;
	public static IconCache iconCache;
	public static ClanListScreen clanListScreen;
	public static ClanInfoScreen clanInfoScreen;

	// versions of the saved data packs, -1 when none is saved
	public static byte valuesVersion = -1;
	/**
	 * Unlike the other versions, this starts at 0, and loadSaved does not read it.
	 */
	public static byte baseVersion;
	public static byte iconVersion = -1;
	public static byte playerVersion = -1;
	public static byte equipVersion = -1;
	public static byte levelVersion = -1;
	/**
	 * This is the length of ItemData.bigImages, taken when that class is initialised.
	 */
	public static int bigImageCount = 10;

	public ScreenManager() {
		setFullScreenMode(true);
		// The size is read after setFullScreenMode, so it covers the whole screen.
		width = getWidth();
		height = getHeight();
		menuScreen = new MenuScreen();
		boardScreen = new BoardScreen();
		popup = new Dialog();
		roulette = new RouletteScreen();
		iconCache = new IconCache();
		clanListScreen = new ClanListScreen();
		clanInfoScreen = new ClanInfoScreen();
		// The other screen fields are not set here and stay null until they are assigned; run
		// checks gameScreen for null.
		currentScreen = menuScreen;
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	// the game loop: about 20 frames a second
	public void run() {
		// Each frame updates the loading bar and the current screen, then the game screen and the
		// roulette when they are not current, so a battle or a spin keeps moving behind other
		// screens. An exception in a frame is printed and the loop goes on.
		while (running) {
			try {
				LoadingScreen.update();
				if (currentScreen != null)
					currentScreen.update();
				if (gameScreen != null && gameScreen != currentScreen)
					gameScreen.update();
				if (roulette != currentScreen)
					roulette.update();
				repaint();
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void paint(Graphics g) {
		if (currentScreen != null)
			currentScreen.paint(g);
		if (popup.visible)
			popup.paint(g);
	}

	protected void keyPressed(int keyCode) {
		int action = 0;
		try {
			// For a code with no game action, getGameAction can throw; action then stays 0 and
			// only the raw key code counts.
			action = getGameAction(keyCode);
		} catch (Exception e) {
		}
		// A visible dialog takes every key, so the screen under it gets none.
		if (popup.visible)
			popup.keyPressed(action, keyCode);
		else if (currentScreen != null)
			currentScreen.keyPressed(action, keyCode);
	}

	public static void showLoading(String text) {
		popup.open(text, true, null, null);
	}

	public static void hideLoading() {
		popup.visible = false;
	}

	public static void showMenu() {
		menuScreen.show();
	}

	public static void showMessage(String text) {
		popup.open(text, false, null, null);
	}

	// a message whose OK runs the action
	public static void showPrompt(String text, Action ok) {
		popup.open(text, false, ok, null);
	}

	public static void showConfirm(String text, Action ok, Action cancel) {
		popup.open(text, false, ok, cancel);
	}

	/*
	 * Packs, each a list of records:
	 * 0 values: byte n, n x UTF name of a shop item (ShopItem.names)
	 * 1 equipment templates: see ItemData.load
	 * 2 level table: byte n, n x int experience at which level i+1 starts (Player.levelExp)
	 */
	public static void loadPack(byte[] data, byte type) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// Type 1 hands the stream to ItemData.load, which reads its own short count. The other
			// types start with a byte count.
			if (type == 1) {
				ItemData.load(in);
				return;
			}
			// The count is a signed byte, so a pack lists at most 127 entries. A negative count
			// makes the array allocation throw, which the catch below logs.
			int n = in.readByte();
			if (type == 0) {
				ShopItem.names = new String[n];
				for (int i = 0; i < n; i++)
					ShopItem.names[i] = in.readUTF();
			} else {
				// Any type other than 0 and 1 is read as the level table.
				Player.levelExp = new int[n];
				for (int i = 0; i < n; i++)
					Player.levelExp[i] = in.readInt();
			}
		} catch (Exception e) {
			// If the pack is truncated, the array is already replaced, so entries not yet read
			// stay null or 0.
			Log.debug("pack " + type + ": " + e);
		}
	}

	public static void saveData(String name, byte[] data) {
		try {
			// Each store holds a single record: the first save adds record 1, and later saves
			// overwrite it.
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try {
				if (rs.getNumRecords() == 0)
					rs.addRecord(data, 0, data.length);
				else
					rs.setRecord(1, data, 0, data.length);
			} finally {
				// Closing in finally keeps a failed write from leaving the store open.
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			Log.debug("save " + name + ": " + e);
		}
	}

	public static void saveVersion(String name, byte version) {
		// A version is stored as a one-byte record, which readVersion reads back.
		saveData(name, new byte[] { version });
	}

	public static byte[] readData(String name) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			try {
				return rs.getRecord(1);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			// A missing store, or one without record 1, yields null.
			return null;
		}
	}

	private static byte readVersion(String name) {
		byte[] v = readData(name);
		// -1 means no saved version, the same value the version fields start with.
		return v == null ? -1 : v[0];
	}

	// the saved versions and the packs saved with them
	public static void loadSaved() {
		// Each pack is decoded only when its record exists, so on a first start the defaults stay
		// in place.
		valuesVersion = readVersion("valuesversion2");
		iconVersion = readVersion("iconversion2");
		playerVersion = readVersion("playerVersion2");
		equipVersion = readVersion("equipVersion2");
		levelVersion = readVersion("levelCVersion2");
		byte[] data = readData("valuesdata2");
		if (data != null)
			loadPack(data, (byte) 0);
		// The icon and player packs are stored in BoardScreen.iconData and Army.data before their
		// loaders run, since those loaders read the stored arrays.
		if ((data = readData("icondata2")) != null) {
			BoardScreen.iconData = data;
			BoardScreen.loadIcons();
		}
		if ((data = readData("playerdata2")) != null) {
			Army.data = data;
			Army.loadData();
		}
		if ((data = readData("equipdata2")) != null)
			loadPack(data, (byte) 1);
		if ((data = readData("levelCData2")) != null)
			loadPack(data, (byte) 2);
	}
}
