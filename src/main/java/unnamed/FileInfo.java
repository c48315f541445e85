package unnamed;

/** A file or folder of a git drive: its name and its path in the worktree ("" for the top). */
public final class FileInfo {
    public final String fileName;
    public final String path;

    public FileInfo(String fileName, String path) {
        this.fileName = fileName;
        this.path = path;
    }
}
