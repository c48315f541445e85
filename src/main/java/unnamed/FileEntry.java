/*
 * Holds one file record for Gson, whose @SerializedName keys match the field names. One
 * constructor fills path, size and modification time, and the other fills id, path and save time.
 * Reading goes through static getters that take the entry as an argument.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

class FileEntry {
    /**
     * fid stays null here, while the other constructor leaves size at 0.
     */
    public FileEntry(String path, long size, long modified) {
        this.path = path;
        this.size = size;
        this.modified = modified;

    }
    /** A drive's saved copy: its id on the drive or its path, and when it was saved. */
    public FileEntry(String fid, String path, long modified) {
        this.fid = fid;
        this.path = path;
        this.modified = modified;
    }

    @SerializedName("fid")
    public String fid;

    @SerializedName("path")
    public String path;

    @SerializedName("size")
    private long size;

    @SerializedName("modified")
    private long modified;

    public static long getModified(FileEntry fileEntry) {
        return fileEntry.modified;
    }

    public static long getSize(FileEntry fileEntry) {
        return fileEntry.size;
    }

    public static String getPath(FileEntry fileEntry) {
        return fileEntry.path;
    }
}
