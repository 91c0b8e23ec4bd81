package game.net;

import game.net.coreLG.ScreenManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/** The equipment templates of the equipment pack, and the big images. */
public final class ItemData {
	/**
	 * Sized once, when the class is initialised; a later change to bigImageCount does not resize
	 * it.
	 */
	public static Image[] bigImages = new Image[ScreenManager.bigImageCount];
	private static Vector templates = new Vector();

	/*
	 * Equipment pack: short n, then n records of
	 * byte type (the gun), byte slot, short imageId (the id in Player.equips), byte id, byte gunId,
	 * short iconX, iconY, iconWidth, iconHeight, offsetX, offsetY, byte levelRequired, UTF name,
	 * 5 x (byte stat type 0-4, short value, byte percent)
	 */
	public static void load(DataInputStream in) throws IOException {
		// Cleared first, so a reload replaces the templates. A failure partway keeps the records
		// read so far, and the exception reaches the caller.
		templates.removeAllElements();
		// The count is a signed short; zero or negative loads nothing.
		for (int n = in.readShort(); n > 0; n--) {
			Item t = new Item();
			t.type = in.readByte();
			t.slot = in.readByte();
			t.imageId = in.readShort();
			t.id = in.readByte();
			t.gunId = in.readByte();
			t.iconX = in.readShort();
			t.iconY = in.readShort();
			t.iconWidth = in.readShort();
			t.iconHeight = in.readShort();
			t.offsetX = in.readShort();
			t.offsetY = in.readShort();
			t.levelRequired = in.readByte();
			t.name = in.readUTF();
			for (int i = 0; i < 5; i++) {
				t.statTypes[i] = in.readByte();
				t.statValues[i] = in.readShort();
				t.statPercents[i] = in.readByte();
			}
			t.updateStats();
			templates.addElement(t);
		}
	}

	// the template itself, or null
	public static Item getEquip(byte type, byte slot, short imageId) {
		for (int i = 0; i < templates.size(); i++) {
			Item t = (Item) templates.elementAt(i);
			if (t.type == type && t.slot == slot && t.imageId == imageId)
				return t;
		}
		return null;
	}

	// a new item made from the template, or null
	public static Item getItem(byte type, byte slot, short imageId) {
		Item t = getEquip(type, slot, imageId);
		if (t == null)
			return null;
		// A new Item object, filled by copyFrom.
		Item item = new Item();
		item.copyFrom(t);
		return item;
	}
}
