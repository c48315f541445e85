/*
 * Plain Gson-mapped record whose four fields are read and written under the JSON names key, path,
 * at and saved.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public final class SavedRecord {

    @SerializedName("key")
    public String key;
    @SerializedName("path")
    public String path;
    @SerializedName("at")
    public long timestamp;
    @SerializedName("saved")
    public String saved;

    public SavedRecord() {}

    public SavedRecord(int ignored) {}

}
