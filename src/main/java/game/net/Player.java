package game.net;

/** A player: who, level, gun, equipment, money, and the stats that follow from them. */
public class Player {
	// experience at which level i+1 starts, from the level pack
	public static int[] levelExp = new int[0];

	public int id;
	public String name = "";
	public byte level;
	public byte levelPercent;
	public byte gun;
	public int hp;
	public short[][] equips = new short[10][5];
	public short[][] vipEquips = new short[10][5];
	public boolean ready;
	public short clanId;
	public int xu;
	public int luong;
	public Equipment equipment = new Equipment();
	public short points;
	public short[] abilities = new short[5];
	public boolean isBoss;
	public byte bossIndex;
	public int[] dbKeys = new int[5];

	// derived: experience reached and needed for the next level
	public int exp;
	public int nextExp;
	// derived: abilities plus what the equipped items give
	public int[] stats = new int[5];

	public void updateLevel() {
		int from = level >= 1 && level <= levelExp.length ? levelExp[level - 1] : 0;
		nextExp = level >= 0 && level < levelExp.length ? levelExp[level] : from;
		exp = from + (nextExp - from) * levelPercent / 100;
	}

	// the ids of equips[gun] resolved into the templates of the equipment pack
	public void updateEquips() {
		resolve(equips[gun], equipment.slots);
		refreshStats();
	}

	public void updateVipEquips() {
		resolve(vipEquips[gun], equipment.vipSlots);
	}

	private void resolve(short[] ids, Item[] slots) {
		for (int k = 0; k < 5; k++) {
			if (slots[k] != null && slots[k].imageId == ids[k] && slots[k].type == gun)
				continue;
			Item template = ItemData.getEquip(gun, (byte) k, ids[k]);
			slots[k] = null;
			if (template != null) {
				slots[k] = new Item();
				slots[k].copyFrom(template);
				slots[k].updateStats();
			}
		}
	}

	// true when the item is the one equipped in its slot (key 0: a template's copy or a material, no server key)
	public boolean wears(Item it) {
		Item worn = it.slot >= 0 && it.slot < 5 ? equipment.slots[it.slot] : null;
		return worn != null && worn.dbKey != 0 && worn.dbKey == it.dbKey;
	}

	public void refreshStats() {
		for (int t = 0; t < 5; t++) {
			stats[t] = abilities[t];
			for (int k = 0; k < 5; k++)
				if (equipment.slots[k] != null)
					stats[t] += equipment.slots[k].bonus[t];
		}
	}

	public void updateAbilities() {
		refreshStats();
	}
}
