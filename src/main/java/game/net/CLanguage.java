/*
 * Fixed English texts, one static method per text, so callers fetch a text by method.
 */
package game.net;

/** The texts of the game. */
public final class CLanguage {
	public static String loading() {
		return "Loading...";
	}

	public static String updatingData() {
		return "Updating data...";
	}

	public static String processing() {
		return "Processing...";
	}

	public static String Welcome() {
		return "Welcome";
	}

	public static String Xp() {
		return "Xp";
	}

	public static String Star() {
		return "*";
	}

	/**
	 * The leading space lets the text follow a number directly, so 500 + xu() gives "500 xu".
	 */
	public static String xu() {
		return " xu";
	}

	public static String registerFailed() {
		return "Registration failed";
	}

	public static String team() {
		return "(team)";
	}
}
