/*
 * Turns server events into what the user sees. Most events become a message dialog. Player, member
 * and mail lists become a new Screen shown over the current one. Kicks, seat moves and clan icons
 * change the board and clan screens in place. SMS payments become a prompt that carries an
 * SmsPrompt.
 */
package game.net;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/** Shows the user what the server tells: texts in the dialog, lists on a screen. */
public class ServerListener {
	/**
	 * Both tables are indexed by the server's result byte. resultText shows "Result n" for any
	 * code outside them.
	 */
	private static final String[] INVITE_RESULTS = { "The invitation was sent", "The player is offline",
			"The player is in a game", "The player refused the invitation" };
	private static final String[] CHALLENGE_RESULTS = { "The challenge was accepted", "Not enough money",
			"The player is busy", "The player refused the challenge" };

	public void onConnected() {
		ScreenManager.showLoading("Connected, logging in...");
	}

	public void onConnectFailed() {
		ScreenManager.showMessage("Cannot connect to the server");
	}

	public void onDisconnected() {
		ScreenManager.showMessage("Disconnected from the server");
	}

	public void showServerText(String text) {
		ScreenManager.showMessage(text);
	}

	public void onChat(ChatMessage chat) {
		ScreenManager.showMessage(chat.sender + ": " + chat.text);
	}

	public void onBoardChat(String msg, int boardID) {
		ScreenManager.showMessage(msg);
	}

	public void showNotice(String text) {
		ScreenManager.showMessage(text);
	}

	// when it is me, back to the board list; else the seat is emptied
	public void onKicked(int playerId) {
		// Only my own kick leaves the board. Anyone else's just empties a seat and redraws the
		// board.
		if (playerId == TerrainMidlet.myPlayer.id) {
			ScreenManager.boardListScreen.show();
			ScreenManager.showMessage("You were kicked from the board");
		} else {
			ScreenManager.boardScreen.removePlayer(playerId);
			ScreenManager.boardScreen.updateView();
		}
	}

	public void onRequestReply(int playerId, boolean accepted) {
		ScreenManager.showMessage("Player " + playerId + (accepted ? " accepted" : " refused") + " your request");
	}

	public void onPlayerList(Vector players) {
		showPlayers("Players", players, true, true);
	}

	public void onBoardPlayers(int boardID, Vector players) {
		showPlayers("Board " + boardID, players, true, false);
	}

	public void onInviteResult(byte result) {
		ScreenManager.showMessage(resultText(INVITE_RESULTS, result));
	}

	public void onChallengeResult(byte result) {
		ScreenManager.showMessage(resultText(CHALLENGE_RESULTS, result));
	}

	public void onUserList(Vector users) {
		showPlayers("Users", users, false, false);
	}

	public void onWorldChat(String text) {
		ScreenManager.showMessage(text);
	}

	public void onRechargeResult(String text) {
		ScreenManager.showMessage(text);
	}

	// an SMS to pay with: the prompt hands it to the phone
	public void onSmsInfo(String sms, String number) {
		ScreenManager.showPrompt("Send \"" + sms + "\" to " + number + "?",
				new SmsPrompt(PacketHandler.getInstance(), sms, number));
	}

	// the player moved to another seat of the board
	public void onPlayerUpdate(int playerId, byte index) {
		Vector seats = ScreenManager.boardScreen.players;
		for (int i = 0; i < seats.size(); i++) {
			// This swaps the two seats: with seats A, B, C and B moving to 0, the order becomes B,
			// A, C. A target index past the seat list is ignored.
			if (((Player) seats.elementAt(i)).id == playerId && index < seats.size()) {
				Object other = seats.elementAt(index);
				seats.setElementAt(seats.elementAt(i), index);
				seats.setElementAt(other, i);
				ScreenManager.boardScreen.updateView();
				return;
			}
		}
	}

	public void onTipInfo(String name, String text, byte index) {
		ScreenManager.showMessage(name + ": " + text);
	}

	public void onResourcesLoaded() {
		ScreenManager.showMenu();
	}

	public void onMemberList(byte page, Vector members) {
		showPlayers("Clan members", members, true, true);
	}

	// content is the SMS: its text, a space, then the number
	public void onSmsRequest(String cost, boolean xu, String content) {
		// The split is at the last space, so "PAY 12 8085" gives the text "PAY 12" and the number
		// "8085". With no space, the whole content becomes the number.
		int space = content.lastIndexOf(' ');
		String sms = content.substring(0, Math.max(space, 0)), number = content.substring(space + 1);
		ScreenManager.showPrompt(cost + (xu ? " (xu)" : " (luong)") + ": send \"" + sms + "\" to " + number + "?",
				new SmsPrompt(PacketHandler.getInstance(), sms, number));
	}

	public void onMailList(final Vector mails) {
		// Selecting a mail line shows that mail's detail. The index check ignores selections
		// beyond the list.
		Screen s = new Screen() {
			protected void select(int index) {
				if (index < mails.size())
					ScreenManager.showMessage(((MailEntry) mails.elementAt(index)).detail);
			}
		};
		s.title = "Mail";
		for (int i = 0; i < mails.size(); i++) {
			MailEntry m = (MailEntry) mails.elementAt(i);
			s.lines.addElement(m.id + ": " + m.content);
		}
		s.show(ScreenManager.currentScreen);
	}

	public void onMailDetail(String first, String second) {
		ScreenManager.showMessage(first + " " + second);
	}

	public static void showVersusList(Vector players) {
		showPlayers("Versus", players, true, true);
	}

	// the icon is drawn wherever that clan is shown
	public static void onClanIcon(short clanId, Image icon) {
		Vector clans = ScreenManager.clanListScreen.clans;
		for (int i = 0; i < clans.size(); i++)
			setIcon((Clan) clans.elementAt(i), clanId, icon);
		// The icon is set on every matching clan in the clan list and on the clan shown in the
		// info screen.
		setIcon(ScreenManager.clanInfoScreen.clan, clanId, icon);
	}

	private static void setIcon(Clan clan, short clanId, Image icon) {
		if (clan != null && clan.id == clanId)
			clan.icon = icon;
	}

	// names, with level and money where the list carries them
	private static void showPlayers(String title, Vector players, boolean level, boolean money) {
		Screen s = new Screen();
		s.title = title;
		for (int i = 0; i < players.size(); i++) {
			Player p = (Player) players.elementAt(i);
			// For example, level 5 at 30 percent with 1200 xu shows "Name Lv5+30% 1200 xu" when
			// both flags are set.
			s.lines.addElement(p.name + (level ? " Lv" + p.level + "+" + p.levelPercent + "%" : "") + (money ? " " + p.xu + " xu" : ""));
		}
		s.show(ScreenManager.currentScreen);
	}

	private static String resultText(String[] texts, byte code) {
		return code >= 0 && code < texts.length ? texts[code] : "Result " + code;
	}
}
