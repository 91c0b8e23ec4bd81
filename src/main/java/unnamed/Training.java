package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import java.util.Vector;

/** A training battle: me against the server's fighters, on the game screen; my abilities are shown after it. */
public final class Training {
    public static boolean pendingAbilityScreen;

    public static void start(byte teamId, byte line, short[] xArmy, short[] yArmy, short[] extraArmy, short[] skillPlayer) {
        Player me = TerrainMidlet.myPlayer;
        for (int i = 0; i < 5; i++) me.abilities[i] = skillPlayer[i];
        me.updateAbilities();
        Vector seats = new Vector();
        seats.addElement(me);
        MainCanvas.boardScreen.setBoard(me.id, me.money, seats);
        MainCanvas.gameScreen.start(line, xArmy, yArmy, extraArmy, 0);
        Fighter mine = Battle.players[GameScreen.myIndex];
        if (mine != null) mine.team = teamId;
        MainCanvas.gameScreen.show();
        pendingAbilityScreen = true;
    }
}
