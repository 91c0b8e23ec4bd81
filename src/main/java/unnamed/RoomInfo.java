package unnamed;

/** A room of the room list. */
public class RoomInfo {
    public byte id;
    public byte level;
    public byte status;
}
