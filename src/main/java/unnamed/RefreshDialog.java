/*
 * Gives the enhance screen's refresh dialog its title and, as content, a toggle group holding one
 * button, and shows it through the activity's dialog manager.
 */
package unnamed;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.tornerix.android.tv.ui.activity.SettingEnhanceActivity;

import org.eldertv.tv.R;

/** The enhance screen's "Refresh" row: checking its toggle reloads the VOD config (RefreshTask, ToggleListener 4). */
public final class RefreshDialog extends EnhanceDialog {

    public void show(SettingEnhanceActivity activity) {
        show(activity.getDialogManager(), null);
    }

    @Override
    protected int title() {
        return R.string.setting_refresh;
    }

    @Override
    protected View content() {
        MaterialButtonToggleGroup group = new MaterialButtonToggleGroup(requireContext());
        MaterialButton button = new MaterialButton(requireContext());
        // The toggle group reports this id to its checked listener when the button is checked.
        button.setId(R.id.refresh);
        button.setText(R.string.refresh_now);
        group.addView(button);
        // Each content() call makes a new RefreshTask; the task keeps no state of its own.
        group.addOnButtonCheckedListener(new ToggleListener(new RefreshTask(), 4));
        return group;
    }
}
