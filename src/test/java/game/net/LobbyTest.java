/*
 * Checks login and the lobby: what the client sends after logging in, how player messages change
 * TerrainMidlet.myPlayer, how the room and board lists are shown, and that chat and notices reach
 * the popup. The emulator is booted once for the class, and tests that read the player log in
 * themselves.
 */
package game.net;

import static org.junit.Assert.*;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class LobbyTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void loginStartsTheDownloadAndShowsThePlayerOnTheMenu() throws Exception {
		Phone.login();
		// Login asks for pack 2 with version -1 and sends 42 with four zero bytes.
		assertArrayEquals(new byte[] { 2, -1 }, Phone.sent(90));
		assertArrayEquals(new byte[4], Phone.sent(42));
		Phone.handle(87, "Tester");
		assertSame(ScreenManager.menuScreen, ScreenManager.currentScreen);
		ScreenManager.menuScreen.refresh();
		// The 7, 5000 and 20 come from login's fields, and the name comes from 87.
		assertEquals("#7 Tester Lv0 5000 xu 20 luong", ScreenManager.menuScreen.info);
		assertEquals(9000, GunScreen.priceXu[9]);
	}

	@Test
	public void playerMessagesChangeWhatThePlayerHolds() throws Exception {
		Phone.login();
		Player me = TerrainMidlet.myPlayer;
		Phone.handle(105, 300, 4);
		Phone.handle(97, (short) 5, (byte) 1, (byte) 3, (byte) 40, (short) 12);
		assertEquals(3, me.level);
		assertEquals(12, me.points);
		// Stats are recomputed from the two items that login put on gun 0 before 99 supplies
		// abilities 1 to 5.
		me.updateEquips();
		Phone.handle(99, (byte) 2, (byte) 50, (short) 9, (short) 1, (short) 2, (short) 3, (short) 4, (short) 5);
		// Def is ability 3 plus the Iron hat's 10; HP is ability 1 plus the Steel vest's 100
		// raised by its 50% to 150.
		assertEquals(3 + 10, me.stats[2]);
		assertEquals(1 + 150, me.stats[0]);
		// -2 with 1 marks gun 0 as VIP and resolves its five ids: -1 leaves slot 0 empty and 2
		// finds the Steel vest. -2 with 0 clears the mark.
		Phone.handle(-2, (byte) 1, (short) -1, (short) 2, (short) -1, (short) -1, (short) -1);
		assertTrue(TerrainMidlet.vipGuns[0]);
		assertNull(me.equipment.vipSlots[0]);
		assertEquals("Steel vest", me.equipment.vipSlots[1].name);
		Phone.handle(-2, (byte) 0);
		assertFalse(TerrainMidlet.vipGuns[0]);
		// -7 gives the server key of each slot in order, so slot 1 gets 12.
		Phone.handle(-7, 11, 12, 13, 14, 15);
		assertEquals(12, me.equipment.slots[1].dbKey);
		ScreenManager.menuScreen.refresh();
		// 105 set 300 xu and 4 luong; the double space is an empty name.
		assertEquals("#7  Lv2 300 xu 4 luong", ScreenManager.menuScreen.info);
	}

	@Test
	public void roomAndBoardListsShowWhatTheServerSent() throws Exception {
		// Each room takes four bytes, and the third byte is not shown.
		Phone.handle(6, (byte) 1, (byte) 2, (byte) 0, (byte) 1, (byte) 3, (byte) 0, (byte) 0, (byte) 2);
		assertSame(ScreenManager.roomScreen, ScreenManager.currentScreen);
		assertEquals("[Room 1 type 2 status 1, Room 3 type 0 status 2]", ScreenManager.roomScreen.lines.toString());
		Phone.handle(7, (byte) 0, (byte) 1, (byte) 0, (byte) 2, false, 500, false, "Fun", (byte) 4,
				(byte) 2, (byte) 0, (byte) 1, true, 900, false, "Private", (byte) 2);
		// The 76 for board 2 shows "Pros" in place of the name from the list, and it opens the
		// board list.
		Phone.handle(76, (byte) 1, (byte) 2, "Pros", (byte) 0);
		assertSame(ScreenManager.boardListScreen, ScreenManager.currentScreen);
		ScreenManager.boardListScreen.refresh();
		assertEquals("[1. Fun 2/4 500, 2. Pros 1/2 900 *]", ScreenManager.boardListScreen.lines.toString());
		ScreenManager.boardListScreen.keyPressed(0, ScreenManager.KEY_RIGHT_SOFT);
		assertSame(ScreenManager.menuScreen, ScreenManager.currentScreen);
	}

	@Test
	public void chatAndNoticesAreShownWithTheirSender() throws Exception {
		Object[][] cases = { { 4, "Server text" }, { 5, 9, "Alice", "hi" }, { 9, 2, "board chat" }, { 10, "notice" },
				{ 45, "world" }, { 123, "Bob", "go" } };
		String[] shown = { "Server text", "Alice: hi", "board chat", "notice", "world", "Bob (team): go" };
		for (int i = 0; i < cases.length; i++) {
			Object[] c = cases[i];
			// The Object[] slice becomes the varargs array itself, so its fields are written flat,
			// not nested.
			Phone.handle((Integer) c[0], java.util.Arrays.copyOfRange(c, 1, c.length));
			assertEquals(shown[i], ScreenManager.popup.text);
			assertTrue(ScreenManager.popup.visible);
		}
	}
}
