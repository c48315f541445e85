package unnamed;

import com.google.android.material.tabs.TabLayout;

/** Kind 1: a preset tab that the user selects applies its preset; selections made while the dialog syncs its tabs are ignored. */
public final class PresetTabListener implements TabLayout.OnTabSelectedListener {
    public final PlayerPerformanceDialog dialog;
    public final int kind;

    public PresetTabListener(PlayerPerformanceDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (!dialog.updatingTabs && tab.getTag() instanceof Integer) PlayerPerformanceDialog.applyPreset(dialog, (Integer) tab.getTag());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        onTabSelected(tab);
    }
}
