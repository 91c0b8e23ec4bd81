package unnamed;

/** A player: who, level, character, equipment, money, and the stats that follow from them. */
public class Player {
    // experience at which level i+1 starts, from the level pack
    public static int[] levelExp = new int[0];

    public int id;
    public String name = "";
    public byte level;
    public byte levelPercent;
    public byte gun;
    public int maxHp;
    public short[][] equips = new short[10][5];
    public short[][] vipEquips = new short[10][5];
    public boolean ready;
    public short clanId;
    public int money;
    public int gold;
    public Equipment equipment = new Equipment();
    public short points;
    public short[] abilities = new short[5];
    public boolean isBoss;
    public byte bossIndex;
    public int[] equipKeys = new int[5];

    // derived: experience reached and needed for the next level
    public int exp;
    public int nextExp;
    // derived: abilities plus what the equipped items give
    public int[] stats = new int[5];

    public void updateLevel() {
        // levelExp {0, 100, 250}, level 2, 40 percent: from 100, next 250, exp 100 + 150 * 40 /
        // 100 = 160. At the last level next equals from.
        int from = level >= 1 && level <= levelExp.length ? levelExp[level - 1] : 0;
        nextExp = level >= 0 && level < levelExp.length ? levelExp[level] : from;
        exp = from + (nextExp - from) * levelPercent / 100;
    }

    // the ids of equips[gun] resolved into the templates of the equipment pack
    public void updateEquips() {
        // equips has 10 rows, so gun must be 0..9.
        resolve(equips[gun], equipment.slots);
        refreshEquipment();
    }

    public void updateVipEquips() {
        // VIP slots are resolved here but refreshEquipment adds only the normal slots to stats.
        resolve(vipEquips[gun], equipment.vipSlots);
    }

    private void resolve(short[] ids, Item[] slots) {
        for (int k = 0; k < 5; k++) {
            // A slot is kept while its id and character still match, so the per-frame refresh does
            // not copy templates again; a change of character resolves all five.
            if (slots[k] != null && slots[k].iconIndex == ids[k] && slots[k].group == gun) continue;
            // the pack's own template (one list for normal and VIP items), copied below
            Item template = ItemDatabase.findVipItem(gun, (byte) k, ids[k]);
            // Cleared first, so an id with no template leaves the slot empty.
            slots[k] = null;
            if (template != null) {
                slots[k] = new Item();
                slots[k].copyFrom(template);
            }
        }
    }

    // true when the item is the one equipped in its slot (key 0: a template's copy or a material, no server key)
    public boolean wears(Item it) {
        Item worn = it.slot >= 0 && it.slot < 5 ? equipment.slots[it.slot] : null;
        return worn != null && worn.dbKey != 0 && worn.dbKey == it.dbKey;
    }

    public void refreshEquipment() {
        for (int t = 0; t < 5; t++) {
            // Restarts from the abilities so nothing is counted twice: ability 10 with items
            // giving 5 and 3 gives 18.
            stats[t] = abilities[t];
            for (int k = 0; k < 5; k++) {
                if (equipment.slots[k] != null) stats[t] += equipment.slots[k].stats[t];
            }
        }
    }

    // the abilities with what the current character wears
    public void updateAbilities() {
        updateEquips();
    }
}
