package game.net;

/** A gift shown on the game screen. */
public class GiftNotice {
	public String text;
	public Item item;

	public GiftNotice(String text, Item item) {
		this.text = text;
		this.item = item;
	}
}
