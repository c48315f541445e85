package unnamed;

/** Where the drives keep their sign-in cookies and the records of their saved copies: the app's settings. */
public final class CookieStore {

    public String load(String key) {
        return Prefs.getString(key, null);
    }

    public void save(String key, String value) {
        Prefs.putString(value, key);
    }

    public void remove(String key) {
        Prefs.preferences().edit().remove(key).apply();
    }
}
