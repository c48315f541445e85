package unnamed;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.ui.activity.LiveActivity;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Refreshes live TV's "ysp" web channel list: it reads the list at the setting
 * live_web_channels_url and hands it to the screen (TaskRunnable's default kind). Without that
 * setting, the list kept from the last refresh stays.
 */
public final class WebChannelRefresher {
    public final Host host;

    public WebChannelRefresher(LiveActivity activity) {
        this.host = new Host(activity);
    }

    /** The live screen the list goes to. */
    public static final class Host {
        public final LiveActivity activity;

        Host(LiveActivity activity) {
            this.activity = activity;
        }
    }

    public void refresh() {
        String url = Prefs.getString("live_web_channels_url", "");
        if (url.isEmpty()) return;
        App.execute(() -> {
            try (Response response = HttpClientFactory.client().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful()) App.post(new TaskRunnable(29, this, "ysp", response.body().string()));
            } catch (Exception e) {
                Logger.log("LiveActivity", "web channel list unreadable " + e);
            }
        });
    }
}
