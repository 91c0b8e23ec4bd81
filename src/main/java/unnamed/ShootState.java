package unnamed;

/** The shot being fired: its angle and bullet count. */
public final class ShootState {
    public static byte angle;
    public static byte bulletCount;

    public static void reset() {
        angle = 0;
        bulletCount = 0;
    }
}
