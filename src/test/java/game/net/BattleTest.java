/*
 * Drives the client's board and battle handling by passing server messages through Phone.handle on
 * the test thread, then checking the screens, the armies in ArmyManager and the frames the client
 * writes back. Phone.start returns early once a socket exists, so one running MIDlet and its
 * static state serve every test. Before each test the player logs in and enters a board, so each
 * test starts on the board screen with me and Bob seated. Tests that wait for battle animations
 * carry a 20-second timeout.
 */
package game.net;

import static org.junit.Assert.*;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class BattleTest {
	/**
	 * Phone.data writes each field by its boxed type, so the id and 100 go as ints, the 4 and the
	 * five -1s as shorts, and the 2 and 1 as bytes; the name goes as UTF and ready as a boolean.
	 * The board lines read these two bytes as Lv2 and Gun 1.
	 */
	static Object[] seat(int id, String name, boolean ready) {
		return new Object[] { id, (short) 4, name, 100, (byte) 2, (byte) 1, (short) -1, (short) -1, (short) -1,
				(short) -1, (short) -1, ready };
	}

	// I (7) own the board; Bob (9) sits at 1, seat 2 is empty
	@Before
	public void enterBoard() throws Exception {
		// Only the first test in the JVM really boots the MIDlet; later calls return at once.
		Phone.start();
		Phone.login();
		Phone.handle(7, (byte) 0);
		// Room 3 is the room that the game-over board title names later.
		Phone.handle(76, (byte) 3, (byte) 1, "B", (byte) 0);
		// The seat list ends with a bare int -1 where a seat's id would start, and the board shows
		// that seat as the empty line "-".
		Phone.handle(8, 7, 2, (byte) 0, (byte) 0, seat(7, "Me", false), seat(9, "Bob", false), -1);
	}

	/**
	 * Several tests use this start: the asserts find army 1 at x 300, no army 2, and a wind force
	 * of -2, the same -2 sent here.
	 */
	void startBattle() throws Exception {
		Phone.handle(20, (byte) 1, (byte) 2, (short) 40, (short) 100, (short) 50, (short) 3, (short) 300, (short) 60,
				(short) -2, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
	}

	/**
	 * This is null for an index with no army, as with army 2 after startBattle.
	 */
	Army army(int i) {
		return ArmyManager.armies[i];
	}

	@Test
	public void theBoardShowsSeatsOwnerBetAndMap() throws Exception {
		BoardScreen b = ScreenManager.boardScreen;
		assertSame(b, ScreenManager.currentScreen);
		assertEquals("Me Lv2 Gun 1 ready (owner)", b.lines.elementAt(0));
		assertEquals("-", b.lines.elementAt(2));
		// Ann, id 11, fills seat 3 and shows Lv5 Gun 0 from her two bytes.
		Phone.handle(12, (byte) 3, 11, (short) 6, "Ann", (byte) 5, (byte) 0, (short) -1, (short) -1, (short) -1,
				(short) -1, (short) -1);
		// sent blocks until a 115 frame arrives and drops any earlier frames of other commands;
		// the 5-second socket timeout fails the test if none comes.
		assertArrayEquals(new byte[] { 0, 6 }, Phone.sent(115));
		assertEquals("Ann Lv5 Gun 0", b.lines.elementAt(3));
		// 19 sets the bet to 750, and 14 moves the owner mark from my id 7 to Bob's 9, which also
		// turns my seat into the empty line.
		Phone.handle(19, (short) 0, 750);
		Phone.handle(14, 7, 9);
		assertEquals("Bob Lv2 Gun 1 (owner)", b.lines.elementAt(1));
		assertEquals("-", b.lines.elementAt(0));
		// Map 2 matches the second int of the board message sent before the test; the later board
		// message with 0 there gives map 0.
		assertEquals("Bet 750, map 2", b.info);
		// 75 sets the map id on both the board and the game's map loader, and it leaves no popup
		// open.
		Phone.handle(75, (byte) 0);
		assertEquals(0, BoardScreen.mapId);
		assertEquals(0, GameScreen.mapLoader.mapId);
		assertFalse(ScreenManager.popup.visible);
		// info is rebuilt only by refresh, so -6's map 1 shows only after the call.
		Phone.handle(-6, (byte) 1);
		b.refresh();
		assertEquals("Bet 750, map 1", b.info);
		// A new board message from Bob replaces both the bet and the map, which now read 0.
		Phone.handle(8, 9, 0, (byte) 0, (byte) 0, seat(9, "Bob", false));
		b.refresh();
		assertEquals("Bet 0, map 0", b.info);
	}

	@Test
	public void itemSlotsAreKeptSentAndCountedDownAndKicksEmptySeats() throws Exception {
		// The eight bytes of -10 are kept as the item slots, and the empty 94 request makes the
		// client send them back unchanged.
		Phone.handle(-10, (byte) 0, (byte) 1, (byte) -1, (byte) -1, (byte) 12, (byte) -1, (byte) -1, (byte) 15);
		// 112 sets counts from shop item 12 on to 5. The battle start then takes one each of 12
		// and 15, which are in the slots, while 13, which is not, stays at 5.
		Phone.handle(112, (byte) 5, (byte) 5, (byte) 5, (byte) 5);
		Phone.handle(94);
		assertArrayEquals(new byte[] { 0, 1, -1, -1, 12, -1, -1, 15 }, Phone.sent(94));
		startBattle();
		assertEquals(4, ItemShop.getItem(12).count);
		assertEquals(5, ItemShop.getItem(13).count);
		assertEquals(4, ItemShop.getItem(15).count);
		// 11 with Bob's id empties his seat; with my own id it takes the client back to the board
		// list.
		Phone.handle(11, (short) 0, 9);
		assertEquals("-", ScreenManager.boardScreen.lines.elementAt(1));
		Phone.handle(11, (short) 0, 7);
		assertSame(ScreenManager.boardListScreen, ScreenManager.currentScreen);
	}

	@Test(timeout = 20000)
	public void aBattleStartsWithTheArmiesAndEachWaitEndsWhenItsActionHasPlayed() throws Exception {
		startBattle();
		assertSame(ScreenManager.gameScreen, ScreenManager.currentScreen);
		assertEquals(300, army(1).x);
		assertNull(army(2));
		// The frame is painted off screen, and world point (100, 45) becomes a pixel position by
		// subtracting the camera offset before the colour is read.
		Image shot = Image.createImage(ScreenManager.width, ScreenManager.height);
		ScreenManager.gameScreen.paint(shot.getGraphics());
		int[] px = new int[1];
		shot.getRGB(px, 0, 1, 100 - GameScreen.camera.x, 45 - GameScreen.camera.y, 1, 1);
		assertEquals(0x2050d0, px[0] & 0xffffff);
		// After 24 the popup is gone, and the wind force is the -2 from the start message.
		Phone.handle(24, (byte) 1);
		assertFalse(ScreenManager.popup.visible);
		assertEquals(-2, GameScreen.windForce);
		Phone.handle(21, (byte) 1, (short) 320, (short) 70);
		assertEquals(320, army(1).x);
		assertEquals(70, army(1).y);
		Phone.handle(93, (byte) 0, (short) 200, (short) 20);
		assertEquals(200, army(0).x);
		// The effects list is already empty when the 22 handler returns.
		Phone.handle(22, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (short) 200, (short) 20, (short) 5, (byte) 0, (byte) 1,
				(short) 3, (short) 210, (short) 10, (short) 250, (short) 30, (short) 300, (short) 60, (byte) 0);
		assertTrue(GameScreen.effects.isEmpty());
		// 95 puts army 1 at army 0's x of 200.
		Phone.handle(95, (byte) 0, (byte) 1);
		assertEquals(200, army(1).x);
		Phone.handle(100, (byte) 0);
		// 124 and 96 both leave the army they name in state 5; the test timeout bounds these
		// waits.
		Phone.handle(124, (byte) 0, (byte) 1);
		assertEquals(5, army(0).state);
		Phone.handle(96, (byte) 0, (byte) 1);
		assertEquals(5, army(1).state);
		assertEquals(3, army(0).action);
	}

	@Test
	public void turnMessagesChangeTheArmies() throws Exception {
		startBattle();
		// 25 sets the wind direction to -1.
		Phone.handle(25, (byte) -1, (byte) 4);
		assertEquals(-1, GameScreen.windDir);
		Phone.handle(51, (byte) 1, (short) 700, (byte) 0);
		assertEquals(700, army(1).hp);
		// Army 2 does not exist, and setting its hp must pass without an exception.
		Phone.handle(51, (byte) 2, (short) 1, (byte) 0);
		Phone.handle(53, (byte) 1, (short) 5, (short) 6);
		assertEquals(5, army(1).x);
		// 113 adds to the anger, so two 30s give 60.
		Phone.handle(113, (byte) 1, (byte) 30);
		Phone.handle(113, (byte) 1, (byte) 30);
		assertEquals(60, army(1).angry);
		// 109 and 107 leave two bombs; 109 with 1 and then 80 clear both and leave one effect.
		Phone.handle(109, (byte) 0, (byte) 4, 10, 20);
		Phone.handle(107, (byte) 1, (byte) 5);
		assertEquals(2, GameScreen.bombs.size());
		Phone.handle(109, (byte) 1, (byte) 4);
		Phone.handle(80, (byte) 5);
		assertTrue(GameScreen.bombs.isEmpty());
		assertEquals(1, GameScreen.effects.size());
		Phone.handle(106, (byte) 2, (byte) 1);
		assertEquals(2, army(1).action);
		// 59 removes army 1 from the table.
		Phone.handle(59, (byte) 1);
		assertNull(army(1));
		Phone.handle(97, (short) 30, (byte) 0, (byte) 20);
		assertEquals(30, army(0).exp);
	}

	@Test(timeout = 20000)
	public void playersAndBossesJoinARunningBattle() throws Exception {
		startBattle();
		// Cat joins as army 2 with hp 900, and the client answers 115 with two zero bytes.
		Phone.handle(-8, 12, "Cat", (byte) 3, (byte) 0, (byte) 1, (short) 900, (short) 8, (short) 9, (short) -1,
				(short) -1, (short) -1, (short) -1, (short) -1);
		assertArrayEquals(new byte[] { 0, 0 }, Phone.sent(115));
		assertEquals("Cat", army(2).name);
		assertEquals(900, army(2).hp);
		// For Dan the first short is asserted as maxHp 800 and the second as hp 400.
		Phone.handle(-9, 13, "Dan", (byte) 1, (byte) 0, (byte) 0, (short) 800, (short) 400, (short) 1, (short) 2,
				(short) -1, (short) -1, (short) -1, (short) -1, (short) -1);
		assertEquals(400, army(3).hp);
		assertEquals(800, army(3).maxHp);
		// Cat never walked: pushed, it stays where it fell and the wait ends
		Phone.handle(96, (byte) 0, (byte) 2);
		assertEquals(5, army(2).state);
		assertTrue(army(2).y > GameScreen.mapLoader.height);
		Phone.handle(76, (byte) 3, (byte) 1, "Boss", (byte) 7);
		// After the second 76 and the 89 message, boss index 4 stands at y 90, and 51 reaches the
		// boss through the same index byte it uses for armies.
		Phone.handle(89, (byte) 1, 50, "Ogre", 5000, (byte) 23, (short) 150, (short) 90, (byte) 4);
		Army boss = ArmyManager.getBoss((byte) 4);
		assertEquals(90, boss.y);
		Phone.handle(51, (byte) 4, (short) 4000, (byte) 0);
		assertEquals(4000, boss.hp);
	}

	@Test(timeout = 20000)
	public void theEndShowsResultBonusAndGifts() throws Exception {
		startBattle();
		// 119 adds a gift notice that names Bob with 50.
		Phone.handle(119, (byte) 0, (byte) 1, (byte) 0, (short) 50);
		assertEquals("Bob: +50*", ((GiftNotice) ScreenManager.gameScreen.gifts.lastElement()).text);
		Phone.handle(52, 7, 30, 1234);
		assertEquals(1234, TerrainMidlet.myPlayer.xu);
		// The popup joins the team 0 win, one level up and the 200 bonus sent by 50, and the
		// client returns to the board.
		Phone.handle(50, (byte) 0, (byte) 1, 200);
		assertEquals("You win! Team 0 wins. Level ups: 1. Bonus: 200", ScreenManager.popup.text);
		assertSame(ScreenManager.boardScreen, ScreenManager.currentScreen);
		// The game-over title appears only some time after the end, so the check polls up to 200
		// times, 25 ms apart.
		Phone.until(() -> ScreenManager.boardScreen.title.equals("Board, room 3 (game over)"));
		// Army positions still follow 21 after the game is over.
		Phone.handle(21, (byte) 1, (short) 310, (short) 70);
		assertEquals(310, army(1).x);
	}

	@Test(timeout = 20000)
	public void aTrainingRunsOnTheGameScreenThenShowsMyStats() throws Exception {
		ScreenManager.showMenu();
		ScreenManager.menuScreen.selected = ScreenManager.menuScreen.lines.indexOf("Training");
		// Firing on Training only marks it for the next battle, and refresh shows that mark.
		ScreenManager.menuScreen.keyPressed(javax.microedition.lcdui.Canvas.FIRE, 0);
		ScreenManager.menuScreen.refresh();
		assertTrue(ScreenManager.menuScreen.lines.contains("Training (next battle)"));
		// Here 20 comes with a different field layout from startBattle's, and the client starts it
		// as the training battle, whose armies get default names such as "Army 1".
		Phone.handle(20, (short) 1, (short) 2, (short) 3, (short) 4, (short) 5, (byte) 0, (byte) 1, (short) 0,
				(short) 100, (short) 50, (short) 0, (short) 200, (short) 50, (short) 0, (short) -1, (short) -1,
				(short) -1, (short) -1, (short) -1, (short) -1);
		assertSame(ScreenManager.gameScreen, ScreenManager.currentScreen);
		assertEquals("Army 1", army(1).name);
		// 83 ends the training and returns to the menu.
		Phone.handle(83);
		assertSame(ScreenManager.menuScreen, ScreenManager.currentScreen);
		// 99 opens my stats. Def is the third value, 3, plus the Iron hat's Def+10 worn since
		// login, which gives "3 -> 13".
		Phone.handle(99, (byte) 3, (byte) 0, (short) 2, (short) 1, (short) 2, (short) 3, (short) 4, (short) 5);
		assertSame(ScreenManager.statScreen, ScreenManager.currentScreen);
		assertEquals("Def 3 -> 13", ScreenManager.statScreen.lines.elementAt(2));
	}
}
