package game.net;

/** A room of the room list. */
public class RoomInfo {
	public byte id;
	public byte type;
	public byte status;
}
