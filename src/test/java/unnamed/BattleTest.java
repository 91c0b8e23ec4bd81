/*
 * Puts the player at a board, then drives board changes, a battle and its end by feeding server
 * messages through Phone.handle. Each test starts from enterBoard's fresh phone and checks
 * MainCanvas screens, Battle fighters and GameScreen state. Waits inside a battle end only when
 * the played action finishes, so those tests carry timeouts.
 */
package unnamed;

import static org.junit.Assert.*;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class BattleTest {
    /**
     * Fields of one seat. The bytes 2 and 1 print as "Lv2 Character 1", and the last field is the
     * ready flag.
     */
    static Object[] seat(int id, String name, boolean ready) {
        return new Object[] { id, (short) 0, name, 90, (byte) 2, (byte) 1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, ready };
    }

    // I (5) own the board with 300 xu; Kim (9) sits at 1, seat 2 is empty
    @Before
    public void enterBoard() throws Exception {
        Phone.start();
        Phone.login();
        Phone.handle(7, (byte) 2);
        Phone.handle(76, (byte) 2, (byte) 6, "Arena", (byte) 0);
        Phone.handle(8, 5, 300, (byte) 0, (byte) 0, seat(5, "Mira", false), seat(9, "Kim", false), -1);
    }

    // Mira at 60,80, Kim at 260,90; no third fighter
    void startBattle() throws Exception {
        Phone.handle(20, (byte) 0, (byte) 3, (short) 70, (short) 60, (short) 80, (short) 0, (short) 260, (short) 90, (short) 0, (short) -1,
                (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
    }

    Fighter fighter(int i) {
        return Battle.players[i];
    }

    @Test
    public void theBoardShowsSeatsOwnerMoneyBetAndMap() throws Exception {
        BoardScreen b = MainCanvas.boardScreen;
        assertSame(b, MainCanvas.currentScreen);
        b.refresh();
        // Mira is sent as not ready, yet shows "ready (owner)" because id 5 owns the board.
        assertEquals("[Mira Lv2 Character 1 ready (owner), Kim Lv2 Character 1, -]", b.lines.subList(0, 3).toString());
        Phone.handle(12, (byte) 3, 11, (short) 4, "Lan", (byte) 6, (byte) 0, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
        // The new player's short 4 appears in the message sent with command 115.
        assertArrayEquals(new byte[] { 0, 4 }, Phone.sent(115));
        Phone.handle(16, 9, true);
        Phone.handle(19, (short) 0, 40);
        // Moving ownership from 5 to 9 leaves seat 0 empty and marks Kim as owner. Kim was already
        // made ready by the 16 message.
        Phone.handle(14, 5, 9);
        assertEquals("[-, Kim Lv2 Character 1 ready (owner), -, Lan Lv6 Character 0]", b.lines.subList(0, 4).toString());
        Phone.handle(75, (byte) 0);
        assertEquals(0, GameScreen.mapLoader.mapId);
        assertFalse(MainCanvas.popup.active);
        Phone.handle(-6, (byte) 1);
        b.refresh();
        assertEquals("Money 300, bet 40, map 1", b.info);
        // A second seat message with owner 9 and 120 xu resets the shown money and bet.
        Phone.handle(8, 9, 120, (byte) 0, (byte) 0, seat(9, "Kim", false));
        b.refresh();
        assertEquals("Money 120, bet 0, map 1", b.info);
        Phone.handle(32, (byte) 2);
        assertEquals("Board action 2", MainCanvas.popup.text);
        Phone.handle(33, (byte) 1);
        assertEquals("Board result 1", MainCanvas.popup.text);
    }

    @Test
    public void itemCountsAreKeptSentAndCountedDownAndKicksEmptySeats() throws Exception {
        Phone.handle(-10, (byte) 2, (byte) -1, (byte) -1, (byte) -1, (byte) 3, (byte) 1, (byte) -1, (byte) -1);
        Phone.handle(112, (byte) 4, (byte) 4, (byte) 4, (byte) 4);
        Phone.handle(94);
        // Command 94 sends back the eight item bytes received in the -10 message.
        assertArrayEquals(new byte[] { 2, -1, -1, -1, 3, 1, -1, -1 }, Phone.sent(94));
        startBattle();
        assertEquals(3, Shop.getSlot(12).count);
        assertEquals(3, Shop.getSlot(13).count);
        assertEquals(4, Shop.getSlot(14).count);
        // Kicking id 9 empties seat 1. Kicking my own id 5 leaves the board for the board list.
        Phone.handle(11, (short) 0, 9);
        assertEquals("-", MainCanvas.boardScreen.lines.elementAt(1));
        Phone.handle(11, (short) 0, 5);
        assertSame(MainCanvas.boardListScreen, MainCanvas.currentScreen);
    }

    @Test(timeout = 20000)
    public void aBattleStartsAtTheServersPositionsAndEachWaitEndsWhenItsActionHasPlayed() throws Exception {
        startBattle();
        assertSame(MainCanvas.gameScreen, MainCanvas.currentScreen);
        assertEquals(260, fighter(1).x);
        assertNull(fighter(2));
        // The popup stays on "Loading..." until message 24 names whose turn it is.
        assertEquals("Loading...", MainCanvas.popup.text);
        Phone.handle(24, (byte) 1);
        assertFalse(MainCanvas.popup.active);
        assertEquals(1, Battle.current);
        Phone.handle(21, (byte) 1, (short) 240, (short) 95);
        assertEquals(240, fighter(1).x);
        // Message 93 places fighter 0 at x 120 independently of message 21, which moved fighter 1.
        Phone.handle(93, (byte) 0, (short) 120, (short) 40);
        assertEquals(120, fighter(0).x);
        Phone.handle(22, (byte) 1, (byte) 0, (byte) 0, (byte) 2, (short) 120, (short) 40, (short) 3, (byte) 0, (byte) 1, (short) 2,
                (short) 150, (short) 30, (short) 230, (short) 90, (byte) 0);
        assertTrue(GameScreen.effects.isEmpty());
        Phone.handle(95, (byte) 1, (byte) 0);
        // After message 95 with 1 and 0, fighter 0 stands at 240, fighter 1's x.
        assertEquals(240, fighter(0).x);
        Phone.handle(100, (byte) 1);
        Phone.handle(124, (byte) 0, (byte) 1);
        assertEquals(1, fighter(0).direction);
        Phone.handle(96, (byte) 0, (byte) 1);
        // Capturing fighter 1 also hides it and sets fighter 0's action to 3.
        assertTrue(fighter(1).captured && fighter(1).hidden);
        assertEquals(3, fighter(0).action);
        // nothing plays for the hidden fighter: each wait ends at the next frame
        Phone.handle(21, (byte) 1, (short) 200, (short) 90);
        Phone.handle(100, (byte) 1);
        Phone.handle(96, (byte) 0, (byte) 1);
    }

    @Test
    public void turnMessagesChangeTheFighters() throws Exception {
        startBattle();
        Image shot = Image.createImage(MainCanvas.width, MainCanvas.height);
        int[] px = new int[1];
        // Paints until the pixel 8 above Mira's start, shifted by the camera, shows the expected
        // colour.
        Phone.until(() -> {
            MainCanvas.gameScreen.paint(shot.getGraphics());
            shot.getRGB(px, 0, 1, 60 - GameScreen.camera.x, 72 - GameScreen.camera.y, 1, 1);
            return (px[0] & 0xffffff) == 0x2050d0;
        });
        Phone.handle(25, (byte) -3, (byte) 2);
        assertEquals(-3, GameScreen.windX);
        assertEquals(2, GameScreen.windY);
        Phone.handle(51, (byte) 1, (short) 640, (byte) 0);
        assertEquals(640, fighter(1).hp);
        // Index 2 has no fighter, and the message must not fail.
        Phone.handle(51, (byte) 2, (short) 1, (byte) 0);
        Phone.handle(53, (byte) 1, (short) 7, (short) 8);
        assertEquals(7, fighter(1).x);
        Phone.handle(113, (byte) 1, (byte) 25);
        // Sending 25 twice leaves angry at 25, so the value is set rather than added.
        Phone.handle(113, (byte) 1, (byte) 25);
        assertEquals(25, fighter(1).angry);
        Phone.handle(109, (byte) 0, (byte) 3, 50, 60);
        assertEquals(1, GameScreen.bombs.size());
        Phone.handle(109, (byte) 1, (byte) 3);
        assertTrue(GameScreen.bombs.isEmpty());
        assertEquals(1, GameScreen.effects.size());
        // Here the value comes first and the index second: 9 goes to fighter 1's air, and later 77
        // to fighter 0's hp.
        Phone.handle(106, (byte) 9, (byte) 1);
        assertEquals(9, fighter(1).air);
        Phone.handle(107, (byte) 77, (byte) 0);
        assertEquals(77, fighter(0).hp);
        Phone.handle(108, (byte) 40);
        assertEquals(40, GameScreen.rage);
        Phone.handle(59, (byte) 1);
        assertEquals(1, GameScreen.highlighted);
        Phone.handle(97, (short) 12, (byte) 0, (byte) 50);
        assertEquals(12, fighter(0).exp);
    }

    @Test(timeout = 20000)
    public void playersAndBossesJoinARunningBattle() throws Exception {
        startBattle();
        Phone.handle(-8, 12, "Ody", (byte) 3, (byte) 0, (byte) 1, (short) 700, (short) 10, (short) 20, (short) -1, (short) -1, (short) -1,
                (short) -1, (short) -1);
        // Ody's join sends 115 with two zero bytes.
        assertArrayEquals(new byte[] { 0, 0 }, Phone.sent(115));
        assertEquals("Ody", fighter(2).name);
        assertEquals(1, fighter(2).team);
        // Ody never walked: captured, it fades and the wait ends
        Phone.handle(96, (byte) 0, (byte) 2);
        // The message gives 900 before 450. The assertions show the first as maxHp and the second
        // as hp.
        Phone.handle(-9, 13, "Pia", (byte) 1, (byte) 0, (byte) 0, (short) 900, (short) 450, (short) 30, (short) 40, (short) -1, (short) -1,
                (short) -1, (short) -1, (short) -1);
        assertEquals(450, fighter(3).hp);
        assertEquals(900, fighter(3).maxHp);
        Phone.handle(76, (byte) 2, (byte) 6, "Boss", (byte) 7);
        // The boss's last byte 2 is the key findBoss looks up, and a later 51 message for 2
        // changes its hp.
        Phone.handle(89, (byte) 1, 60, "Troll", 3000, (byte) 24, (short) 200, (short) 70, (byte) 2);
        Fighter boss = Battle.findBoss((byte) 2);
        assertEquals(70, boss.y);
        Phone.handle(51, (byte) 2, (short) 2500, (byte) 0);
        assertEquals(2500, boss.hp);
    }

    @Test(timeout = 20000)
    public void theEndShowsResultBonusAndGifts() throws Exception {
        startBattle();
        Phone.handle(119, (byte) 0, (byte) 1, (byte) 3, (byte) 15);
        assertEquals("Kim : +15xp", ((GiftMessage) MainCanvas.gameScreen.giftMessages.lastElement()).text);
        // Setting player 5's money to 1020 updates myPlayer, the logged-in id.
        Phone.handle(52, 5, 20, 1020);
        assertEquals(1020, TerrainMidlet.myPlayer.money);
        Phone.handle(50, (byte) 1, (byte) 2, 150);
        assertEquals("You lose. Team 1 wins (2). Bonus: 150 xu", MainCanvas.popup.text);
        assertSame(MainCanvas.boardScreen, MainCanvas.currentScreen);
        Phone.until(() -> MainCanvas.boardScreen.title.equals("Board, room 2 (game over)"));
        // Move messages still apply to fighters after the battle has ended.
        Phone.handle(21, (byte) 1, (short) 250, (short) 90);
        assertEquals(250, fighter(1).x);
    }

    @Test(timeout = 20000)
    public void aTrainingChosenOnTheMenuRunsThenShowsMyAbilities() throws Exception {
        MainCanvas.mainMenu.show();
        MainCanvas.mainMenu.selected = MainCanvas.mainMenu.lines.indexOf("Training");
        MainCanvas.mainMenu.keyPressed(Canvas.FIRE, 0);
        // Training sends its own layout of message 20. Fighter 1 has no name field and gets
        // "Fighter 1".
        Phone.handle(20, (short) 4, (short) 3, (short) 2, (short) 1, (short) 0, (byte) 1, (byte) 2, (short) 0, (short) 90, (short) 60,
                (short) 0, (short) 150, (short) 60, (short) 0, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
        assertSame(MainCanvas.gameScreen, MainCanvas.currentScreen);
        assertEquals("Fighter 1", fighter(1).name);
        assertEquals(1, fighter(0).team);
        Phone.handle(83);
        assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);
        Phone.handle(99, (byte) 3, (byte) 0, (short) 2, (short) 4, (short) 3, (short) 2, (short) 1, (short) 0);
        assertSame(MainCanvas.abilityScreen, MainCanvas.currentScreen);
        assertEquals("Atk 3 -> 25", MainCanvas.abilityScreen.lines.elementAt(1));
    }
}
