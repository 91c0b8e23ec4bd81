package game.net;

import java.util.Vector;

/** The clan icons received, newest first once full. */
public class IconCache {
	public Vector icons = new Vector();

	public boolean contains(short clanId) {
		for (int i = 0; i < icons.size(); i++)
			if (((Clan) icons.elementAt(i)).id == clanId)
				return true;
		return false;
	}
}
