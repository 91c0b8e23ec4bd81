package unnamed;

import coreLG.TerrainMidlet;

/** My level, points, abilities and the stats with the equipped items. */
public class AbilityScreen extends Screen {
    public AbilityScreen() {
        title = "Abilities";
    }

    public void refresh() {
        Player p = TerrainMidlet.myPlayer;
        p.updateEquips();
        info = "Lv" + p.level + " " + p.exp + "/" + p.nextExp + " xp, " + p.points + " points";
        lines.removeAllElements();
        for (int t = 0; t < 5; t++) lines.addElement(Item.STAT_NAMES[t] + " " + p.abilities[t] + " -> " + p.stats[t]);
    }
}
