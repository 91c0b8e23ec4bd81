package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** What I wear, what I hold and my materials; it keeps the VIP items for the VIP screen. */
public class InventoryScreen extends Screen {
    // true once the inventory has been loaded
    public static boolean opened;
    public static Vector vipItems = new Vector();

    public Vector items = new Vector();
    public Vector materials = new Vector();
    private Hashtable icons = new Hashtable();

    public InventoryScreen() {
        title = "Inventory";
    }

    public static void setItems(Vector list) {
        // The list is kept as given, not copied.
        vipItems = list;
    }

    public void showMessage(String text) {
        MainCanvas.showMessage(text);
    }

    // n of the item are gone: the rest stays
    public void removeItem(int dbKey, byte n) {
        Item it = getItem(dbKey);
        if (it == null) return;
        // Taking more than are held removes the item; an unknown key is ignored.
        it.quantity -= n;
        if (it.quantity <= 0) items.removeElement(it);
    }

    public Item getItem(int dbKey) {
        for (int i = 0; i < items.size(); i++) {
            if (((Item) items.elementAt(i)).dbKey == dbKey) return (Item) items.elementAt(i);
        }
        return null;
    }

    // marks the items that are equipped
    public void refreshEquip() {
        refresh();
    }

    // my equipment read anew
    public void reload() {
        TerrainMidlet.myPlayer.updateEquips();
        // Set only after the equipment has been resolved.
        opened = true;
        refreshEquip();
    }

    public void addItem(Item item) {
        items.addElement(item);
    }

    // what is equipped follows the current character's equips
    public void refresh() {
        lines.removeAllElements();
        Player me = TerrainMidlet.myPlayer;
        me.updateEquips();
        // Slots first, then items, then materials: paint counts the material lines from the end.
        for (int k = 0; k < 5; k++) {
            if (me.equipment.slots[k] != null) lines.addElement("[" + k + "] " + me.equipment.slots[k]);
        }
        for (int i = 0; i < items.size(); i++) {
            Item it = (Item) items.elementAt(i);
            // Marked worn only when the item's nonzero key matches the one equipped in its slot.
            lines.addElement(it + (it.quantity > 1 ? " x" + it.quantity : "") + (me.wears(it) ? " (worn)" : ""));
        }
        for (int i = 0; i < materials.size(); i++) {
            Item it = (Item) materials.elementAt(i);
            lines.addElement("Material: " + it.name + " x" + it.quantity);
        }
    }

    public void onSuccess() {
        MainCanvas.showMessage("Success");
    }

    // 102 shows the menu and closes the dialog after this: the menu keeps the result
    public void onFail() {
        MainCanvas.mainMenu.notice = "Failed";
    }

    // a crafted item takes the place of the one with its key, or joins the inventory
    public void updateItem(Item item) {
        if (item == null) {
            MainCanvas.closeDialog();
            return;
        }
        // Stats are computed before the item is stored and shown.
        item.updateStats();
        Item old = getItem(item.dbKey);
        // Replaced in place, so the item keeps its position in the list.
        if (old != null) items.setElementAt(item, items.indexOf(old));
        else items.addElement(item);
        MainCanvas.showMessage("Crafted " + item.name);
    }

    public void addMaterial(Item item) {
        materials.addElement(item);
    }

    public void setMaterialIcon(int id, Image icon) {
        icons.put(new Integer(id), icon);
    }

    public void paint(Graphics g) {
        super.paint(g);
        // The materials are the last lines because refresh adds them last.
        int firstMaterialLine = lines.size() - materials.size();
        // A material with no stored icon gets null, which drawIcon skips.
        for (int i = 0; i < materials.size(); i++) drawIcon(g, firstMaterialLine + i, (Image) icons.get(new Integer(((Item) materials.elementAt(i)).iconIndex)));
    }
}
