/*
 * Supplies the fixed English texts that screens and actions join into messages; each method
 * returns a constant string.
 */
package unnamed;

/** The texts of the game. */
public final class Lang {
    public static String loadingText() {
        return "Loading...";
    }

    public static String downloadingText() {
        return "Downloading data...";
    }

    public static String processingText() {
        return "Processing...";
    }

    public static String playerLabel() {
        return "Player";
    }

    public static String rewardLabel() {
        return "Reward";
    }

    /**
     * The leading space lets callers append the unit straight after a number, so 150 becomes "150
     * xu".
     */
    public static String moneyUnit() {
        return " xu";
    }

    public static String expUnit() {
        return " xp";
    }

    public static String notFoundText() {
        return "Player not found";
    }

    public static String teamSuffix() {
        return "(team)";
    }
}
