package game.net;

/** A slot of the roulette: its icon and what it gives. */
public class RouletteSlot {
	public byte iconId;
	public byte count;
	public int value;

	public RouletteSlot(byte iconId, byte count, int value) {
		this.iconId = iconId;
		this.count = count;
		this.value = value;
	}

	public String toString() {
		return ShopItem.name(iconId) + " x" + count + " (" + value + ")";
	}
}
