package unnamed;

import coreLG.MainCanvas;
import coreLG.TerrainMidlet;

import java.util.Vector;

/** The menu: the player, and the screens that the server has filled. */
public class MainMenu extends Screen {
    private Vector targets = new Vector();
    // a result shown in the title until the user leaves the menu
    public String notice;
    // an SMS offer that the server put on the menu (121)
    public String smsText;
    public ConfirmAction smsAction;

    public MainMenu() {
        title = "Menu";
    }

    public void refresh() {
        Player p = TerrainMidlet.myPlayer;
        title = notice == null ? "Menu" : "Menu: " + notice;
        info = "#" + p.id + " " + p.name + " Lv" + p.level + " " + p.money + Lang.moneyUnit() + " " + p.gold + " gold";
        lines.removeAllElements();
        targets.removeAllElements();
        add("Rooms", MainCanvas.roomListScreen);
        add("Boards", MainCanvas.boardListScreen);
        add("Materials", MainCanvas.materialScreen);
        add("Shop", MainCanvas.shopScreen);
        add("VIP items", MainCanvas.vipScreen);
        add("Inventory", MainCanvas.inventoryScreen);
        add("Characters", MainCanvas.characterScreen);
        add("Abilities", MainCanvas.abilityScreen);
        add("Clans", MainCanvas.clanListScreen.clans.size() > 0 ? MainCanvas.clanListScreen : null);
        add("Clan info", MainCanvas.clanInfoScreen.clan != null ? MainCanvas.clanInfoScreen : null);
        lines.addElement(GameScreen.trainingMode ? "Training (next battle)" : "Training");
        targets.addElement("training");
        if (smsAction != null) {
            lines.addElement("SMS: " + smsText);
            targets.addElement(smsAction);
        }
        if (selected >= lines.size()) selected = 0;
    }

    private void add(String label, Screen screen) {
        if (screen != null) {
            lines.addElement(label);
            targets.addElement(screen);
        }
    }

    // the training runs when the server starts the next battle
    protected void select(int index) {
        notice = null;
        if (index >= targets.size()) return;
        Object target = targets.elementAt(index);
        if (target instanceof Screen) ((Screen) target).show(this);
        else if (target == smsAction) MainCanvas.showConfirm(smsText, smsAction);
        else GameScreen.trainingMode = true;
    }
}
