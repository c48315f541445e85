package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornerix.android.tv.App;

/** The app's settings store. Writers take the value first and the key second. */
public final class Prefs {

    private Prefs() {
    }

    public static SharedPreferences preferences() {
        return App.instance.getSharedPreferences(App.instance.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return preferences().getFloat(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    /** Stores an Integer, Boolean, Long, Float or String under the key. */
    public static void put(Object value, String key) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value.toString());
        editor.apply();
    }

    public static void putBoolean(boolean value, String key) {
        put(value, key);
    }

    public static void putInt(int value, String key) {
        put(value, key);
    }

    public static void putString(String value, String key) {
        put(value, key);
    }

    /** A site's scan result for the kids setup: its types, not chosen yet. */
    public static SourceResult createSummary(String key, String name, java.util.List types) {
        return new SourceResult(key, name, types, false, false);
    }

    /** Marks the scan result chosen when the kids store already allows types of its site. */
    public static Object applyCache(SourceResult summary, CacheStore store) {
        summary.chosen = store.allowed.containsKey(summary.key);
        return summary;
    }
}
