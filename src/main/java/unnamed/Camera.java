/*
 * Each update moves the view's top-left corner a quarter of the way toward centring the focused
 * fighter, e.g. a gap of 100 becomes 75. An invalid or empty target leaves it still.
 */
package unnamed;

import coreLG.MainCanvas;

/** Follows a fighter across the map. */
public class Camera {
    public int x, y;
    private int target = -1;

    public void focus(int index) {
        target = index;
    }

    public void update() {
        if (target < 0 || target >= Battle.players.length || Battle.players[target] == null) return;
        Fighter f = Battle.players[target];
        x += (f.x - MainCanvas.width / 2 - x) / 4;
        y += (f.y - MainCanvas.height / 2 - y) / 4;
    }
}
