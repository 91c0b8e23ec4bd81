package game.net;

import game.net.coreLG.ScreenManager;

import java.util.Vector;

/** The roulette: 10 slots; it spins to the server's slot, then shows what was won. */
public class RouletteScreen extends Screen {
	private Vector slots = new Vector();
	private int steps;

	public RouletteScreen() {
		title = "Roulette";
	}

	public void show(Vector slots, byte gate) {
		this.slots = slots;
		selected = 0;
		info = null;
		// two turns, then on to the slot
		steps = 20 + gate;
		show(ScreenManager.currentScreen);
	}

	public void refresh() {
		lines.removeAllElements();
		for (int i = 0; i < slots.size(); i++)
			lines.addElement(slots.elementAt(i).toString());
	}

	public void update() {
		if (steps <= 0)
			return;
		selected = (selected + 1) % slots.size();
		if (--steps == 0) {
			info = "You won " + slots.elementAt(selected);
			synchronized (PacketHandler.lock) {
				PacketHandler.lock.notifyAll();
			}
		}
	}
}
