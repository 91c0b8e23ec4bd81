/*
 * Battle state is static and shared with Battle, Camera and the listeners. start clears it through
 * destroy and rebuilds the fighter array from the server's arrays, and update steps it under
 * PacketHandler.lock each frame. paint draws the world translated by the camera, then a text
 * overlay in screen space. finish returns to the board screen with a win or loss by my fighter's
 * team.
 */
package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle: the map placeholder, the fighters, bullets, bombs and explosions, wind and gifts.
 * Each frame steps every fighter and effect; when the field comes to rest after something moved,
 * the handler that waits on PacketHandler.lock goes on, and a wait with nothing to play out ends at the next frame
 * (but for the spinning wheel's). The frame holds the lock, so it sees an action that a handler started before its wait.
 */
public class GameScreen extends Screen {
    public static byte[] itemCounts = { -1, -1, -1, -1, -1, -1, -1, -1 };
    public static Battle playerLayer = new Battle();
    public static World mapLoader = new World();
    public static boolean trainingMode;
    public static Camera camera = new Camera();
    public static int myIndex;
    public static TurnTimer turnTimer = new TurnTimer();
    public static int windX, windY;
    public static int rage;
    public static int highlighted = -1;
    public static Vector effects = new Vector();
    public static Vector bombs = new Vector();

    public Vector giftMessages = new Vector();
    private int line;
    private int money;
    /**
     * Whether the previous frame had motion; it lets update tell the frame on which the field
     * comes to rest.
     */
    private boolean wasActive;

    // the fighters of the board's seats at the server's positions (x -1: no fighter)
    public void start(byte line, short[] xArmy, short[] yArmy, short[] extraArmy, int money) {
        // Clears the effects, bombs and gifts of an earlier battle; the players array it sets is
        // replaced just below.
        destroy();
        this.line = line;
        this.money = money;
        Vector seats = MainCanvas.boardScreen.players;
        // Sized by the server's list, which can be longer than the seats; indexes past the seat
        // vector get a fresh Player named "Fighter k".
        Battle.players = new Fighter[xArmy.length];
        myIndex = 0;
        for (int k = 0; k < xArmy.length; k++) {
            // -1 leaves a null slot, and the update and paint loops skip nulls.
            if (xArmy[k] == -1) continue;
            Player p = k < seats.size() ? (Player) seats.elementAt(k) : new Player();
            if (k >= seats.size()) p.name = "Fighter " + k;
            // A Player without a positive maxHp starts with Fighter.DEFAULT_HP.
            Battle.players[k] = new Fighter(p, k, xArmy[k], yArmy[k], p.maxHp > 0 ? p.maxHp : Fighter.DEFAULT_HP);
            // myIndex stays 0 when no seat holds my id.
            if (p.id == TerrainMidlet.myPlayer.id) myIndex = k;
        }
        Battle.current = 0;
        camera.focus(myIndex);
    }

    public void destroy() {
        Battle.players = new Fighter[8];
        effects.removeAllElements();
        bombs.removeAllElements();
        giftMessages.removeAllElements();
        highlighted = -1;
    }

    public void finish(byte winTeam, byte winType, int moneyBonus) {
        // Guards against myIndex past a shorter array; with no fighter of mine the result reads as
        // a loss.
        Fighter me = myIndex < Battle.players.length ? Battle.players[myIndex] : null;
        String result = (me != null && me.team == winTeam ? "You win! " : "You lose. ") + "Team " + winTeam + " wins (" + winType + "). Bonus: "
                + moneyBonus + Lang.moneyUnit();
        MainCanvas.boardScreen.show();
        MainCanvas.showMessage(result);
    }

    public void addBonus(int bonus, int who) {
        for (int i = 0; i < Battle.players.length; i++) {
            // Every fighter whose id matches gets the bubble.
            if (Battle.players[i] != null && Battle.players[i].id == who) Battle.players[i].say("+" + bonus + Lang.moneyUnit(), 20);
        }
    }

    public static void setWind(int x, int y) {
        windX = x;
        windY = y;
    }

    public static void highlightPlayer(byte index) {
        highlighted = index;
        camera.focus(index);
    }

    // shows the fighter's HP over it
    public static void requestHp(byte index) {
        // index must name an existing fighter in the array.
        Fighter f = Battle.players[index];
        f.say("HP " + f.hp + "/" + f.maxHp, 30);
    }

    public static void setAir(byte index, byte value) {
        Battle.players[index].air = value;
        Battle.players[index].say("Air " + value, 20);
    }

    public static void setHp(byte index, byte value) {
        Battle.players[index].hp = value;
    }

    // my rage
    public static void setRage(byte value) {
        rage = value;
    }

    public static void addBomb(Bomb bomb) {
        bombs.addElement(bomb);
    }

    /**
     * Only the first bomb with the id is removed. It becomes a one-point Bullet of type -1, which
     * paints the large blast: radius 24-10+6 = 20 on its first frame, growing by 2 to 28.
     */
    public static void explodeBomb(int id) {
        for (int i = 0; i < bombs.size(); i++) {
            Bomb b = (Bomb) bombs.elementAt(i);
            if (b.id == id) {
                bombs.removeElementAt(i);
                effects.addElement(new Bullet(new short[] { (short) b.x }, new short[] { (short) b.y }, 0, (byte) -1));
                return;
            }
        }
    }

    public void update() {
        synchronized (PacketHandler.lock) {
            // paint divides ticks by 20 for the seconds it shows, e.g. 130 ticks show 6s.
            turnTimer.ticks++;
            boolean active = false;
            for (int i = 0; i < Battle.players.length; i++) {
                if (Battle.players[i] != null && Battle.players[i].update()) active = true;
            }
            // Runs backwards so removing an effect does not skip the next one; any effect present
            // counts as motion, even on its last frame.
            for (int i = effects.size() - 1; i >= 0; i--) {
                active = true;
                if (!((Bullet) effects.elementAt(i)).update()) effects.removeElementAt(i);
            }
            camera.update();
            // Waiters are woken on the frame motion stops (wasActive), or on every quiet frame
            // while the lucky wheel is not spinning. During a spin, a quiet field wakes them only
            // when motion has just ended.
            if (!active && (wasActive || !MainCanvas.luckyScreen.spinning())) PacketHandler.lock.notifyAll();
            wasActive = active;
        }
    }

    public void paint(Graphics g) {
        int w = MainCanvas.width, h = MainCanvas.height;
        g.setColor(0x80c0ff);
        g.fillRect(0, 0, w, h);
        // World-space drawing starts here; the opposite translate below restores screen space for
        // the overlay.
        g.translate(-camera.x, -camera.y);
        if (mapLoader.map != null) g.drawImage(mapLoader.map, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0x604020);
        g.drawRect(0, 0, mapLoader.width, mapLoader.height);
        // Objects are drawn as a row of icons along the map's top, 20 px apart; null entries are
        // skipped but keep their gap.
        for (int i = 0; i < World.objects.size(); i++) {
            if (World.objects.elementAt(i) != null) g.drawImage((Image) World.objects.elementAt(i), 4 + i * 20, 4, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xc00000);
        for (int i = 0; i < bombs.size(); i++) {
            Bomb b = (Bomb) bombs.elementAt(i);
            // Each bomb is a 6x6 square whose bottom centre sits at the bomb's point.
            g.fillRect(b.x - 3, b.y - 6, 6, 6);
        }
        for (int i = 0; i < Battle.players.length; i++) {
            if (Battle.players[i] != null) Battle.players[i].paint(g, i == Battle.current, i == highlighted);
        }
        for (int i = 0; i < effects.size(); i++) ((Bullet) effects.elementAt(i)).paint(g);
        g.translate(camera.x, camera.y);
        g.setColor(0x000000);
        int lh = g.getFont().getHeight();
        // Guards against a current index past the array, which would leave the name blank.
        Fighter turn = Battle.current < Battle.players.length ? Battle.players[Battle.current] : null;
        g.drawString("Wind " + windX + "," + windY + " Angle " + ShootState.angle + " Rage " + rage, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString((turn == null ? "" : turn.name) + " " + turnTimer.ticks / 20 + "s, line " + line + ", " + money + Lang.moneyUnit(), 2, 2 + lh,
                Graphics.TOP | Graphics.LEFT);
        // Only the last three gifts are drawn, below the two status lines; e.g. with 5 messages,
        // indexes 2 to 4.
        for (int i = Math.max(0, giftMessages.size() - 3), y = 2 + 2 * lh; i < giftMessages.size(); i++, y += lh) {
            g.drawString(((GiftMessage) giftMessages.elementAt(i)).text, 2, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
