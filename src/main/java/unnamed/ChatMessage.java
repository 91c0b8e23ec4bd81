package unnamed;

/** A chat line and who sent it. */
public class ChatMessage {
    public int senderId;
    public String sender;
    public String text;
}
