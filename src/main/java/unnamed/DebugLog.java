package unnamed;

/** Debug output of the client, on the phone's console. */
public final class DebugLog {
    public static void log(String text) {
        System.out.println("[terrain] " + text);
    }
}
