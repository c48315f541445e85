package unnamed;

import com.google.android.material.button.MaterialButtonToggleGroup;

/** Marks the checked buttons of a styled toggle group again whenever one is checked or unchecked. */
public final class ToggleGroupListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        ViewUtils.markCheckedButtons(group);
    }
}
