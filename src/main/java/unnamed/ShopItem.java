package unnamed;

/** One of the 36 slots of the shop: how many the player has, and the prices. */
public class ShopItem {
    // the shop items' names, from the values pack
    public static String[] names = new String[0];

    public byte index;
    public byte count;
    public int xu;
    public int luong;

    public ShopItem(byte index, byte count, int xu, int luong) {
        this.index = index;
        this.count = count;
        this.xu = xu;
        this.luong = luong;
    }

    public static String name(int index) {
        return index >= 0 && index < names.length ? names[index] : "Item " + index;
    }
}
