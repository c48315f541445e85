package unnamed;

import com.google.gson.reflect.TypeToken;
import com.tornerix.android.tv.App;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A drive's record of the copies it saved of shared files, by share and file, and of the folder
 * it saves them in; kept in the cookie store under the drive's id.
 */
public final class DriveFileCache {

    public final CookieStore store;
    public final String copiesKey;
    public final String rootKey;

    public DriveFileCache(CookieStore store, String driveId) {
        this.store = store;
        this.copiesKey = driveId + ".copies";
        this.rootKey = driveId + ".root";
    }

    private LinkedHashMap<String, FileEntry> copies() {
        String json = store.load(copiesKey);
        LinkedHashMap<String, FileEntry> copies = json == null ? null : App.instance.gson.fromJson(json, new TypeToken<LinkedHashMap<String, FileEntry>>() {}.getType());
        return copies == null ? new LinkedHashMap<>() : copies;
    }

    public synchronized FileEntry get(String key) {
        return copies().get(key);
    }

    public synchronized void evict(String key) {
        LinkedHashMap<String, FileEntry> copies = copies();
        copies.remove(key);
        store.save(copiesKey, App.instance.gson.toJson(copies));
    }

    public synchronized void clear() {
        store.remove(copiesKey);
        store.remove(rootKey);
    }

    public String getRootFolderId() {
        return store.load(rootKey);
    }

    public void setRootFolderId(String id) {
        store.save(rootKey, id);
    }

    /** Records the copy of key and gives back the copy it replaces, to be deleted, unless that is the same one (the same path, or
     * the same id where no path is kept). */
    public synchronized ArrayList<FileEntry> replaceEntry(String key, String fid, String path, long now) {
        LinkedHashMap<String, FileEntry> copies = copies();
        FileEntry old = copies.put(key, new FileEntry(fid, path, now));
        store.save(copiesKey, App.instance.gson.toJson(copies));
        ArrayList<FileEntry> replaced = new ArrayList<>();
        if (old != null && !(path != null ? path.equals(old.path) : fid.equals(old.fid))) replaced.add(old);
        return replaced;
    }
}
