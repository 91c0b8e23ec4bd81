package unnamed;

import coreLG.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A screen of the game: a title, an info line and a list of lines, one of them selected. */
public class Screen {
    public String title = "";
    public String info;
    public Vector lines = new Vector();
    public int selected;
    public Screen parent;
    // where paint put the first line shown
    protected int top;
    protected int first;

    public void show() {
        refresh();
        // Refreshed before it becomes current, so the first frame already paints the rebuilt
        // lines.
        MainCanvas.currentScreen = this;
    }

    // shows this screen; the back key returns to parent, or to the menu when there is none
    public void show(Screen parent) {
        setParent(parent);
        show();
    }

    // refused when the back keys would lead from the parent back to this screen
    public void setParent(Screen parent) {
        // The walk starts at parent itself, so a screen is never its own parent either; when
        // refused, the old parent stays.
        for (Screen s = parent; s != null; s = s.parent) if (s == this) return;
        this.parent = parent;
    }

    // rebuilds the lines from the data the screen shows
    public void refresh() {
    }

    // each frame: the lines follow the data
    public void update() {
        refresh();
    }

    public void paint(Graphics g) {
        int w = MainCanvas.width, h = MainCanvas.height;
        int lh = g.getFont().getHeight();
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        g.setColor(0x203060);
        g.fillRect(0, 0, w, lh + 2);
        g.setColor(0xffffff);
        g.drawString(title, 2, 1, Graphics.TOP | Graphics.LEFT);
        int y = lh + 3;
        g.setColor(0x000000);
        if (info != null) {
            g.drawString(info, 2, y, Graphics.TOP | Graphics.LEFT);
            y += lh;
        }
        // Whole rows left under the title bar and info line; e.g. height 320 and font 16 give y =
        // 35, so (320 - 35) / 16 = 17 rows.
        int rows = (h - y) / lh;
        top = y;
        first = selected >= rows ? selected - rows + 1 : 0;
        for (int i = first; i < lines.size() && i < first + rows; i++, y += lh) {
            if (i == selected) {
                g.setColor(0xd0e0ff);
                g.fillRect(0, y, w, lh);
                g.setColor(0x000000);
            }
            g.drawString((i == selected ? "> " : "  ") + lines.elementAt(i), 2, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void keyPressed(int action, int keyCode) {
        // The selection stays within 0 to size - 1; with no lines, DOWN does nothing.
        if (action == Canvas.UP && selected > 0) selected--;
        else if (action == Canvas.DOWN && selected < lines.size() - 1) selected++;
        else if (action == Canvas.FIRE || keyCode == MainCanvas.KEY_LEFT_SOFT) select(selected);
        else if (keyCode == MainCanvas.KEY_RIGHT_SOFT) (parent != null ? parent : MainCanvas.mainMenu).show();
    }

    // an icon at the right end of a line, when the line is shown
    protected void drawIcon(Graphics g, int line, Image icon) {
        int lh = g.getFont().getHeight();
        // Uses top and first from the last paint, so it must run after paint in the same frame.
        int y = top + (line - first) * lh;
        if (icon != null && line >= first && y + lh <= MainCanvas.height) g.drawImage(icon, MainCanvas.width - 2, y, Graphics.TOP | Graphics.RIGHT);
    }

    // fire on a line
    protected void select(int index) {
    }
}
