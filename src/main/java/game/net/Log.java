package game.net;

/** Debug output of the client, on the phone's console. */
public final class Log {
	public static void debug(String text) {
		System.out.println("[game] " + text);
	}
}
