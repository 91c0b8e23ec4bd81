/*
 * Checks that server data packs are parsed, applied and stored, and that a later start reuses the
 * stored copies. Each pack reply leads the phone to request the next on command 90, and the pack 5
 * reply starts ten image requests on command 120. After a reload, resending the same leading bytes
 * skips the download.
 */
package unnamed;

import static org.junit.Assert.*;

import coreLG.MainCanvas;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DownloadTest {
    @Test
    public void packsAreParsedSavedAndTakenFromThePhoneWhenCurrent() throws Exception {
        Phone.start();
        byte[] png = Files.readAllBytes(Paths.get("stubs/blank.png"));
        byte[] values = Phone.data((byte) 3, "Rope", "Heal", "Bomb");
        // Two map entries: 500 and 250 with a real image, then 800 and 400 with a one-byte image
        // that cannot decode. The 250 becomes mapHeights[0].
        byte[] icons = Phone.data((byte) 2, (short) 500, (short) 250, (short) png.length, png, (short) 800, (short) 400,
                (short) 1, new byte[1]);
        byte[] fighters = Phone.data((byte) 1, "Ranger", (byte) 12, (byte) 22);
        byte[] levels = Phone.data((byte) 2, 0, 40);
        byte[] equip = Phone.equipPack();
        Phone.handle(90, (byte) 2, (byte) 3, (short) values.length, values);
        assertTrue(MainCanvas.popup.loading && LoadingScreen.downloading);
        assertEquals("Downloading data...", MainCanvas.popup.text);
        // Waits until the first pack is handled before checking the phone's request for pack 1.
        Phone.until(() -> LoadingScreen.progress >= 20);
        assertArrayEquals(new byte[] { 1, 0 }, Phone.sent(90));
        Phone.handle(90, (byte) 1, (byte) 2, (short) icons.length, icons);
        assertArrayEquals(new byte[] { 3, -1 }, Phone.sent(90));
        Phone.handle(90, (byte) 3, (byte) 2, (short) fighters.length, fighters);
        assertArrayEquals(new byte[] { 4, -1 }, Phone.sent(90));
        Phone.handle(90, (byte) 4, (byte) 2, equip.length, equip);
        assertArrayEquals(new byte[] { 5, -1 }, Phone.sent(90));
        Phone.handle(90, (byte) 5, (byte) 9, (short) levels.length, levels);
        // Each image request asks for index i and must be answered before the next is sent.
        for (int i = 0; i < 10; i++) {
            assertArrayEquals(new byte[] { (byte) i }, Phone.sent(120));
            Phone.handle(120, (byte) i, (short) png.length, png);
        }
        assertArrayEquals(new byte[] { 6, 0 }, Phone.sent(90));
        assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);
        assertFalse(MainCanvas.popup.active || LoadingScreen.downloading);
        assertEquals("Bomb", ShopItem.names[2]);
        assertEquals(250, BoardScreen.mapHeights[0]);
        assertEquals("Ranger", Fighter.characterName(0));
        assertEquals("Coat", ItemDatabase.findVipItem((byte) 0, (byte) 1, (short) 2).name);
        // the board paints on a map whose icon did not decode
        Phone.handle(75, (byte) 1);
        MainCanvas.boardScreen.paint(Image.createImage(MainCanvas.width, MainCanvas.height).getGraphics());

        // the next start: the saved versions and packs come from the phone's record stores
        ShopItem.names = new String[0];
        ItemDatabase.bigImages = new Image[MainCanvas.bigImageCount];
        MainCanvas.loadSaved();
        assertEquals("Bomb", ShopItem.names[2]);
        assertEquals(40, Player.levelExp[1]);
        // Without a payload, the same leading bytes as before leave nothing to download.
        Phone.handle(90, (byte) 2, (byte) 3);
        assertFalse(LoadingScreen.downloading);
        Phone.handle(90, (byte) 5, (byte) 9);
        assertArrayEquals(new byte[] { 1, 0 }, Phone.sent(90));
        assertArrayEquals(new byte[] { 6, 0 }, Phone.sent(90));
        assertNotNull(ItemDatabase.bigImages[9]);
        assertSame(MainCanvas.mainMenu, MainCanvas.currentScreen);
    }

    @Test
    public void gameDataIsStored() throws Exception {
        Phone.start();
        // Each single-element table asserted below takes one value from this message.
        Phone.handle(64, (byte) 2, new byte[] { 4, 5 }, (byte) 1, (short) 7, (byte) 1, (byte) 3, (byte) 1, (byte) 6, (byte) 1, (byte) 1,
                (byte) 12, (byte) 9, (byte) 6);
        assertArrayEquals(new short[] { 7 }, Fighter.frameIndexes2);
        assertArrayEquals(new byte[] { 9 }, BoardScreen.bossMapLevels);
        assertEquals(6, Battle.playerCount);
        assertEquals(1, Battle.bossMode);
        assertArrayEquals(new byte[] { 6 }, CharacterScreen.bombFrames);
        // The leading 3 counts the three values that become World.mapOrder.
        Phone.handle(92, (short) 3, (short) 2, (short) 0, (short) 5);
        assertArrayEquals(new short[] { 2, 0, 5 }, World.mapOrder);
    }
}
