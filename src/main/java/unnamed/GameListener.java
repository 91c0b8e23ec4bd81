/*
 * Turns server events into UI: most handlers open a message or loading dialog on MainCanvas, list
 * events build a temporary Screen shown from the current one, and board events update boardScreen
 * or leave it. onSmsInfo splits the SMS and offers a confirm whose OK sends it through the phone.
 * onClanIcon pushes an arriving icon into the clan list and clan info screens, and static handlers
 * need no listener instance.
 */
package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/** Shows the user what the server tells: texts in the dialog, lists on a screen. */
public class GameListener {
    public void onConnected() {
        MainCanvas.showLoading("Connected, logging in...");
    }

    public void onConnectFailed() {
        MainCanvas.showMessage("Cannot connect to the server");
    }

    public void onDisconnected() {
        MainCanvas.showMessage("Disconnected from the server");
    }

    public void onServerMessage(String text) {
        MainCanvas.showMessage(text);
    }

    public void onChat(ChatMessage chat) {
        MainCanvas.showMessage(chat.sender + ": " + chat.text);
    }

    public void onMessage(String text, int n) {
        MainCanvas.showMessage(text);
    }

    public void onAlert(String text) {
        MainCanvas.showMessage(text);
    }

    // when it is me, back to the board list; else the seat is emptied
    public void onKicked(int playerId) {
        // Only the local player's own id goes back to the board list; any other id is removed from
        // the board screen, which stays shown.
        if (playerId == TerrainMidlet.myPlayer.id) {
            MainCanvas.boardListScreen.show();
            MainCanvas.showMessage("You were kicked from the board");
        } else MainCanvas.boardScreen.removePlayer(playerId);
    }

    // the seat's ready mark
    public void onReadyChanged(int playerId, boolean ready) {
        Player p = MainCanvas.boardScreen.findPlayer(playerId);
        // An unknown id changes no player, but the board screen is still refreshed.
        if (p != null) p.ready = ready;
        MainCanvas.boardScreen.refresh();
    }

    public void onFriendList(Vector friends) {
        showPlayers("Friends", friends, true, true);
    }

    public void onBoardPlayers(int boardId, Vector players) {
        // Board lists show level but no money, friend and clan lists show both, and user lists
        // show only names.
        showPlayers("Board " + boardId, players, true, false);
    }

    public void onBoardAction(byte action) {
        MainCanvas.showMessage("Board action " + action);
    }

    public void onBoardResult(byte result) {
        MainCanvas.showMessage("Board result " + result);
    }

    public void onUserList(Vector users) {
        showPlayers("Users", users, false, false);
    }

    public void onCaptcha(String code) {
        MainCanvas.showMessage("Captcha: " + code);
    }

    public void onForbidden(String userName) {
        MainCanvas.showMessage("Forbidden user: " + userName);
    }

    public void onUserText(String userName, String text) {
        MainCanvas.showMessage(userName + ": " + text);
    }

    public void onPlayerIndex(int playerId, byte index) {
        Player p = MainCanvas.boardScreen.findPlayer(playerId);
        // Falls back to the id when the player is not on this board, e.g. "Player 42 is number 2".
        MainCanvas.showMessage((p != null ? p.name : "Player " + playerId) + " is number " + index);
    }

    public void onTextChanged(String originalText, String to, byte index) {
        MainCanvas.showMessage(originalText + " -> " + to + " (" + index + ")");
    }

    public void onResourcesLoaded() {
        MainCanvas.mainMenu.show();
    }

    public void onClanMembers(byte page, Vector members) {
        showPlayers("Clan members", members, true, true);
    }

    // sms is the SMS: its text, a space, then the number; a menu offer stays on the menu too
    public void onSmsInfo(String content, boolean onOptionMenu, String sms) {
        // With "BUY 8000" the space is at 3, so the text is "BUY" and the number is "8000". With
        // no space, lastIndexOf gives -1, the text becomes empty and the whole string is the
        // number.
        int space = sms.lastIndexOf(' ');
        String text = sms.substring(0, Math.max(space, 0)), number = sms.substring(space + 1);
        ConfirmAction action = new ConfirmAction(PacketHandler.getInstance(), text, number);
        String shown = content + ": send \"" + text + "\" to " + number + "?";
        if (onOptionMenu) {
            MainCanvas.mainMenu.smsText = shown;
            // The menu and the dialog share this one ConfirmAction instance.
            MainCanvas.mainMenu.smsAction = action;
        }
        MainCanvas.showConfirm(shown, action);
    }

    public void onAppList(final Vector apps) {
        Screen s = new Screen() {
            protected void select(int index) {
                // A selected row shows that app's link, and indexes past the list are ignored.
                if (index < apps.size()) MainCanvas.showMessage(((AppInfo) apps.elementAt(index)).link);
            }
        };
        s.title = "Apps";
        for (int i = 0; i < apps.size(); i++) {
            AppInfo a = (AppInfo) apps.elementAt(i);
            s.lines.addElement(a.id + ": " + a.content);
        }
        s.show(MainCanvas.currentScreen);
    }

    public void onAppLink(String name, String link) {
        MainCanvas.showMessage(name + ": " + link);
    }

    public static void showClanInvite(Vector players) {
        showPlayers("Clan invite", players, true, true);
    }

    // the icon is drawn wherever that clan is shown
    public static void onClanIcon(short clanId, Image icon) {
        // Every clan with that id on the current page gets the icon, not only the first.
        Vector clans = MainCanvas.clanListScreen.clans;
        for (int i = 0; i < clans.size(); i++) setIcon((Clan) clans.elementAt(i), clanId, icon);
        // The info screen's clan may be null; setIcon checks for it.
        setIcon(MainCanvas.clanInfoScreen.clan, clanId, icon);
    }

    private static void setIcon(Clan clan, short clanId, Image icon) {
        if (clan != null && clan.id == clanId) clan.icon = icon;
    }

    // names, with level and money where the list carries them
    private static void showPlayers(String title, Vector players, boolean level, boolean money) {
        Screen s = new Screen();
        s.title = title;
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            // E.g. a player at level 5 and 40% with 100 money gives "<name> Lv5+40% 100" followed
            // by the money unit.
            s.lines.addElement(p.name + (level ? " Lv" + p.level + "+" + p.levelPercent + "%" : "") + (money ? " " + p.money + Lang.moneyUnit() : ""));
        }
        s.show(MainCanvas.currentScreen);
    }
}
