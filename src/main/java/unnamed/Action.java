package unnamed;

/** What a dialog's key does. */
public interface Action {
    void perform();
}
