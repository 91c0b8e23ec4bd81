/*
 * Checks login, player updates, room and board lists, and chat popups by feeding server messages
 * through Phone.handle. One Phone.start serves the whole class, so screens and player state carry
 * between tests.
 */
package unnamed;

import static org.junit.Assert.*;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import org.junit.BeforeClass;
import org.junit.Test;

public class LobbyTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void loginStartsTheDownloadAndTheMenuShowsThePlayer() throws Exception {
        Phone.login();
        // Login asks for pack 2 and sends command 42 with four zero bytes.
        assertArrayEquals(new byte[] { 2, -1 }, Phone.sent(90));
        assertArrayEquals(new byte[4], Phone.sent(42));
        Phone.handle(87, "Mira");
        assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);
        MainCanvas.mainMenu.refresh();
        assertEquals("#5 Mira Lv0 800 xu 30 gold", MainCanvas.mainMenu.info);
        assertEquals(45, CharacterScreen.priceLuong[9]);
        // The expected price for slot 35 is 35 * 50 = 1750.
        assertEquals(35 * 50, Shop.getSlot(35).xu);
    }

    @Test
    public void playerMessagesChangeWhatThePlayerHolds() throws Exception {
        Phone.login();
        Player me = TerrainMidlet.myPlayer;
        Phone.handle(105, 1200, 7);
        Phone.handle(97, (short) 9, (byte) 1, (byte) 4, (byte) 10, (short) 6);
        assertEquals(6, me.points);
        Phone.handle(99, (byte) 5, (byte) 20, (short) 3, (short) 10, (short) 0, (short) 1, (short) 0, (short) 0);
        // These sums are the shown stats after message 99.
        assertEquals(10 + 60, me.stats[0]);
        assertEquals(22, me.stats[1]);
        assertEquals(1 + 4, me.stats[2]);
        Phone.handle(-2, (byte) 1, (short) 1, (short) -1, (short) -1, (short) -1, (short) -1);
        assertTrue(TerrainMidlet.vipEnabled[0]);
        assertEquals("Cap", me.equipment.vipSlots[0].name);
        Phone.handle(-7, 31, 32, 33, 34, 35);
        // Of the five ints, 32, the second, lands in slot 1.
        assertEquals(32, me.equipment.slots[1].dbKey);
        MainCanvas.mainMenu.refresh();
        // The expected info leaves the name empty between "#5" and "Lv5".
        assertEquals("#5  Lv5 1200 xu 7 gold", MainCanvas.mainMenu.info);
    }

    @Test
    public void roomAndBoardListsShowWhatTheServerSent() throws Exception {
        Phone.handle(88, (byte) 2, "a", "North", "b", "South");
        // Room 1 takes "South", the second name from message 88. Room 4 has no name and is shown
        // as "Room 4".
        Phone.handle(6, (byte) 1, (byte) 3, (byte) 0, (byte) 2, (byte) 4, (byte) 1, (byte) 0, (byte) 0);
        assertSame(MainCanvas.roomListScreen, MainCanvas.currentScreen);
        assertEquals("[South level 3 status 2, Room 4 level 1 status 0]", MainCanvas.roomListScreen.lines.toString());
        Phone.handle(7, (byte) 4, (byte) 1, (byte) 3, (byte) 4, false, 250, false, "Duel", (byte) 1,
                (byte) 2, (byte) 1, (byte) 2, true, 80, false, "Club", (byte) 0);
        // Renames board 2 of room 4 from "Club" to "Club 2".
        Phone.handle(76, (byte) 4, (byte) 2, "Club 2", (byte) 0);
        assertSame(MainCanvas.boardListScreen, MainCanvas.currentScreen);
        MainCanvas.boardListScreen.refresh();
        assertEquals("Boards, room 4", MainCanvas.boardListScreen.title);
        assertEquals("[1. Duel 3/4 250 mode 1, 2. Club 2 1/2 80 * mode 0]", MainCanvas.boardListScreen.lines.toString());
        // The right soft key goes from the board list back to the main menu.
        MainCanvas.boardListScreen.keyPressed(0, MainCanvas.KEY_RIGHT_SOFT);
        assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);
    }

    @Test
    public void chatAndNoticesAreShown() throws Exception {
        // Each row is a command with its fields. Every message is expected to leave the popup
        // active with the matching text.
        Object[][] cases = { { 4, "Maintenance at 5" }, { 5, 8, "Lu", "hey" }, { 9, 3, "to the board" }, { 10, "alert" },
                { 45, "K7Q2" }, { 123, "Vo", "left flank" } };
        String[] shown = { "Maintenance at 5", "Lu: hey", "to the board", "alert", "Captcha: K7Q2", "Vo (team): left flank" };
        for (int i = 0; i < cases.length; i++) {
            Phone.handle((Integer) cases[i][0], java.util.Arrays.copyOfRange(cases[i], 1, cases[i].length));
            assertEquals(shown[i], MainCanvas.popup.text);
            assertTrue(MainCanvas.popup.active);
        }
    }
}
