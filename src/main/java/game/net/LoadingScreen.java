package game.net;

/** Progress of the data download, shown in the loading dialog while active. */
public final class LoadingScreen {
	public static boolean active;
	public static int progressStart;
	public static int progressEnd;
	public static int progress;

	// one frame: the bar moves from progressStart toward progressEnd
	public static void update() {
		if (progress < progressStart)
			progress = progressStart;
		if (progress < progressEnd)
			progress++;
	}
}
