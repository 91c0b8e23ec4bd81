/*
 * Builds rows from the clan field: a header with master and level, then members, money, slogan,
 * notice and one row per member with its value. paint adds the clan's icon at the top right.
 */
package unnamed;

import coreLG.MainCanvas;

import javax.microedition.lcdui.Graphics;

/** One clan's details and members with their values. */
public class ClanInfoScreen extends Screen {
    public Clan clan;

    public void refresh() {
        lines.removeAllElements();
        title = clan.name;
        // The cache is asked only while the icon is missing, and refresh needs clan set first.
        if (clan.icon == null) clan.icon = MainCanvas.iconCache.get(clan.id);
        info = "Master " + clan.master + " Lv" + clan.level + "+" + clan.percent + "%";
        lines.addElement("Members " + clan.memberCount + "/" + clan.maxMembers);
        lines.addElement("Money " + clan.money);
        lines.addElement(clan.slogan);
        lines.addElement(clan.notice);
        // memberValues must be at least as long as memberNames.
        for (int i = 0; i < clan.memberNames.length; i++) lines.addElement(clan.memberNames[i] + " " + clan.memberValues[i]);
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (clan.icon != null) g.drawImage(clan.icon, MainCanvas.width - 2, 1, Graphics.TOP | Graphics.RIGHT);
    }
}
