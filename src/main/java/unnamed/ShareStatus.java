package unnamed;

/** What the last listing of a shared link found: files, or none. */
public enum ShareStatus {
    ALIVE, DEAD
}
