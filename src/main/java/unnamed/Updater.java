package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Update;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eldertv.tv.R;

import java.io.IOException;
import java.net.URI;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks the update server (its version file's address is the setting update_url) for a newer
 * release. None newer gives ActionTask 25, a failed check any code past it; a newer one is offered
 * in the app (DownloadState) or opened in the browser, as update_path says.
 */
public final class Updater {

    private Updater() {
    }

    public static void check(Activity activity) {
        App.execute(() -> {
            Update update;
            try {
                update = fetch();
            } catch (IOException | RuntimeException | PackageManager.NameNotFoundException e) {
                Log.w("Updater", "check failed", e);
                App.post(new ActionTask(26));
                return;
            }
            if (update == null) App.post(new ActionTask(25));
            else App.post(() -> offer(activity, update));
        });
    }

    /** The release on the server when it is newer than this app, else null; its APK address is read relative to the version file. */
    private static Update fetch() throws IOException, PackageManager.NameNotFoundException {
        String url = Prefs.getString("update_url", "");
        if (url.isEmpty()) throw new IOException("no update address");
        JsonObject release;
        try (Response response = HttpClientFactory.client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            release = JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
        release.addProperty("url", URI.create(url).resolve(JsonUtil.getString(release, "url")).toString());
        Update update = App.instance.gson.fromJson(release, Update.class);
        long current = App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0).getLongVersionCode();
        return update.getCode() > current ? update : null;
    }

    private static void offer(Activity activity, Update update) {
        if (activity.isFinishing()) return;
        if ("app".equals(Prefs.getString("update_path", "app"))) {
            new DownloadState(activity, update).show();
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())));
        } catch (ActivityNotFoundException e) {
            BaseService.showToast(R.string.debug_log_no_browser);
        }
    }
}
