package unnamed;

import android.app.Activity;

/** The screen a player part belongs to. */
public final class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
