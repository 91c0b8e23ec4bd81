package unnamed;

import coreLG.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/** The map: a blank placeholder of the map's size, and the objects put on it. */
public class World {
    public static Vector objects = new Vector();
    // the maps in order
    public static short[] mapOrder = new short[0];

    public Image map;
    public byte mapId = -1;
    public int width = 800;
    public int height = 400;

    public void load(byte id) {
        mapId = id;
        BoardScreen.mapId = id;
        width = id >= 0 && id < BoardScreen.mapWidths.length ? BoardScreen.mapWidths[id] : 800;
        height = id >= 0 && id < BoardScreen.mapHeights.length ? BoardScreen.mapHeights[id] : 400;
        map = Image.createImage(width, height);
        MainCanvas.closeDialog();
    }

    public void setIcon(int index, Image icon) {
        if (objects.size() <= index) objects.setSize(index + 1);
        objects.setElementAt(icon, index);
    }
}
