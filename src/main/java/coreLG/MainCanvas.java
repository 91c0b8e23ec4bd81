/*
 * Builds the screens when the canvas is made; start then launches a thread whose loop steps and
 * repaints them while running stays true. Key presses go to the dialog while it is active and
 * otherwise to the current screen, and paint lays the dialog over the current screen. Every static
 * show method reuses the one popup, so each call replaces what the popup showed before. Saved data
 * lives in record stores that each hold one record: loadSaved reads the saved version bytes, then
 * passes each saved pack to loadPack or to the board and fighter loaders.
 */
package coreLG;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import unnamed.AbilityScreen;
import unnamed.BoardListScreen;
import unnamed.BoardScreen;
import unnamed.CharacterScreen;
import unnamed.ClanInfoScreen;
import unnamed.ClanListScreen;
import unnamed.ConfirmAction;
import unnamed.DebugLog;
import unnamed.Dialog;
import unnamed.Fighter;
import unnamed.GameScreen;
import unnamed.IconCache;
import unnamed.InventoryScreen;
import unnamed.InviteAcceptAction;
import unnamed.InviteDeclineAction;
import unnamed.ItemDatabase;
import unnamed.LoadingScreen;
import unnamed.LuckyScreen;
import unnamed.MainMenu;
import unnamed.MaterialScreen;
import unnamed.Player;
import unnamed.RoomListScreen;
import unnamed.Screen;
import unnamed.ShopItem;
import unnamed.ShopScreen;
import unnamed.VipScreen;

/** The canvas: holds every screen, runs the game loop, draws the current screen and the dialog. */
public class MainCanvas extends Canvas implements Runnable {
    /**
     * Raw key codes of the soft keys, compared with keyCode rather than with the game action.
     */
    public static final int KEY_LEFT_SOFT = -6;
    public static final int KEY_RIGHT_SOFT = -7;
    /**
     * Defaults only, until the constructor reads the real size.
     */
    public static int width = 176;
    public static int height = 220;
    public static boolean running;

    public static Screen currentScreen;
    public static GameScreen gameScreen;
    public static BoardScreen boardScreen;
    public static BoardListScreen boardListScreen;
    public static RoomListScreen roomListScreen;
    public static MaterialScreen materialScreen;
    public static MainMenu mainMenu;
    public static InventoryScreen inventoryScreen;
    public static CharacterScreen characterScreen;
    public static VipScreen vipScreen;
    public static AbilityScreen abilityScreen;
    public static ShopScreen shopScreen;
    public static Dialog popup;
    public static LuckyScreen luckyScreen;
    public static IconCache iconCache;
    public static ClanListScreen clanListScreen;
    public static ClanInfoScreen clanInfoScreen;

    // versions of the saved data packs, -1 when none is saved
    public static byte valuesVersion = -1;
    public static byte dataVersion;
    public static byte iconVersion = -1;
    public static byte playerVersion = -1;
    public static byte equipVersion = -1;
    public static byte levelCVersion = -1;
    public static int bigImageCount = 10;

    public MainCanvas() {
        setFullScreenMode(true);
        // Read after full-screen mode is set, so the size includes the area that mode frees.
        width = getWidth();
        height = getHeight();
        mainMenu = new MainMenu();
        boardScreen = new BoardScreen();
        popup = new Dialog();
        luckyScreen = new LuckyScreen();
        iconCache = new IconCache();
        clanListScreen = new ClanListScreen();
        clanInfoScreen = new ClanInfoScreen();
        currentScreen = mainMenu;
    }

    public void start() {
        // Set before the thread starts, so the loop does not end at once.
        running = true;
        new Thread(this).start();
    }

    // the game loop: about 20 frames a second; a battle's field and the wheel step even while another screen shows
    public void run() {
        while (running) {
            try {
                LoadingScreen.update();
                if (currentScreen != null) currentScreen.update();
                // The battle screen is stepped here when it is not the current screen; the
                // inequality keeps it from being stepped twice in one frame.
                if (gameScreen != null && gameScreen != currentScreen) gameScreen.update();
                // The same for the lucky wheel.
                if (luckyScreen != currentScreen) luckyScreen.update();
                repaint();
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void paint(Graphics g) {
        if (currentScreen != null) currentScreen.paint(g);
        // Painted after the screen, so the dialog lies on top of it.
        if (popup.active) popup.paint(g);
    }

    protected void keyPressed(int keyCode) {
        int action = 0;
        try {
            // getGameAction throws for a key code that is not valid; action then stays 0 and the
            // raw keyCode is still passed on.
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        // While the dialog is active the screen receives no keys.
        if (popup.active) popup.keyPressed(action, keyCode);
        else if (currentScreen != null) currentScreen.keyPressed(action, keyCode);
    }

    public static void showLoading(String text) {
        // A loading dialog with no actions.
        popup.open(text, true, null, null);
    }

    public static void closeDialog() {
        // Only hides the popup; its text and actions stay until the next open.
        popup.active = false;
    }

    public static void onLoginSuccess() {
        mainMenu.show();
    }

    public static void showMessage(String text) {
        popup.open(text, false, null, null);
    }

    // OK runs the action, cancel closes
    public static void showConfirm(String text, ConfirmAction ok) {
        // The cancel action is null here.
        popup.open(text, false, ok, null);
    }

    public static void showInvite(String text, InviteAcceptAction accept, InviteDeclineAction decline) {
        popup.open(text, false, accept, decline);
    }

    /*
     * Packs, each a list of records:
     * 0 values: byte n, n x UTF name of a shop item (ShopItem.names)
     * 1 equipment templates: see ItemDatabase.load
     * 2 level table: byte n, n x int experience at which level i+1 starts (Player.levelExp)
     */
    public static void loadPack(byte[] data, byte type) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (type == 1) {
                ItemDatabase.load(in);
                return;
            }
            // readByte is signed: a count of 128 or more reads negative, the array allocation
            // throws, the catch logs it, and the earlier array stays.
            int n = in.readByte();
            if (type == 0) {
                ShopItem.names = new String[n];
                for (int i = 0; i < n; i++) ShopItem.names[i] = in.readUTF();
            } else {
                Player.levelExp = new int[n];
                for (int i = 0; i < n; i++) Player.levelExp[i] = in.readInt();
            }
        } catch (Exception e) {
            DebugLog.log("pack " + type + ": " + e);
        }
    }

    public static void saveData(String name, byte[] data) {
        try {
            // true creates the store when it is missing.
            RecordStore rs = RecordStore.openRecordStore(name, true);
            try {
                // The first save adds a record, which gets id 1 in a new store; later saves
                // overwrite record 1, so the store keeps one record.
                if (rs.getNumRecords() == 0) rs.addRecord(data, 0, data.length);
                else rs.setRecord(1, data, 0, data.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            DebugLog.log("save " + name + ": " + e);
        }
    }

    public static void saveVersion(String name, byte version) {
        saveData(name, new byte[] { version });
    }

    public static byte[] loadData(String name) {
        try {
            // With false, a store that was never saved throws, and the catch turns that into null.
            RecordStore rs = RecordStore.openRecordStore(name, false);
            try {
                return rs.getRecord(1);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static byte loadVersion(String name) {
        byte[] v = loadData(name);
        // -1 means nothing is saved, matching the defaults of the version fields.
        return v == null ? -1 : v[0];
    }

    // the saved versions and the packs saved with them
    public static void loadSaved() {
        // These store names must be the ones the versions and packs are saved under; each version
        // is its own store, so it can be present while its pack is missing.
        valuesVersion = loadVersion("valuesversion2");
        iconVersion = loadVersion("iconversion2");
        playerVersion = loadVersion("playerVersion2");
        equipVersion = loadVersion("equipVersion2");
        levelCVersion = loadVersion("levelCVersion2");
        byte[] data = loadData("valuesdata2");
        if (data != null) loadPack(data, (byte) 0);
        if ((data = loadData("icondata2")) != null) {
            // Stored first, since the loader takes no argument and works from the field.
            BoardScreen.iconData = data;
            BoardScreen.loadIcons();
        }
        if ((data = loadData("playerdata2")) != null) {
            Fighter.playerData = data;
            Fighter.loadPlayerData();
        }
        // Equipment goes in as pack type 1 and the level table as type 2.
        if ((data = loadData("equipdata2")) != null) loadPack(data, (byte) 1);
        if ((data = loadData("levelCData2")) != null) loadPack(data, (byte) 2);
    }
}
