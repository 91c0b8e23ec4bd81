package unnamed;

/** What a player has equipped: an item a slot, and the VIP look. */
public class Equipment {
    public Item[] slots = new Item[5];
    public Item[] vipSlots = new Item[5];
}
