package unnamed;

/** A branch of a git drive. */
public class BranchInfo {
    public String name;
}
