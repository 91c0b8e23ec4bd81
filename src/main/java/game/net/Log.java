package game.net;

/** Debug output of the client, on the phone's console. */
public final class Log {
	public static boolean enabled = true;

	public static void debug(String text) {
		if (enabled)
			System.out.println("[game] " + text);
	}
}
