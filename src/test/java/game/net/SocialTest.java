/*
 * Feeds server messages through Phone.handle and checks what ScreenManager then shows: player,
 * board, friend, clan and versus lists, result popups, invites, SMS prompts, clan icons and mail.
 * One Phone.start in the class setup serves every test, so screens and caches carry over between
 * tests. Outgoing traffic is checked through Phone.sent and through the platform messages the
 * listener records.
 */
package game.net;

import static org.junit.Assert.*;

import game.net.coreLG.ScreenManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class SocialTest {
	/**
	 * Gets the text of every platform message raised after setup. The SMS test expects its three
	 * "sms:" requests to appear here.
	 */
	static final Vector<String> phoneRequests = new Vector<String>();

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		org.microemu.app.ui.Message.addListener((level, title, text, e) -> phoneRequests.add(text));
	}

	/**
	 * Fields of one player entry. The 300 and the bytes 4 and 20 are what the lists print as
	 * "Lv4+20% 300 xu".
	 */
	static Object[] player(int id, String name) {
		return new Object[] { id, name, 300, (byte) 0, (short) 0, (byte) 1, (byte) 4, (byte) 20, (short) -1,
				(short) -1, (short) -1, (short) -1, (short) -1 };
	}

	static void fire() {
		ScreenManager.popup.keyPressed(Canvas.FIRE, 0);
	}

	@Test
	public void playerListsShowNamesLevelsAndMoney() throws Exception {
		Phone.handle(29, player(3, "Ann"), player(4, "Bo"));
		assertEquals("Players", ScreenManager.currentScreen.title);
		assertEquals("[Ann Lv4+20% 300 xu, Bo Lv4+20% 300 xu]", ScreenManager.currentScreen.lines.toString());
		// The leading byte 2 becomes the title "Board 2". This entry's line has no money and ends
		// at "Lv6+1%".
		Phone.handle(30, (byte) 2, 5, "Cy", (byte) 0, (short) 0, (byte) 6, (byte) 1, new byte[10]);
		assertEquals("Board 2: [Cy Lv6+1%]", ScreenManager.currentScreen.title + ": " + ScreenManager.currentScreen.lines);
		Phone.handle(36, 6, "Di", 7, "Ed");
		assertEquals("[Di, Ed]", ScreenManager.currentScreen.lines.toString());
		Phone.handle(118, (byte) 0, "clan", 8, "Fay", 300, (byte) 0, (byte) 1, (byte) 4, (byte) 20, new byte[10]);
		assertEquals("Clan members: [Fay Lv4+20% 300 xu]", ScreenManager.currentScreen.title + ": " + ScreenManager.currentScreen.lines);
		// With true, message 78 lists a versus opponent. With false, as in the invite test, it
		// raises an invitation popup instead.
		Phone.handle(78, true, (byte) 1, "Gus", 9, (byte) 0, 50, (byte) 2, (byte) 0, new byte[10]);
		assertEquals("Versus: [Gus Lv2+0% 50 xu]", ScreenManager.currentScreen.title + ": " + ScreenManager.currentScreen.lines);
	}

	@Test
	public void resultCallbacksShowTheirText() throws Exception {
		// Each row is a command followed by its fields, and copyOfRange strips the command. Code
		// 33 with 1 gives "Not enough money", while 9 falls back to "Result 9". For 34, the fields
		// 40 and 90 become "Xp: 40*-90 xu", and -1 reports a failed registration.
		Object[][] cases = { { 16, 5, true }, { 32, (byte) 3 }, { 33, (byte) 1 }, { 33, (byte) 9 }, { 86, "Tip", "aim high", (byte) 0 },
				{ 34, 1, "Zed", 40, (byte) 2, (byte) 5, 90 }, { 34, -1 }, { 46, "Card ok" } };
		String[] shown = { "Player 5 accepted your request", "The player refused the invitation", "Not enough money",
				"Result 9", "Tip: aim high", "Welcome: Zed. Xp: 40*-90 xu. Level:2+5%", "Registration failed", "Card ok" };
		for (int i = 0; i < cases.length; i++) {
			Phone.handle((Integer) cases[i][0], java.util.Arrays.copyOfRange(cases[i], 1, cases[i].length));
			assertEquals(shown[i], ScreenManager.popup.text);
		}
	}

	@Test
	public void anAcceptedInviteAsksToJoinTheBoard() throws Exception {
		Phone.handle(78, false, "Ann invites you", (byte) 2, (byte) 5, "pw");
		assertEquals("Ann invites you", ScreenManager.popup.text);
		fire();
		// Accepting sends command 8 with the invite's two bytes and password as received. The
		// popup keeps loading afterwards.
		assertArrayEquals(Phone.data((byte) 2, (byte) 5, "pw"), Phone.sent(8));
		assertTrue(ScreenManager.popup.loading);
		Phone.handle(78, false, "Bo invites you", (byte) 1, (byte) 1, "");
		ScreenManager.popup.keyPressed(0, ScreenManager.KEY_RIGHT_SOFT);
		assertFalse(ScreenManager.popup.visible);
	}

	@Test
	public void smsPromptsHandTheMessageToThePhone() throws Exception {
		Phone.handle(63, "Buy 100 luong?", "NAP 7", "8085");
		fire();
		Phone.handle(48, "MW 7", "8185");
		assertEquals("Send \"MW 7\" to 8185?", ScreenManager.popup.text);
		fire();
		// The last field holds body and number together. The prompt splits it into "GUN XU 7" and
		// the final word 8285.
		Phone.handle(121, true, "10000 VND", "GUN XU 7 8285");
		assertEquals("10000 VND (xu): send \"GUN XU 7\" to 8285?", ScreenManager.popup.text);
		fire();
		assertFalse(ScreenManager.popup.visible);
		// Requests reach the listener later, so the test waits for all three. Only their presence
		// is checked, not their order.
		Phone.until(() -> phoneRequests.size() == 3);
		for (String sms : new String[] { "sms:8085?body=NAP 7", "sms:8185?body=MW 7", "sms:8285?body=GUN XU 7" })
			assertTrue(phoneRequests.toString().contains(sms));
	}

	@Test
	public void clansShowTheirListDetailsAndIcons() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("stubs/blank.png"));
		Object[] clan = { (short) 40, "Wolves", (byte) 12, (byte) 30, "Ann", 5000, (byte) 3, (byte) 50, "Howl" };
		Phone.handle(115, (short) 40, (short) png.length, png);
		Phone.handle(116, (byte) 0, clan);
		Phone.handle(116, (byte) 0, clan);
		assertSame(ScreenManager.clanListScreen, ScreenManager.currentScreen);
		// The second show must not make the list screen its own parent.
		assertNotSame(ScreenManager.clanListScreen, ScreenManager.clanListScreen.parent);
		assertEquals("[Wolves 12/30 Ann Lv3]", ScreenManager.clanListScreen.lines.toString());
		assertNotNull(((Clan) ScreenManager.clanListScreen.clans.elementAt(0)).icon);
		Phone.handle(117, clan, "Meet at 9", (byte) 1, "Ann", 77);
		ScreenManager.showMenu();
		ScreenManager.menuScreen.selected = ScreenManager.menuScreen.lines.indexOf("Clan info");
		ScreenManager.menuScreen.keyPressed(Canvas.FIRE, 0);
		assertSame(ScreenManager.clanInfoScreen, ScreenManager.currentScreen);
		assertEquals("Ann 77", ScreenManager.clanInfoScreen.lines.lastElement());
		Phone.handle(116, (byte) 0, clan);
		Phone.handle(117, clan, "Meet at 9", (byte) 1, "Ann", 77);
		for (int i = 0; i < 2; i++)
			ScreenManager.currentScreen.keyPressed(0, ScreenManager.KEY_RIGHT_SOFT);
		assertSame(ScreenManager.menuScreen, ScreenManager.currentScreen);
		// Twenty-one more icons, ids 40 to 60, overflow the cache. It stays at 20 entries, with id
		// 60 first and 58 last, while clan 40 keeps its icon on the info and list screens.
		for (int id = 0; id < 21; id++)
			Phone.handle(115, (short) (40 + id), (short) png.length, png);
		assertNotNull(ScreenManager.clanInfoScreen.clan.icon);
		assertNotNull(((Clan) ScreenManager.clanListScreen.clans.elementAt(0)).icon);
		Vector icons = ScreenManager.iconCache.icons;
		assertEquals(20, icons.size());
		assertEquals(60, ((Clan) icons.elementAt(0)).id);
		assertEquals(58, ((Clan) icons.lastElement()).id);
	}

	@Test
	public void mailListsAndDetailsAreShown() throws Exception {
		Phone.handle(122, (byte) 0, "m1", "Hello", "Long text");
		assertEquals("[m1: Hello]", ScreenManager.currentScreen.lines.toString());
		ScreenManager.currentScreen.keyPressed(Canvas.FIRE, 0);
		assertEquals("Long text", ScreenManager.popup.text);
		// A type 2 mail message pops subject and body joined by a space, instead of listing.
		Phone.handle(122, (byte) 2, "Subject", "Body");
		assertEquals("Subject Body", ScreenManager.popup.text);
	}
}
