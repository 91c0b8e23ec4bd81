package game.net;

/** An item: equipment, a shop item, a reward, or an entry of a list. */
public class Item {
	public static final String[] STAT_NAMES = { "HP", "Atk", "Def", "Luck", "Team" };

	public byte id;
	public String name = "";
	public String detail;
	public int priceXu;
	public int priceLuong;
	public byte color;
	public boolean isInfo;
	public int dbKey;
	public byte slot;
	public byte status;
	public byte gunId;
	public short iconX;
	public short iconY;
	public short iconWidth;
	public short iconHeight;
	public short offsetX;
	public short offsetY;
	public byte levelRequired;
	public short imageId;
	public byte type;
	public byte vip;
	public boolean selected;
	public int index;
	public byte[] statTypes = new byte[5];
	public short[] statValues = new short[5];
	public byte[] statPercents = new byte[5];
	public short count;
	// what the server adds to each stat
	public byte[] serverStats = new byte[0];
	// derived: what the item adds to each stat
	public int[] bonus = new int[5];

	public void setStats(byte[] stats) {
		serverStats = stats;
		updateStats();
	}

	public void copyFrom(Item o) {
		id = o.id;
		name = o.name;
		detail = o.detail;
		priceXu = o.priceXu;
		priceLuong = o.priceLuong;
		color = o.color;
		isInfo = o.isInfo;
		dbKey = o.dbKey;
		slot = o.slot;
		status = o.status;
		gunId = o.gunId;
		iconX = o.iconX;
		iconY = o.iconY;
		iconWidth = o.iconWidth;
		iconHeight = o.iconHeight;
		offsetX = o.offsetX;
		offsetY = o.offsetY;
		levelRequired = o.levelRequired;
		imageId = o.imageId;
		type = o.type;
		vip = o.vip;
		count = o.count;
		for (int i = 0; i < 5; i++) {
			statTypes[i] = o.statTypes[i];
			statValues[i] = o.statValues[i];
			statPercents[i] = o.statPercents[i];
		}
		serverStats = o.serverStats;
		updateStats();
	}

	// each stat entry of the template adds its value raised by its percent; the server's stats add to theirs
	public void updateStats() {
		for (int t = 0; t < 5; t++)
			bonus[t] = t < serverStats.length ? serverStats[t] : 0;
		for (int i = 0; i < 5; i++) {
			int t = statTypes[i];
			if (t >= 0 && t < 5)
				bonus[t] += statValues[i] * (100 + statPercents[i]) / 100;
		}
	}

	// the item's name and what it adds
	public String toString() {
		StringBuffer s = new StringBuffer(name);
		for (int t = 0; t < 5; t++)
			if (bonus[t] != 0)
				s.append(' ').append(STAT_NAMES[t]).append('+').append(bonus[t]);
		return s.toString();
	}
}
