/*
 * Feeds shop, VIP, crafting, inventory, character, material and lucky-wheel messages to the MIDlet
 * through Phone.handle, then checks screen lines, popup text and player fields. Each test starts
 * from a fresh login as player 5 with the equipment pack. MainCanvas, TerrainMidlet and the Phone
 * connection are static, so anything a test leaves on them is still there for the next test. Some
 * tests also read frames the client sends back with Phone.sent.
 */
package unnamed;

import static org.junit.Assert.*;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

public class ShopTest {
    @Before
    public void login() throws Exception {
        // Phone.start connects only once per JVM, so later tests reuse the same MIDlet and socket.
        Phone.start();
        Phone.login();
        // Reads and discards the client's command 42 frame, which it sends after the login
        // message. A later Phone.sent call therefore cannot pick up this frame by mistake.
        Phone.sent(42);
        // Drops any inventory screen an earlier test built, because MainCanvas fields outlive each
        // test.
        MainCanvas.inventoryScreen = null;
    }

    // 101: a VIP cap (setup Def+3) and an unknown item; I wear keys 41 and 42
    static void vipItems() throws Exception {
        Object[] cap = { 51, (byte) 0, (byte) 0, (short) 1, "Gold cap", (byte) 3, new byte[] { 0, 0, 3 }, (byte) 2, (byte) 1, (byte) 1 };
        Object[] unknown = { 52, (byte) 4, (byte) 0, (short) 8, "?", (byte) 0, (byte) 0, (byte) 0, (byte) 0 };
        Phone.handle(101, (byte) 2, cap, unknown, 41, 42, 0, 0, 0);
    }

    @Test
    public void theShopListsItemsForSaleAndTheSlotsIHold() throws Exception {
        // Item id 2 is the "Coat" template, which has HP 60. The first shop line therefore
        // combines this message's name and prices with the pack's HP+60.
        Phone.handle(103, (short) 2, (byte) 0, (byte) 1, (short) 2, "Coat+", 700, 9, (byte) 4, (byte) 30, (byte) 3, (byte) 0, (short) 5, "?", 1, 1,
                (byte) 0, (byte) 0);
        // After message 112, the main menu offers a Shop entry.
        Phone.handle(112, (byte) 6, (byte) 5, (byte) 4, (byte) 3);
        assertTrue(MainCanvas.mainMenu.lines.contains("Shop"));
        MainCanvas.shopScreen.refresh();
        assertEquals("Coat+ HP+60 700 xu 9 gold, category 4 Lv2", MainCanvas.shopScreen.lines.elementAt(0));
        assertEquals("Item 13 x5 650 xu 13 gold", MainCanvas.shopScreen.lines.elementAt(14));
        // The purchase result carries the quantity, gold and xu. The player's gold becomes 11 as
        // sent, not 30 minus a price.
        Phone.handle(72, (byte) 1, (byte) 2, (byte) 6, 11, 640);
        assertEquals("Bought: Item 2 x6. 640 xu, 11 gold", MainCanvas.popup.text);
        assertEquals(11, TerrainMidlet.myPlayer.gold);
    }

    @Test
    public void vipItemsAndEquipsFollowTheServer() throws Exception {
        vipItems();
        MainCanvas.vipScreen.refresh();
        // The cap's item id 1 is the "Cap" template with Def 4. Its setup adds 3, so the line
        // shows Def+4+3 = Def+7.
        assertEquals("[Gold cap Def+7 Lv2 VIP]", MainCanvas.vipScreen.lines.toString());
        // Slot 0 holds key 41, the first worn key in message 101.
        assertEquals(41, TerrainMidlet.myPlayer.equipment.slots[0].dbKey);
        // Message -7 lists key 51 among the worn keys, so the VIP line gains "(worn)".
        Phone.handle(-7, 51, 42, 0, 0, 0);
        MainCanvas.vipScreen.refresh();
        assertEquals("[Gold cap Def+7 Lv2 VIP (worn)]", MainCanvas.vipScreen.lines.toString());
        // A result byte of 0 means the craft succeeded. The new item, key 61 with id 2, takes the
        // Coat's HP+60.
        Phone.handle(104, (byte) 0, 61, (byte) 0, (byte) 1, (short) 2, "Long coat", (byte) 0, (byte) 5, (byte) 2);
        assertEquals("Crafted Long coat", MainCanvas.popup.text);
        MainCanvas.inventoryScreen.refresh();
        assertEquals("Long coat HP+60 (worn)", MainCanvas.inventoryScreen.lines.lastElement());
        // A result byte of 1 carries only a text, which becomes the popup.
        Phone.handle(104, (byte) 1, "Not enough gold");
        assertEquals("Not enough gold", MainCanvas.popup.text);
        Phone.handle(102, (byte) 0);
        assertEquals("Success", MainCanvas.popup.text);
        // Result 1 sets the main menu title instead of opening a popup.
        Phone.handle(102, (byte) 1);
        assertEquals("Menu: Failed", MainCanvas.mainMenu.title);
        assertFalse(MainCanvas.popup.active);
        // In the 50-short list, only entry 0 holds an item id (1, the Cap); every -1 empties a
        // slot, so slot 1 ends up null.
        Object[] equips = new Object[50];
        for (int i = 0; i < 50; i++) equips[i] = (short) (i == 0 ? 1 : -1);
        Phone.handle(102, (byte) 2, equips);
        assertSame(MainCanvas.inventoryScreen, MainCanvas.currentScreen);
        // Atk+22 comes from the Cap template's bonus: Atk 20 raised 10% is 20 + 2 = 22.
        assertEquals("[0] Gold cap Atk+22 Def+4", MainCanvas.inventoryScreen.lines.elementAt(0));
        assertNull(TerrainMidlet.myPlayer.equipment.slots[1]);
    }

    @Test
    public void whatIsEquippedFollowsMyCharacter() throws Exception {
        vipItems();
        Object[] equips = new Object[51];
        equips[0] = (byte) 2;
        // One leading byte, then 50 shorts; entries 1 and 6 hold id 2, the Coat, and the rest are
        // empty.
        for (int i = 0; i < 50; i++) equips[i + 1] = (short) (i == 1 || i == 6 ? 2 : -1);
        Phone.handle(104, equips);
        Phone.handle(64, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 4);
        Phone.handle(69, 5, (byte) 1);
        MainCanvas.inventoryScreen.show();
        assertTrue(MainCanvas.inventoryScreen.lines.isEmpty());
        assertEquals(0, TerrainMidlet.myPlayer.stats[0]);
        Phone.handle(69, 5, (byte) 0);
        MainCanvas.inventoryScreen.show();
        assertEquals("[[1] Coat HP+60]", MainCanvas.inventoryScreen.lines.toString());
    }

    @Test
    public void inventoryUpdatesReachTheEquippedCopy() throws Exception {
        vipItems();
        Phone.handle(104, (byte) 0, 41, (byte) 0, (byte) 0, (short) 1, "My cap", (byte) 0, (byte) 1, (byte) 0);
        Player me = TerrainMidlet.myPlayer;
        // Update type 1 for key 41 sets that stat to 30, and the copy in equipment slot 0 changes
        // with it. The player's stats[0] becomes 30 + 60, the extra 60 being the Coat's HP.
        Phone.handle(27, (byte) 1, (byte) 2, 41, (byte) 2, (byte) 30, (byte) 0, (byte) 1);
        assertEquals(30, me.equipment.slots[0].stats[0]);
        assertEquals(30 + 60, me.stats[0]);
        InventoryScreen inv = MainCanvas.inventoryScreen;
        Phone.handle(69, 5, (byte) 1);
        inv.refresh();
        // Update type 3 removes key 41 from the inventory and appends the material "Iron".
        Phone.handle(27, (byte) 3, (byte) 2, 41, (byte) 2, (byte) 40, (byte) 0, (byte) 1, (byte) 1, (byte) 8, "Iron", "ore",
                (byte) 0, 41, (byte) 1);
        assertNull(inv.getItem(41));
        assertEquals("Iron", ((Item) inv.items.lastElement()).name);
        Phone.handle(69, 5, (byte) 1);
        inv.refresh();
        Phone.handle(69, 5, (byte) 0);
        inv.refresh();
        // After key 41 is gone and the flag is toggled, no inventory line is marked worn.
        assertFalse(inv.lines.toString().contains("(worn)"));
        Phone.handle(17, (byte) 0, "Fused");
        assertEquals("Fused", MainCanvas.popup.text);
        Phone.handle(125, (byte) 0, (byte) 1, (byte) 3, (short) 12, "Gem", "blue");
        inv.refresh();
        assertEquals("Material: Gem x12", inv.lines.lastElement());
        byte[] png = Files.readAllBytes(Paths.get("stubs/blank.png"));
        Phone.handle(126, (byte) 2, (byte) 4, (short) png.length, png);
        // Message 126 carries a PNG with its length as a short, and afterwards World holds 5
        // objects.
        assertEquals(5, World.objects.size());
    }

    @Test
    public void theMaterialListGoesOnTheMaterialScreen() throws Exception {
        Phone.handle(-3, (byte) 6, "Wood", "light", 10, 1, (byte) 2, (byte) 7, "Stone", "heavy", 20, 2, (byte) 3);
        // The client answers the list with one command 90 frame per entry, carrying 1 and the
        // entry's id, in list order: 6 for Wood, then 7 for Stone.
        assertArrayEquals(new byte[] { 1, 6 }, Phone.sent(90));
        assertArrayEquals(new byte[] { 1, 7 }, Phone.sent(90));
        assertSame(MainCanvas.materialScreen, MainCanvas.currentScreen);
        // Back from the material screen leads to the main menu.
        assertSame(MainCanvas.mainMenu, MainCanvas.materialScreen.parent);
        assertEquals("[Wood: light 10 xu 1 gold, kind 2, Stone: heavy 20 xu 2 gold, kind 3]", MainCanvas.materialScreen.lines.toString());
    }

    @Test
    public void theCharacterScreenShowsUnlocksPricesFramesAndMine() throws Exception {
        Phone.handle(64, (byte) 0, (byte) 0, (byte) 2, new byte[] { 5, 6 }, (byte) 1, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 4);
        Phone.handle(69, 5, (byte) 1);
        Phone.handle(74, (byte) 4);
        CharacterScreen c = MainCanvas.characterScreen;
        // The selected line follows the character data from messages 64 and 69 and the value sent
        // with 74.
        assertEquals(1, c.selected);
        assertEquals("Character 1 unlocked bullet 6 (mine)", c.lines.elementAt(1));
        assertEquals("Character 7 unlocked", c.lines.elementAt(7));
        assertEquals("Character 8 8000 xu 40 gold", c.lines.elementAt(8));
    }

    /**
     * The timeout bounds the spin thread, whose handle call blocks while the wheel turns.
     */
    @Test(timeout = 20000)
    public void theLuckyWheelSpinsToTheServersNumberThenShowsTheWinWhenLeftMidSpin() throws Exception {
        // There are ten awards, each an index, group 1 and a percentage of 5 × index, followed by
        // the server's pick, 3.
        Object[] awards = new Object[31];
        for (int i = 0; i < 10; i++) {
            awards[3 * i] = (byte) i;
            awards[3 * i + 1] = (byte) 1;
            awards[3 * i + 2] = 5 * i;
        }
        awards[30] = (byte) 3;
        // Message 110 does not return until the spin ends, so it runs on its own thread while this
        // one presses keys.
        Thread spin = new Thread(() -> {
            try {
                Phone.handle(110, awards);
            } catch (Exception e) {
            }
        });
        spin.start();
        Phone.until(() -> MainCanvas.currentScreen == MainCanvas.luckyScreen);
        // The right soft key leaves the screen mid-spin. The result still lands on award 3, which
        // shows 5 × 3 = 15%.
        MainCanvas.luckyScreen.keyPressed(0, MainCanvas.KEY_RIGHT_SOFT);
        spin.join();
        assertNotSame(MainCanvas.luckyScreen, MainCanvas.currentScreen);
        assertEquals(3, MainCanvas.luckyScreen.selected);
        assertEquals("You won Award 3, group 1, 15%", MainCanvas.luckyScreen.info);
    }
}
