/*
 * Shows the page of clans given by setClans, one row each, and paint draws each clan's icon on its
 * row. Call refresh after setClans to rebuild the rows.
 */
package unnamed;

import coreLG.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A page of clans: name, members and maximum, master, level, and the icon once it came. */
public class ClanListScreen extends Screen {
    public Vector clans = new Vector();
    public byte page;

    public ClanListScreen() {
        title = "Clans";
    }

    public void setClans(byte page, Vector clans) {
        this.page = page;
        this.clans = clans;
    }

    public void refresh() {
        title = "Clans, page " + page;
        lines.removeAllElements();
        for (int i = 0; i < clans.size(); i++) {
            Clan c = (Clan) clans.elementAt(i);
            // Icons that are already cached are filled in here, and ones that arrive later are set
            // on these same Clan objects by GameListener.onClanIcon.
            if (c.icon == null) c.icon = MainCanvas.iconCache.get(c.id);
            lines.addElement(c.name + " " + c.memberCount + "/" + c.maxMembers + " " + c.master + " Lv" + c.level);
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
        // Row i gets clan i's icon, so the rows and the clans must stay in the same order.
        for (int i = 0; i < clans.size(); i++) drawIcon(g, i, ((Clan) clans.elementAt(i)).icon);
    }
}
