package unnamed;

/** Progress of the data download, shown in the loading dialog while downloading. */
public final class LoadingScreen {
    public static boolean downloading;
    public static int progressFrom;
    public static int progressTo;
    public static int progress;

    // one frame: the bar moves from progressFrom toward progressTo
    public static void update() {
        if (progress < progressFrom) progress = progressFrom;
        if (progress < progressTo) progress++;
    }
}
