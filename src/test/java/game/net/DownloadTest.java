/*
 * Sends the five data packs and ten images through messages 90 and 120, checking which pack the
 * client asks for next, that each pack lands in the static tables, and that a later start reads
 * them back from the record stores. The payloads are built with Phone.data, so their byte layouts
 * follow the fields as listed.
 */
package game.net;

import static org.junit.Assert.*;

import game.net.coreLG.ScreenManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DownloadTest {
	/**
	 * The file is read again on each call, from the stubs folder under the working directory.
	 */
	static byte[] png() throws Exception {
		return Files.readAllBytes(Paths.get("stubs/blank.png"));
	}

	@Test
	public void packsAreParsedSavedAndTakenFromThePhoneWhenCurrent() throws Exception {
		Phone.start();
		byte[] values = Phone.data((byte) 2, "Potion", "Shield");
		byte[] icons = Phone.data((byte) 2, (short) 640, (short) 320, (short) png().length, png(), (short) 900,
				(short) 450, (short) 1, new byte[1]);
		byte[] army = Phone.data((byte) 1, "Gunner", (byte) 16, (byte) 20);
		byte[] level = Phone.data((byte) 2, 0, 100);
		// Each 90 message carries a pack id, a version, a length and the bytes. The client then
		// asks for the next pack with a two-byte 90 frame: after 2 comes 1, then 3, 4 and 5.
		Phone.handle(90, (byte) 2, (byte) 4, (short) values.length, values);
		assertTrue(ScreenManager.popup.loading && LoadingScreen.active);
		assertArrayEquals(new byte[] { 1, 0 }, Phone.sent(90));
		Phone.handle(90, (byte) 1, (byte) 5, (short) icons.length, icons);
		assertArrayEquals(new byte[] { 3, -1 }, Phone.sent(90));
		Phone.handle(90, (byte) 3, (byte) 6, (short) army.length, army);
		assertArrayEquals(new byte[] { 4, -1 }, Phone.sent(90));
		byte[] equip = Phone.equipPack();
		// The equipment pack's length goes as an int; the other packs' lengths go as shorts.
		Phone.handle(90, (byte) 4, (byte) 7, equip.length, equip);
		assertArrayEquals(new byte[] { 5, -1 }, Phone.sent(90));
		Phone.handle(90, (byte) 5, (byte) 8, (short) level.length, level);
		// After pack 5 the client asks for the ten images one at a time, with 120 and the index,
		// and each must be answered before the next request comes.
		for (int i = 0; i < 10; i++) {
			assertArrayEquals(new byte[] { (byte) i }, Phone.sent(120));
			Phone.handle(120, (byte) i, (short) png().length, png());
		}
		assertArrayEquals(new byte[] { 6, 0 }, Phone.sent(90));
		assertSame(ScreenManager.menuScreen, ScreenManager.currentScreen);
		assertFalse(ScreenManager.popup.visible);
		assertEquals("Shield", ShopItem.names[1]);
		assertEquals(640, BoardScreen.mapWidths[0]);
		assertEquals("Gunner", Army.gunName(0));
		assertEquals("Steel vest", ItemData.getEquip((byte) 0, (byte) 1, (short) 2).name);
		// the board paints on a map whose icon did not decode
		Phone.handle(75, (byte) 1);
		ScreenManager.boardScreen.paint(Image.createImage(ScreenManager.width, ScreenManager.height).getGraphics());

		// the next start: the saved versions and packs come from the phone's record stores
		ShopItem.names = new String[0];
		ItemData.bigImages = new Image[ScreenManager.bigImageCount];
		ScreenManager.loadSaved();
		assertEquals("Shield", ShopItem.names[1]);
		assertEquals(8, ScreenManager.levelVersion);
		// Pack 2 sent with the saved version 4 and no bytes does not start loading.
		Phone.handle(90, (byte) 2, (byte) 4);
		assertFalse(LoadingScreen.active);
		// With level version 8 current as well, the client asks for pack 1 and then finishes with
		// 6, and it requests no image: image 9 comes from storage.
		Phone.handle(90, (byte) 5, (byte) 8);
		assertArrayEquals(new byte[] { 1, 0 }, Phone.sent(90));
		assertArrayEquals(new byte[] { 6, 0 }, Phone.sent(90));
		assertEquals(16, ItemData.bigImages[9].getWidth());
		assertSame(ScreenManager.menuScreen, ScreenManager.currentScreen);
	}

	@Test
	public void gameDataIsStored() throws Exception {
		Phone.start();
		// 64 fills the specials, the boss maps and the player count, and it creates the gun
		// screen.
		Phone.handle(64, (byte) 1, new byte[] { 3 }, (byte) 1, (short) 9, (byte) 0, (byte) 0, (byte) 2, (byte) 1,
				(byte) 30, (byte) 5, (byte) 8);
		assertArrayEquals(new short[] { 9 }, Army.specials);
		assertArrayEquals(new byte[] { 30 }, BoardScreen.bossMaps);
		assertEquals(8, ArmyManager.playerCount);
		assertNotNull(ScreenManager.gunScreen);
		// 92 starts with the count of ids that follow.
		Phone.handle(92, (short) 2, (short) 4, (short) 1);
		assertArrayEquals(new short[] { 4, 1 }, MapObjects.ids);
		Phone.handle(88, (byte) 1, "k", "Go!");
		assertArrayEquals(new String[] { "Go!" }, RoomScreen.quickChats);
	}
}
