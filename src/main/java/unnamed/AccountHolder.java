package unnamed;

/** What the git drive shows: a FileInfo of the open folder. */
public final class AccountHolder {
    public Object value;
}
