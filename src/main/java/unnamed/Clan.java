/*
 * Data of one clan for the clan list and info screens. memberNames and memberValues are read in
 * pairs by index, and icon can stay null until it arrives.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** A clan: its icon, details and members. */
public class Clan {
    public short id;
    public Image icon;
    public String name;
    public byte memberCount;
    public byte maxMembers;
    public String master;
    public int money;
    public byte level;
    public byte percent;
    public String slogan;
    public String notice;
    public String[] memberNames;
    public int[] memberValues;
}
