package unnamed;

/** An item: equipment, a VIP item, a material, or an item for sale. */
public class Item {
    public static final String[] STAT_NAMES = { "HP", "Atk", "Def", "Luck", "Team" };

    public byte id;
    public String name = "";
    public String detail;
    public int priceXu;
    public int priceLuong;
    public byte category;
    public boolean isMaterial;
    public int dbKey;
    public byte slot;
    public byte stack;
    public byte kind;
    public short health;
    public short damage;
    public short defense;
    public short luck;
    public short teamBonus;
    public short levelRequired;
    public byte expiry;
    public short iconIndex;
    public byte group;
    public byte vipIndex;
    public boolean owned;
    public int index;
    public byte[] bonusTypes = new byte[5];
    public short[] bonusValues = new short[5];
    public byte[] bonusLevels = new byte[5];
    public short quantity;
    // what the server's setup adds to each stat
    public byte[] setup = new byte[0];
    // derived: what the item adds to each stat
    public int[] stats = new int[5];

    public void applySetup(byte[] setup) {
        this.setup = setup;
        updateStats();
    }

    public void copyFrom(Item o) {
        id = o.id;
        name = o.name;
        detail = o.detail;
        priceXu = o.priceXu;
        priceLuong = o.priceLuong;
        category = o.category;
        isMaterial = o.isMaterial;
        dbKey = o.dbKey;
        slot = o.slot;
        stack = o.stack;
        kind = o.kind;
        health = o.health;
        damage = o.damage;
        defense = o.defense;
        luck = o.luck;
        teamBonus = o.teamBonus;
        levelRequired = o.levelRequired;
        expiry = o.expiry;
        iconIndex = o.iconIndex;
        group = o.group;
        vipIndex = o.vipIndex;
        quantity = o.quantity;
        for (int i = 0; i < 5; i++) {
            bonusTypes[i] = o.bonusTypes[i];
            bonusValues[i] = o.bonusValues[i];
            bonusLevels[i] = o.bonusLevels[i];
        }
        setup = o.setup;
        updateStats();
    }

    // the item's own stats, what its setup adds, and each bonus entry raised by its level in percent
    public void updateStats() {
        stats[0] = health;
        stats[1] = damage;
        stats[2] = defense;
        stats[3] = luck;
        stats[4] = teamBonus;
        for (int t = 0; t < 5 && t < setup.length; t++) stats[t] += setup[t];
        for (int i = 0; i < 5; i++) {
            int t = bonusTypes[i];
            if (t >= 0 && t < 5) stats[t] += bonusValues[i] * (100 + bonusLevels[i]) / 100;
        }
    }

    // the item's name and what it adds
    public String toString() {
        StringBuffer s = new StringBuffer(name);
        for (int t = 0; t < 5; t++) {
            if (stats[t] != 0) s.append(' ').append(STAT_NAMES[t]).append('+').append(stats[t]);
        }
        return s.toString();
    }
}
