package unnamed;

import com.tornerix.android.tv.ui.activity.SettingActivity;

/**
 * One object serves many callback interfaces. Methods that switch on kind pick their behavior from
 * it, and every method casts target to the type it expects, so a target of the wrong type throws
 * ClassCastException on the first call.
 */
public final class MultiCallback implements MultiChoiceListener {
    public final int kind;
    public final Object target;

    public MultiCallback(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onChoices(boolean[] checked) {
        SettingActivity settingActivity = (SettingActivity) this.target;
        int i = SettingActivity.initFlag;
        // checked needs at least three entries, in the order time, progress, traffic.
        Prefs.put(checked[0], "player_osd_time");
        Prefs.put(checked[1], "player_osd_progress");
        Prefs.put(checked[2], "player_osd_traffic");
        settingActivity.updateOsdText();
    }
}
