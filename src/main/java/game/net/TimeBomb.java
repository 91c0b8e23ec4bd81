package game.net;

/** A time bomb on the map. */
public class TimeBomb {
	public byte id;
	public int x;
	public int y;

	public TimeBomb(byte id, int x, int y) {
		this.id = id;
		this.x = x;
		this.y = y;
	}
}
