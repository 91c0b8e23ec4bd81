/*
 * Eases a view origin toward the army set by follow, centring it on screen each frame.
 */
package game.net;

import game.net.coreLG.ScreenManager;

/** Follows an army across the map. */
public class Camera {
	public int x, y;
	private int target = -1;

	public void follow(int index) {
		target = index;
	}

	public void update() {
		// A negative, out-of-range or emptied target leaves the view where it is.
		if (target < 0 || target >= ArmyManager.armies.length || ArmyManager.armies[target] == null)
			return;
		Army a = ArmyManager.armies[target];
		// Each frame moves a quarter of the remaining gap: from 0 toward 100 the view goes to 25,
		// then 43, then 57.
		x += (a.x - ScreenManager.width / 2 - x) / 4;
		y += (a.y - ScreenManager.height / 2 - y) / 4;
	}
}
