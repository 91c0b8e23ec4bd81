/*
 * Keeps a single dialog whose whole state open replaces: keyPressed sends keys to its actions and
 * paint draws it centred. A loading dialog shows a progress bar while downloading, a message with
 * no OK action shows only OK, and a confirm shows OK and Cancel; wrap breaks the text at spaces.
 */
package unnamed;

import coreLG.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The one dialog over the screens: loading, a message, or a confirm with OK and cancel. */
public class Dialog {
    public boolean active;
    public boolean loading;
    public String text = "";
    public Action okAction;
    public Action cancelAction;

    public void open(String text, boolean loading, Action ok, Action cancel) {
        this.text = text;
        this.loading = loading;
        okAction = ok;
        cancelAction = cancel;
        active = true;
    }

    // fire or left soft key: OK; right soft key: cancel. With no action the key closes the dialog.
    public void keyPressed(int action, int keyCode) {
        // Keys never dismiss a loading dialog.
        if (loading) return;
        Action a;
        if (action == Canvas.FIRE || keyCode == MainCanvas.KEY_LEFT_SOFT) a = okAction;
        else if (keyCode == MainCanvas.KEY_RIGHT_SOFT) a = cancelAction;
        else return;
        // A null action just closes the dialog, so a plain message closes on either soft key. An
        // action must close the dialog itself, as ConfirmAction does through
        // MainCanvas.closeDialog.
        if (a == null) active = false;
        else a.perform();
    }

    public void paint(Graphics g) {
        int w = MainCanvas.width, h = MainCanvas.height;
        Font f = g.getFont();
        boolean bar = loading && LoadingScreen.downloading;
        Vector rows = wrap(f, bar ? text + " " + LoadingScreen.progress + "%" : text, w - 16);
        int lh = f.getHeight();
        // One line per text row, one more for the key labels or the bar, and 8 px of padding; e.g.
        // 3 rows of 12 px give 56.
        int bh = (rows.size() + 1) * lh + 8;
        int y = (h - bh) / 2;
        g.setColor(0xfff8d0);
        g.fillRect(4, y, w - 8, bh);
        g.setColor(0x000000);
        g.drawRect(4, y, w - 9, bh);
        for (int i = 0; i < rows.size(); i++) g.drawString((String) rows.elementAt(i), 8, y + 4 + i * lh, Graphics.TOP | Graphics.LEFT);
        int by = y + 4 + rows.size() * lh;
        if (bar) {
            g.drawRect(8, by + 2, w - 17, lh - 4);
            // The fill scales with percent, e.g. 50% of a 200 px bar fills 100 px.
            g.fillRect(8, by + 2, (w - 17) * LoadingScreen.progress / 100, lh - 4);
        } else if (!loading) {
            g.drawString("OK", 8, by, Graphics.TOP | Graphics.LEFT);
            // a confirm: its OK acts, so the other key cancels
            if (okAction != null) g.drawString("Cancel", w - 8, by, Graphics.TOP | Graphics.RIGHT);
        }
    }

    // splits the text into rows that fit the width
    static Vector wrap(Font f, String text, int width) {
        Vector rows = new Vector();
        String row = "";
        int start = 0;
        // The loop runs once more when start equals the length, so an empty text still gives one
        // empty row.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) end = text.length();
            String word = text.substring(start, end);
            String next = row.length() == 0 ? word : row + " " + word;
            // The row check keeps a word wider than width alone on its own row, so no empty row is
            // ever emitted.
            if (f.stringWidth(next) > width && row.length() > 0) {
                rows.addElement(row);
                row = word;
            } else row = next;
            start = end + 1;
        }
        // The last row is added after the loop, so the result always has at least one row.
        rows.addElement(row);
        return rows;
    }
}
