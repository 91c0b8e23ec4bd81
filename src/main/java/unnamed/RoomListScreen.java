/*
 * Builds one text line per stored RoomInfo in refresh, naming each room from the shared names
 * table.
 */
package unnamed;

import java.util.Vector;

/** The room list. */
public class RoomListScreen extends Screen {
    // the rooms' names
    public static String[] names = new String[0];
    private Vector rooms = new Vector();

    public RoomListScreen() {
        title = "Rooms";
    }

    public void setRooms(Vector rooms) {
        this.rooms = rooms;
    }

    public void refresh() {
        lines.removeAllElements();
        for (int i = 0; i < rooms.size(); i++) {
            RoomInfo r = (RoomInfo) rooms.elementAt(i);
            // An id past the end of the names table falls back to "Room <id>": id 7 with five
            // names gives "Room 7".
            lines.addElement((r.id < names.length ? names[r.id] : "Room " + r.id) + " level " + r.level + " status " + r.status);
        }
    }
}
