package unnamed;

/** A gift shown on the game screen. */
public class GiftMessage {
    public String text;
    public Item item;

    public GiftMessage(String text, Item item) {
        this.text = text;
        this.item = item;
    }
}
