package unnamed;

import coreLG.TerrainMidlet;

/** The 10 characters: which are unlocked, their prices, their bullet and bomb frames, and mine. */
public class CharacterScreen extends Screen {
    public static byte[] unlocked = new byte[10];
    public static int[] priceXu = new int[10];
    public static int[] priceLuong = new int[10];
    // the first characters are free: the unlock message counts from here
    public static int offset = 3;
    public static byte[] bulletFrames = new byte[0];
    public static byte[] bombFrames = new byte[0];

    public CharacterScreen() {
        title = "Characters";
    }

    // my character changed: it is selected
    public void refresh() {
        selected = TerrainMidlet.myPlayer.gun;
        update();
    }

    public void update() {
        lines.removeAllElements();
        for (int r = 0; r < 10; r++) {
            lines.addElement(Fighter.characterName(r) + (unlocked[r] == 1 ? " unlocked" : " " + priceXu[r] + Lang.moneyUnit() + " " + priceLuong[r] + " gold")
                    + (r < bulletFrames.length ? " bullet " + bulletFrames[r] : "") + (r < bombFrames.length ? " bomb " + bombFrames[r] : "")
                    + (r == TerrainMidlet.myPlayer.gun ? " (mine)" : ""));
        }
    }

    public void onUnlock() {
        update();
    }
}
