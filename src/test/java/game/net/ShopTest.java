/*
 * Covers the item shop, the equipment shop, the inventory, guns and the roulette by sending server
 * messages and reading the screens and myPlayer. Each test logs in again, so gun 0 wears the Iron
 * hat (id 1) and the Steel vest (id 2) from the test equipment pack. Each test then drains the
 * frames already sent, so sent sees only frames caused by the test.
 */
package game.net;

import static org.junit.Assert.*;

import game.net.coreLG.ScreenManager;
import game.net.coreLG.TerrainMidlet;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

public class ShopTest {
	@Before
	public void login() throws Exception {
		Phone.start();
		Phone.login();
		// drain reads until 300 ms pass with nothing new.
		Phone.drain();
		// This clears an inventory screen an earlier test may have left; the tests below expect
		// messages such as buyHat to provide one.
		ScreenManager.inventoryScreen = null;
	}

	// 101: today's items (a known hat and an unknown one); I wear keys 11 and 12
	static void equipShop() throws Exception {
		Object[] hat = { 21, (byte) 0, (byte) 0, (short) 1, "Gold hat", (byte) 1, (byte) 20, (byte) 2, (byte) 0, (byte) 1 };
		// The unknown entry uses slot 3 id 9, which has no template in the pack, and the shop list
		// leaves it out.
		Object[] unknown = { 22, (byte) 0, (byte) 3, (short) 9, "?", (byte) 0, (byte) 0, (byte) 0, (byte) 0 };
		// The five ints after the items are the keys worn in slots 0 to 4.
		Phone.handle(101, (byte) 2, hat, unknown, 11, 12, 0, 0, 0);
	}

	// 104: I bought item 1 of gun 0, slot 0, under key 11
	static void buyHat() throws Exception {
		// Key 11 is the key worn in slot 0, so the bought hat shows as worn.
		Phone.handle(104, (byte) 0, 11, (byte) 0, (byte) 0, (short) 1, "My hat", (byte) 0, (byte) 2, (byte) 1);
	}

	@Test
	public void theItemShopListsItemsForSaleAndTheSlotsIHold() throws Exception {
		Phone.handle(103, (short) 2, (byte) 0, (byte) 0, (short) 1, "Iron hat", 500, 7, (byte) 1, (byte) 3,
				(byte) 0, (byte) 4, (short) 9, "unknown", 1, 1, (byte) 0, (byte) 0);
		Phone.handle(112, (byte) 9, (byte) 8, (byte) 7, (byte) 6);
		ItemShopScreen shop = ScreenManager.itemShopScreen;
		assertTrue(ScreenManager.menuScreen.lines.contains("Item shop"));
		shop.refresh();
		assertEquals("Iron hat Def+10 500 xu 7 luong Lv3", shop.lines.elementAt(0));
		// Item 12 has count 9 from 112, which sets counts from item 12 on. Its 1200 xu and 12
		// luong are 100*12 and 12 from login's prices.
		assertEquals("Item 12 x9 1200 xu 12 luong", shop.lines.elementAt(13));
		// 72 buys item 3, and the count 4 and the xu 900 replace the old values.
		Phone.handle(72, (byte) 1, (byte) 3, (byte) 4, 8, 900);
		assertEquals("Bought: Item 3 x4. 900 xu, 8 luong", ScreenManager.popup.text);
		assertEquals(4, ItemShop.getItem(3).count);
		assertEquals(900, TerrainMidlet.myPlayer.xu);
	}

	@Test
	public void theEquipmentShopAndEquipsFollowTheServer() throws Exception {
		equipShop();
		ScreenManager.equipShopScreen.refresh();
		assertEquals("[Gold hat HP+20 Lv1 VIP]", ScreenManager.equipShopScreen.lines.toString());
		assertEquals(11, TerrainMidlet.myPlayer.equipment.slots[0].dbKey);
		// -7 now wears key 21, the Gold hat's key, so the hat is marked worn.
		Phone.handle(-7, 21, 12, 0, 0, 0);
		ScreenManager.equipShopScreen.refresh();
		assertEquals("[Gold hat HP+20 Lv1 VIP (worn)]", ScreenManager.equipShopScreen.lines.toString());
		buyHat();
		assertEquals("Bought My hat", ScreenManager.popup.text);
		ScreenManager.inventoryScreen.refresh();
		assertEquals("My hat Def+10 (worn)", ScreenManager.inventoryScreen.lines.lastElement());
		Phone.handle(104, (byte) 1, "Too poor");
		assertEquals("Too poor", ScreenManager.popup.text);
		// 102 depends on its first byte: 0 shows a popup and the menu, 1 sets a menu title, and 2
		// reads fifty ids in ten groups of five, as login sends them.
		Phone.handle(102, (byte) 0);
		assertEquals("Upgrade done", ScreenManager.popup.text);
		assertSame(ScreenManager.menuScreen, ScreenManager.currentScreen);
		Phone.handle(102, (byte) 1);
		assertEquals("Menu: Refresh done", ScreenManager.menuScreen.title);
		Object[] equips = new Object[50];
		for (int i = 0; i < 50; i++)
			equips[i] = (short) (i == 1 ? 2 : -1);
		// Only gun 0's second id is 2, the Steel vest. Slot 0 empties, and the vest shows HP+150,
		// its 100 plus 50%.
		Phone.handle(102, (byte) 2, equips);
		assertSame(ScreenManager.inventoryScreen, ScreenManager.currentScreen);
		assertNull(TerrainMidlet.myPlayer.equipment.slots[0]);
		assertEquals("[1] Steel vest HP+150", ScreenManager.inventoryScreen.lines.elementAt(0));
	}

	@Test
	public void whatIsEquippedFollowsTheGun() throws Exception {
		equipShop();
		// This 104 form is a byte 2 followed by fifty ids. Entries 0 and 5 put id 1 into slot 0 of
		// gun 0 and of gun 1.
		Object[] equips = new Object[51];
		equips[0] = (byte) 2;
		for (int i = 0; i < 50; i++)
			equips[i + 1] = (short) (i == 0 || i == 5 ? 1 : -1);
		Phone.handle(104, equips);
		// On gun 1 nothing shows and Def is 0, because the pack has no gun 1 template for id 1.
		Phone.handle(69, 7, (byte) 1);
		ScreenManager.inventoryScreen.show();
		assertTrue(ScreenManager.inventoryScreen.lines.isEmpty());
		assertEquals(0, TerrainMidlet.myPlayer.stats[2]);
		Phone.handle(69, 7, (byte) 0);
		ScreenManager.inventoryScreen.show();
		assertEquals("[[0] Gold hat Def+10]", ScreenManager.inventoryScreen.lines.toString());
	}

	@Test
	public void inventoryUpdatesReachTheEquippedCopy() throws Exception {
		equipShop();
		buyHat();
		Player me = TerrainMidlet.myPlayer;
		// 27 with type 1 sets bonus 50 on key 11, the worn hat. HP becomes 50 plus the vest's 150,
		// and Def is the hat's 10.
		Phone.handle(27, (byte) 1, (byte) 2, 11, (byte) 1, (byte) 50, (byte) 1);
		assertEquals(50, me.equipment.slots[0].bonus[0]);
		assertEquals(50 + 150, me.stats[0]);
		assertEquals(10, me.stats[2]);
		InventoryScreen inv = ScreenManager.inventoryScreen;
		Phone.handle(69, 7, (byte) 1);
		inv.refresh();
		// Type 3 removes key 11 and adds a Gem while gun 1 is selected, and the Gem stays listed
		// after the switch back to gun 0.
		Phone.handle(27, (byte) 3, (byte) 2, 11, (byte) 1, (byte) 60, (byte) 1, (byte) 1, (byte) 5, "Gem", "shiny",
				(byte) 0, 11, (byte) 1);
		assertNull(inv.findByDbKey(11));
		assertEquals("Gem", ((Item) inv.items.lastElement()).name);
		Phone.handle(69, 7, (byte) 1);
		inv.refresh();
		Phone.handle(69, 7, (byte) 0);
		inv.refresh();
		assertEquals("Gem", inv.lines.lastElement());
		Phone.handle(17, (byte) 0, "Done");
		assertEquals("Done", ScreenManager.popup.text);
		// 125 adds "Reward: Ore x3" to the inventory lines.
		Phone.handle(125, (byte) 0, (byte) 1, (byte) 6, (short) 3, "Ore", "rock");
		inv.refresh();
		assertEquals("Reward: Ore x3", inv.lines.lastElement());
		byte[] png = Files.readAllBytes(Paths.get("stubs/blank.png"));
		// 126 with a png adds one map object.
		Phone.handle(126, (byte) 2, (byte) 0, (short) png.length, png);
		assertEquals(1, MapObjects.list.size());
	}

	@Test
	public void theServerBoardListGoesOnTheItemListScreen() throws Exception {
		// -3 lists two boards, and for each one the client sends a 90 frame with 1 and the byte
		// given before the board's name.
		Phone.handle(-3, (byte) 4, "North", "Ann", 100, 900, (byte) 0, (byte) 5, "South", "Bo", 0, 50, (byte) 1);
		assertArrayEquals(new byte[] { 1, 4 }, Phone.sent(90));
		assertArrayEquals(new byte[] { 1, 5 }, Phone.sent(90));
		assertSame(ScreenManager.itemListScreen, ScreenManager.currentScreen);
		assertSame(ScreenManager.menuScreen, ScreenManager.itemListScreen.parent);
		assertEquals("[North (Ann) 100-900, South (Bo) 0-50]", ScreenManager.itemListScreen.lines.toString());
	}

	@Test
	public void theGunScreenShowsUnlocksPricesAndMyGun() throws Exception {
		// 64 sets which guns are unlocked, 69 makes gun 2 mine, and after 74 the gun screen
		// selects my gun.
		Phone.handle(64, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 4);
		Phone.handle(69, 7, (byte) 2);
		Phone.handle(74, (byte) 1);
		GunScreen guns = ScreenManager.gunScreen;
		guns.refresh();
		assertEquals("Gun 2 unlocked (mine)", guns.lines.elementAt(2));
		assertEquals(2, guns.selected);
		assertEquals("Gun 4 unlocked", guns.lines.elementAt(4));
		assertEquals("Gun 5 5000 xu 50 luong", guns.lines.elementAt(5));
	}

	@Test(timeout = 20000)
	public void theRouletteSpinsToTheServersSlotThenShowsTheWinWhenLeftMidSpin() throws Exception {
		// Ten slots of index, count 2 and int 10*i, then winning slot 6, so the win reads x2 and
		// 60.
		Object[] slots = new Object[31];
		for (int i = 0; i < 10; i++) {
			slots[3 * i] = (byte) i;
			slots[3 * i + 1] = (byte) 2;
			slots[3 * i + 2] = 10 * i;
		}
		slots[30] = (byte) 6;
		// The handler runs on its own thread so the test can press back while the roulette is
		// current; join waits for the handler to return before the asserts.
		Thread spin = new Thread(() -> {
			try {
				Phone.handle(110, slots);
			} catch (Exception e) {
			}
		});
		spin.start();
		Phone.until(() -> ScreenManager.currentScreen == ScreenManager.roulette);
		// Leaving in the middle of the spin still ends on slot 6 and shows the win.
		ScreenManager.roulette.keyPressed(0, ScreenManager.KEY_RIGHT_SOFT);
		spin.join();
		assertNotSame(ScreenManager.roulette, ScreenManager.currentScreen);
		assertEquals(6, ScreenManager.roulette.selected);
		assertEquals("You won Item 6 x2 (60)", ScreenManager.roulette.info);
	}
}
