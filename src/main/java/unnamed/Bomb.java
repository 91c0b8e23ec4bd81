package unnamed;

/** A time bomb on the map. */
public class Bomb {
    public byte id;
    public int x;
    public int y;

    public Bomb(byte id, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }
}
