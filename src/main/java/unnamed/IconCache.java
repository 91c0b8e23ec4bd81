package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/** The clan icons received, newest first once full. */
public class IconCache {
    public Vector icons = new Vector();

    public boolean contains(short clanId) {
        return get(clanId) != null;
    }

    // the clan's icon, or null
    public Image get(short clanId) {
        for (int i = 0; i < icons.size(); i++) {
            Clan c = (Clan) icons.elementAt(i);
            if (c.id == clanId) return c.icon;
        }
        return null;
    }
}
