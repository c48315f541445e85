package unnamed;

/** An item that the user names, such as a git drive. */
public class NamedItem {
    public String name;
}
