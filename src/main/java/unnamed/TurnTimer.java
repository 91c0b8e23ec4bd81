package unnamed;

/** Frames since the turn began. */
public class TurnTimer {
    public int ticks;
}
