package unnamed;

import coreLG.MainCanvas;

import java.util.Vector;

/** The lucky wheel: 10 awards; it spins to the server's number, then shows what was won. */
public class LuckyScreen extends Screen {
    private Vector awards = new Vector();
    private int steps;

    public LuckyScreen() {
        title = "Lucky wheel";
    }

    public void setAwards(Vector awards, byte luckyNumb) {
        this.awards = awards;
        selected = 0;
        info = null;
        // two turns, then on to the number
        steps = 20 + luckyNumb;
        show(MainCanvas.currentScreen);
    }

    public boolean spinning() {
        return steps > 0;
    }

    public void refresh() {
        lines.removeAllElements();
        for (int i = 0; i < awards.size(); i++) lines.addElement(awards.elementAt(i).toString());
    }

    public void update() {
        if (steps <= 0) return;
        selected = (selected + 1) % awards.size();
        if (--steps == 0) {
            info = "You won " + awards.elementAt(selected);
            synchronized (PacketHandler.lock) {
                PacketHandler.lock.notifyAll();
            }
        }
    }
}
