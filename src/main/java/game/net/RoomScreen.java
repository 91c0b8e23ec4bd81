/*
 * Lists the rooms handed to setRooms, one line per room. The lines change only when refresh
 * rebuilds them, so a new list appears after the next refresh.
 */
package game.net;

import java.util.Vector;

/** The room list. */
public class RoomScreen extends Screen {
	// the quick chat texts
	public static String[] quickChats = new String[0];
	private Vector rooms = new Vector();

	public RoomScreen() {
		title = "Rooms";
	}

	public void setRooms(Vector rooms) {
		this.rooms = rooms;
	}

	public void refresh() {
		lines.removeAllElements();
		for (int i = 0; i < rooms.size(); i++) {
			RoomInfo r = (RoomInfo) rooms.elementAt(i);
			lines.addElement("Room " + r.id + " type " + r.type + " status " + r.status);
		}
	}
}
