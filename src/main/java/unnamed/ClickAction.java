package unnamed;

import android.app.Dialog;
import android.view.View;

import com.github.catvod.crawler.Spider;
import com.google.android.material.button.MaterialButton;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Site;

import java.util.Arrays;
import java.util.List;

import org.eldertv.tv.R;

/**
 * Click handler for the spider warm-up dialog. Action 6 warms up the spiders of the chosen mode
 * now; action 7 picks the default mode, every spider site, and closes the dialog.
 */
public final class ClickAction implements View.OnClickListener {
    public final Object target;
    public final Object extra;
    public final int action;

    public ClickAction(MaterialButton button, EnhanceCallback callback, int action) {
        this.target = button;
        this.extra = callback;
        this.action = action;
    }

    public ClickAction(EnhanceCallback callback, Dialog[] dialogs, int action) {
        this.target = callback;
        this.extra = dialogs;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 6: {
                MaterialButton button = (MaterialButton) target;
                EnhanceCallback callback = (EnhanceCallback) extra;
                // Disabled while the spiders load, so repeated clicks cannot start it twice.
                button.setEnabled(false);
                App.execute(() -> {
                    int count = warmUp();
                    App.post(() -> {
                        button.setEnabled(true);
                        BaseService.showToast(App.instance.getString(R.string.csp_warmup_done, count));
                        callback.run();
                    });
                });
                return;
            }
            default:
                Prefs.put(1, "csp_warmup_mode");
                ((Dialog[]) extra)[0].dismiss();
                ((EnhanceCallback) target).run();
        }
    }

    /** The keys of the spider sites chosen for the custom mode. */
    public static List<String> chosenSites() {
        return Arrays.asList(Prefs.getString("csp_warmup_sites", "").split(","));
    }

    /** Loads the spiders of the spider sites (mode 2: those chosen in csp_warmup_sites) and counts those that loaded. */
    public static int warmUp() {
        List<String> chosen = chosenSites();
        boolean custom = Prefs.getInt("csp_warmup_mode", 1) == 2;
        int count = 0;
        for (Site site : SiteStore.INSTANCE.getSites()) {
            if (site.getType() != 3 || (custom && !chosen.contains(site.getKey()))) continue;
            if (site.spider().getClass() != Spider.class) count++;
        }
        return count;
    }
}
