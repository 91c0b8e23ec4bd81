package unnamed;

import java.util.Vector;

/** The boards of a room: id, name, players and maximum, bet, a mark when locked, mode. */
public class BoardListScreen extends Screen {
    private static Vector boards = new Vector();
    public byte roomIndex;

    public BoardListScreen() {
        title = "Boards";
    }

    public static void setBoards(Vector list) {
        boards = list;
    }

    public static void setBoardName(byte id, String name) {
        for (int i = 0; i < boards.size(); i++) {
            BoardInfo b = (BoardInfo) boards.elementAt(i);
            if (b.id == id) b.name = name;
        }
    }

    public void refresh() {
        title = "Boards, room " + roomIndex;
        lines.removeAllElements();
        for (int i = 0; i < boards.size(); i++) lines.addElement(boards.elementAt(i).toString());
    }
}
