package unnamed;

import coreLG.MainCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/** The equipment templates of the equipment pack, and the big images. */
public final class ItemDatabase {
    /**
     * Sized from bigImageCount when this class is first used; a later change of the count does not
     * resize it.
     */
    public static Image[] bigImages = new Image[MainCanvas.bigImageCount];
    private static Vector templates = new Vector();

    /*
     * Equipment pack: short n, then n records of
     * byte group (the character), byte slot, short iconIndex (the id in Player.equips), byte id, byte kind,
     * short health, damage, defense, luck, teamBonus, levelRequired, byte expiry, UTF name,
     * 5 x (byte bonus type 0-4, short value, byte level: the value is raised by level percent)
     */
    public static void load(DataInputStream in) throws IOException {
        // The old templates go first; a pack that fails halfway leaves only the records read so
        // far.
        templates.removeAllElements();
        // A signed short: zero or a negative count reads no records.
        for (int n = in.readShort(); n > 0; n--) {
            Item t = new Item();
            t.group = in.readByte();
            t.slot = in.readByte();
            t.iconIndex = in.readShort();
            t.id = in.readByte();
            t.kind = in.readByte();
            t.health = in.readShort();
            t.damage = in.readShort();
            t.defense = in.readShort();
            t.luck = in.readShort();
            t.teamBonus = in.readShort();
            t.levelRequired = in.readShort();
            t.expiry = in.readByte();
            t.name = in.readUTF();
            // Exactly 5 bonus entries per record, so every record has the same bonus part.
            for (int i = 0; i < 5; i++) {
                t.bonusTypes[i] = in.readByte();
                t.bonusValues[i] = in.readShort();
                t.bonusLevels[i] = in.readByte();
            }
            // Derived stats are computed once per template; copies start from them.
            t.updateStats();
            templates.addElement(t);
        }
    }

    // the template itself, or null
    public static Item findVipItem(byte group, byte slot, short iconIndex) {
        // The first match wins; a later duplicate is never found.
        for (int i = 0; i < templates.size(); i++) {
            Item t = (Item) templates.elementAt(i);
            // The template is shared: changing it changes every copy made afterwards.
            if (t.group == group && t.slot == slot && t.iconIndex == iconIndex) return t;
        }
        return null;
    }

    // a new item made from the template, or null
    public static Item findItem(byte group, byte slot, short iconIndex) {
        Item t = findVipItem(group, slot, iconIndex);
        if (t == null) return null;
        Item item = new Item();
        // A copy, so changes to the item leave the template as it was.
        item.copyFrom(t);
        return item;
    }
}
