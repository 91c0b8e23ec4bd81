/*
 * Lists the materials as text lines built from Item fields, and draws each material's icon, looked
 * up by item id, over the base screen's painting. setItems and setIcon only store data; the lines
 * are rebuilt in refresh.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The materials: name, description, prices and kind, with their icons. */
public class MaterialScreen extends Screen {
    private Vector items = new Vector();
    private Hashtable icons = new Hashtable();

    public MaterialScreen() {
        title = "Materials";
    }

    public void setItems(Vector items) {
        this.items = items;
    }

    public void setIcon(int id, Image icon) {
        // Icons are keyed by the boxed id, so a second icon for the same id replaces the first.
        icons.put(new Integer(id), icon);
    }

    public void refresh() {
        lines.removeAllElements();
        for (int i = 0; i < items.size(); i++) {
            Item it = (Item) items.elementAt(i);
            lines.addElement(it.name + ": " + it.detail + " " + it.priceXu + Lang.moneyUnit() + " " + it.priceLuong + " gold, kind " + it.category);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        // Icon i is drawn beside line i; an id with no stored icon passes null to drawIcon.
        for (int i = 0; i < items.size(); i++) drawIcon(g, i, (Image) icons.get(new Integer(((Item) items.elementAt(i)).id)));
    }
}
