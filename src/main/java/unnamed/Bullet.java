package unnamed;

import javax.microedition.lcdui.Graphics;

/** A bullet along the server's path that explodes at its end, or an explosion at a point. */
public class Bullet {
    public static final int STEP = 2;
    // direction of bullet 49 at its end
    public static byte dirX, dirY;
    public static byte[] frameCounts;

    private short[] xs, ys;
    private int pos;
    private int delay;
    private int blast = 6;
    private byte type;

    public Bullet(short[] xs, short[] ys, int delay, byte type) {
        this.xs = xs;
        this.ys = ys;
        this.delay = delay;
        this.type = type;
    }

    // one frame; false once the explosion is over
    public boolean update() {
        if (delay > 0) delay--;
        else if (pos < xs.length - 1) pos = Math.min(pos + STEP, xs.length - 1);
        else blast--;
        return blast > 0;
    }

    public void paint(Graphics g) {
        if (delay > 0 || xs.length == 0) return;
        int x = xs[pos], y = ys[pos];
        if (pos < xs.length - 1) {
            g.setColor(0x000000);
            g.fillRect(x - 1, y - 1, 3, 3);
        } else {
            int r = (type == -1 ? 24 : 12) - blast * 2 + 6;
            g.setColor(0xff8000);
            g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
        }
    }
}
