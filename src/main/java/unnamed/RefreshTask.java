/*
 * Reloads on App's executor, builds the toast text from the site and live counts or from the error
 * message, and posts the toast through App.post.
 */
package unnamed;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;

import org.eldertv.tv.R;

/** Reloads the VOD config in the background and tells what it holds. */
public final class RefreshTask implements Runnable {

    @Override
    public void run() {
        App.execute(() -> {
            String message;
            try {
                SiteStore.INSTANCE.load(Config.find(0));
                message = App.instance.getString(R.string.dialog_config_preview_vod, SiteStore.INSTANCE.getSites().size(), SiteStore.INSTANCE.getLives().size(), "");
            } catch (Exception e) {
                message = App.instance.getString(R.string.dialog_config_validation_failed, e.getMessage());
            }
            // A final copy, because message is assigned on two paths and so cannot be captured by
            // the lambda.
            String text = message;
            App.post(() -> BaseService.showToast(text));
        });
    }
}
