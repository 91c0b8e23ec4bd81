package game.net;

/** Frames since the turn began. */
public class TurnTimer {
	public int elapsed;
}
