package unnamed;

import com.google.android.material.tabs.TabLayout;

/** Kind 10: once rebuilt tabs are laid out, the indicator moves under the selected one and the tabs take focus one by one. */
public final class TabLayoutTask implements Runnable {
    public final PlayerPerformanceDialog dialog;
    public final TabLayout tabs;
    public final int kind;

    public TabLayoutTask(PlayerPerformanceDialog dialog, TabLayout tabs, int kind) {
        this.dialog = dialog;
        this.tabs = tabs;
        this.kind = kind;
    }

    @Override
    public void run() {
        int selected = tabs.getSelectedTabPosition();
        if (selected >= 0) tabs.setScrollPosition(selected, 0f, true);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) tab.view.setFocusable(true);
        }
    }
}
