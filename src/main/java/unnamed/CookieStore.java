package unnamed;

import com.tornerix.android.tv.App;

import java.io.File;

/**
 * Where the drives keep their sign-in cookies and the records of their saved copies: SourceLoader's
 * vault, each entry a file of the app's folder pan-vault, encrypted with the device keystore's key.
 */
public final class CookieStore {

    private static SourceLoader vault() {
        File folder = new File(App.instance.getFilesDir(), "pan-vault");
        folder.mkdirs();
        return new SourceLoader(folder);
    }

    public synchronized String load(String key) {
        return vault().readVaultEntry(key);
    }

    public synchronized void save(String key, String value) {
        vault().writeVaultEntry(key, value);
    }

    public synchronized void remove(String key) {
        vault().deleteVaultEntry(key);
    }
}
