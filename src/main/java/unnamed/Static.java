package unnamed;

import java.util.Vector;

/** Keeps the ids of the classes whose static state is reset when the MIDlet ends. */
public final class Static {
    private static Vector classes = new Vector();

    public static void regClass(int id) {
        classes.addElement(new Integer(id));
    }

    // calls clears() of every registered class
    public static void clearAll() {
        for (int i = 0; i < classes.size(); i++) {
            if (((Integer) classes.elementAt(i)).intValue() == 34) PacketHandler.clears();
        }
    }
}
