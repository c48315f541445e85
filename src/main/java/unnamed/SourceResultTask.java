package unnamed;

import com.tornerix.android.tv.ui.activity.KidsSetupActivity;

/** Kind 1: a site's scan result reaches the kids setup screen, which lists it. */
public final class SourceResultTask implements Runnable {
    public final KidsSetupActivity activity;
    public final SourceResult result;
    public final int kind;

    public SourceResultTask(KidsSetupActivity activity, SourceResult result, int kind) {
        this.activity = activity;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        activity.sourceResults.put(result.key, result);
        activity.refreshSourceList();
    }
}
