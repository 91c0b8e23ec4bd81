package game.net;

/** One mail of the mail list. */
public class MailEntry {
	public String id;
	public String content;
	public String detail;
}
