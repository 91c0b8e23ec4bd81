package unnamed;

/** One app of the app list. */
public class AppInfo {
    public String id;
    public String content;
    public String link;
}
