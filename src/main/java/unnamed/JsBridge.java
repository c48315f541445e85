package unnamed;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** What a web channel's page tells the app through window.LiveBridge: its state and its quality levels. */
public final class JsBridge {
    public final LivePlayerView view;
    public final List<String> levels = new ArrayList<>();

    public JsBridge(LivePlayerView view) {
        this.view = view;
    }

    /** "playing", or "novideo" when the page shows no video. */
    @JavascriptInterface
    public void onState(String state) {
        view.mainHandler.post(() -> view.activity.onWebState(state));
    }

    /** The page's quality levels, best first, as a JSON array of texts. */
    @JavascriptInterface
    public void onQualities(String json) {
        List<String> found = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(json);
            for (int i = 0; i < list.length(); i++) found.add(list.getString(i));
        } catch (JSONException e) {
            Logger.log("LiveActivity", "bad quality list " + e);
        }
        view.mainHandler.post(() -> {
            levels.clear();
            levels.addAll(found);
        });
    }
}
