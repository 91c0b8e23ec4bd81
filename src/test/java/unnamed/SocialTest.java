/*
 * Sends friend, board, clan, chat, invite, SMS and app-link messages to the MIDlet and checks the
 * resulting screen title and lines, popup text, and frames the client sends back. The connection
 * is opened once for the class, and a listener on MicroEmulator's message display records each
 * text it reports in phoneRequests. The SMS test checks the client's sms: requests through that
 * list.
 */
package unnamed;

import static org.junit.Assert.*;

import coreLG.MainCanvas;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class SocialTest {
    /**
     * The listener may add to this Vector from another thread, while the test polls its size with
     * Phone.until.
     */
    static final Vector<String> phoneRequests = new Vector<String>();

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> phoneRequests.add(text));
    }

    static String shown() {
        // Joins the current screen's title and lines into one string, so each check is a single
        // equality.
        return MainCanvas.currentScreen.title + ": " + MainCanvas.currentScreen.lines;
    }

    static void fire() {
        // The screens take FIRE in the first argument and soft keys in the second, as every
        // keyPressed call here does.
        MainCanvas.popup.keyPressed(Canvas.FIRE, 0);
    }

    @Test
    public void playerListsShowNamesLevelsAndMoneyWhereGiven() throws Exception {
        Phone.handle(29, 3, "Ana", 450, (byte) 0, (short) 0, (byte) 1, (byte) 6, (byte) 30, new byte[10]);
        assertEquals("Friends: [Ana Lv6+30% 450 xu]", shown());
        // Board lists carry no money field, so the line stops after the level.
        Phone.handle(30, (byte) 4, 6, "Ben", (byte) 0, (short) 0, (byte) 2, (byte) 5, new byte[10]);
        assertEquals("Board 4: [Ben Lv2+5%]", shown());
        Phone.handle(36, 7, "Cid", 8, "Dee");
        assertEquals("Users: [Cid, Dee]", shown());
        Phone.handle(118, (byte) 0, "clan", 9, "Eve", 75, (byte) 0, (byte) 1, (byte) 8, (byte) 1, new byte[10]);
        assertEquals("Clan members: [Eve Lv8+1% 75 xu]", shown());
        Phone.handle(78, true, (byte) 1, "Fox", 10, (byte) 0, 60, (byte) 3, (byte) 9, new byte[10]);
        assertEquals("Clan invite: [Fox Lv3+9% 60 xu]", shown());
    }

    @Test
    public void textCallbacksShowWhatTheirNamesSay() throws Exception {
        // Each case is a command followed by its fields, matched by index to the expected popup in
        // texts. Command 34 with id -1 reports "Player not found".
        Object[][] cases = { { 71, 44, (byte) 2 }, { 86, "gg", "good game", (byte) 1 }, { 46, "rude1" }, { 48, "Gus", "hello" },
                { 34, 12, "Hal", 300, (byte) 4, (byte) 60, 25 }, { 34, -1 } };
        String[] texts = { "Player 44 is number 2", "gg -> good game (1)", "Forbidden user: rude1", "Gus: hello",
                "Player: Hal. Reward: 300 xu-25 xp. Level:4+60%", "Player not found" };
        for (int i = 0; i < cases.length; i++) {
            // Strips the command from the case and passes the remaining fields as the payload.
            Phone.handle((Integer) cases[i][0], java.util.Arrays.copyOfRange(cases[i], 1, cases[i].length));
            assertEquals(texts[i], MainCanvas.popup.text);
        }
    }

    @Test
    public void anAcceptedInviteAsksToJoinTheBoard() throws Exception {
        Phone.handle(78, false, "Ivy calls you", (byte) 3, (byte) 8, "key");
        assertEquals("Ivy calls you", MainCanvas.popup.text);
        fire();
        // Accepting the invite sends command 8 with the invite's own three fields, unchanged.
        assertArrayEquals(Phone.data((byte) 3, (byte) 8, "key"), Phone.sent(8));
        assertTrue(MainCanvas.popup.loading);
        Phone.handle(78, false, "Jo calls you", (byte) 1, (byte) 2, "");
        // The right soft key turns the second invite down and closes the popup.
        MainCanvas.popup.keyPressed(0, MainCanvas.KEY_RIGHT_SOFT);
        assertFalse(MainCanvas.popup.active);
    }

    @Test
    public void smsConfirmsHandTheMessageToThePhone() throws Exception {
        Phone.handle(63, "Get 50 gold?", "TOP 5", "9029");
        assertEquals("Get 50 gold?", MainCanvas.popup.text);
        fire();
        // The last text splits at its final space into the body "VIP 5" and the number 9129.
        Phone.handle(121, true, "5000 VND", "VIP 5 9129");
        assertEquals("5000 VND: send \"VIP 5\" to 9129?", MainCanvas.popup.text);
        MainCanvas.popup.keyPressed(0, MainCanvas.KEY_RIGHT_SOFT);
        MainCanvas.mainMenu.show();
        // The last main menu entry reopens the SMS confirmation that was dismissed, so FIRE can
        // send it.
        MainCanvas.mainMenu.selected = MainCanvas.mainMenu.lines.size() - 1;
        MainCanvas.mainMenu.keyPressed(Canvas.FIRE, 0);
        fire();
        assertFalse(MainCanvas.popup.active);
        // Polling waits until both requests have been recorded, rather than assuming when that
        // happens.
        Phone.until(() -> phoneRequests.size() == 2);
        assertTrue(phoneRequests.toString().contains("sms:9029?body=TOP 5"));
        assertTrue(phoneRequests.toString().contains("sms:9129?body=VIP 5"));
    }

    @Test
    public void clansShowTheirListDetailsAndIcons() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("stubs/blank.png"));
        Object[] clan = { (short) 70, "Owls", (byte) 9, (byte) 25, "Kai", 800, (byte) 2, (byte) 40, "Hoot" };
        // The icon for clan 70 arrives before the list, and the listed clan still picks it up.
        Phone.handle(115, (short) 70, (short) png.length, png);
        Phone.handle(116, (byte) 1, clan);
        MainCanvas.mainMenu.show();
        MainCanvas.mainMenu.selected = MainCanvas.mainMenu.lines.indexOf("Clans");
        MainCanvas.mainMenu.keyPressed(Canvas.FIRE, 0);
        assertEquals("Clans, page 1: [Owls 9/25 Kai Lv2]", shown());
        assertNotNull(((Clan) MainCanvas.clanListScreen.clans.elementAt(0)).icon);
        Phone.handle(117, clan, "Fly at dawn", (byte) 1, "Kai", 99);
        // The info message is sent twice, so the assertions check that a repeat leaves the list
        // screen as the parent.
        Phone.handle(117, clan, "Fly at dawn", (byte) 1, "Kai", 99);
        assertSame(MainCanvas.clanInfoScreen, MainCanvas.currentScreen);
        assertSame(MainCanvas.clanListScreen, MainCanvas.clanInfoScreen.parent);
        assertEquals("Kai 99", MainCanvas.clanInfoScreen.lines.lastElement());
        Phone.handle(116, (byte) 1, clan);
        // Two back presses lead from the clan screens to the main menu.
        for (int i = 0; i < 2; i++) MainCanvas.currentScreen.keyPressed(0, MainCanvas.KEY_RIGHT_SOFT);
        assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);
        // Icons for ids 71 to 91 follow id 70, making 22 in all. The cache keeps 20, with the
        // newest, 91, first.
        for (int id = 0; id < 21; id++) Phone.handle(115, (short) (71 + id), (short) png.length, png);
        Vector icons = MainCanvas.iconCache.icons;
        assertEquals(20, icons.size());
        assertEquals(91, ((Clan) icons.elementAt(0)).id);
        assertEquals(87, ((Clan) icons.lastElement()).id);
    }

    @Test
    public void appListsAndLinksAreShown() throws Exception {
        // Type 0 is a list of id, name and URL triples. Firing an entry shows its URL, and type 2
        // shows a single name and link.
        Phone.handle(122, (byte) 0, "a1", "Maps", "http://maps.example", "a2", "Chat", "http://chat.example");
        assertEquals("Apps: [a1: Maps, a2: Chat]", shown());
        MainCanvas.currentScreen.selected = 1;
        MainCanvas.currentScreen.keyPressed(Canvas.FIRE, 0);
        assertEquals("http://chat.example", MainCanvas.popup.text);
        Phone.handle(122, (byte) 2, "Maps", "http://maps.example");
        assertEquals("Maps: http://maps.example", MainCanvas.popup.text);
    }
}
