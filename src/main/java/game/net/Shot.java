package game.net;

/** The shot being fired: its angle and bullet count. */
public final class Shot {
	public static byte angle;
	public static byte bulletCount;

	public static void reset() {
		angle = 0;
		bulletCount = 0;
	}
}
