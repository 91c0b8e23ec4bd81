package game.net;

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
		for (int i = 0; i < icons.size(); i++)
			if (((Clan) icons.elementAt(i)).id == clanId)
				return ((Clan) icons.elementAt(i)).icon;
		return null;
	}
}
