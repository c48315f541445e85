package unnamed;

import android.view.View;

/**
 * Each button gets one listener. Actions 0 and 1 step m by 0.005 up or down, 2 and 3 step j by
 * 0.002, and any other action resets.
 */
public final class SubtitleAdjustListener implements View.OnClickListener {
    public final SubtitleSettingsPanel owner;
    public final int action;

    public SubtitleAdjustListener(SubtitleSettingsPanel subtitleSettingsPanel, int i) {
        this.action = i;
        this.owner = subtitleSettingsPanel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SubtitleSettingsPanel subtitleSettingsPanel = this.owner;
                subtitleSettingsPanel.subtitleView.m += 0.005f;
                subtitleSettingsPanel.subtitleView.c();
                // Saves what getPosition reports after c() runs, not m itself.
                Prefs.put(Float.valueOf(this.owner.subtitleView.getPosition()), "subtitle_position");
                break;
            case 1:
                SubtitleSettingsPanel subtitleSettingsPanel2 = this.owner;
                subtitleSettingsPanel2.subtitleView.m -= 0.005f;
                subtitleSettingsPanel2.subtitleView.c();
                Prefs.put(Float.valueOf(this.owner.subtitleView.getPosition()), "subtitle_position");
                break;
            case 2:
                SubtitleSettingsPanel subtitleSettingsPanel3 = this.owner;
                AdjustableSubtitleView subtitleView = subtitleSettingsPanel3.subtitleView;
                float f = subtitleView.j + 0.002f;
                subtitleView.j = f;
                // k is kept as j divided by 0.0533, so the default j gives 1.0. For example, j
                // 0.0553 gives k about 1.0375.
                subtitleView.k = f / 0.0533f;
                subtitleView.c();
                Prefs.put(Float.valueOf(this.owner.subtitleView.getTextSize()), "subtitle_text_size");
                break;
            case 3:
                SubtitleSettingsPanel subtitleSettingsPanel4 = this.owner;
                AdjustableSubtitleView subtitleView2 = subtitleSettingsPanel4.subtitleView;
                float f2 = subtitleView2.j - 0.002f;
                subtitleView2.j = f2;
                subtitleView2.k = f2 / 0.0533f;
                subtitleView2.c();
                Prefs.put(Float.valueOf(this.owner.subtitleView.getTextSize()), "subtitle_text_size");
                break;
            default:
                // Both preference keys are saved as 0, while the view gets j 0.0533, k 1.0 and m
                // 0. The stored values therefore differ from those set on the view.
                Float f3 = Float.valueOf(0.0f);
                Prefs.put(f3, "subtitle_text_size");
                Prefs.put(f3, "subtitle_position");
                AdjustableSubtitleView subtitleView3 = this.owner.subtitleView;
                subtitleView3.j = 0.0533f;
                subtitleView3.k = 1.0f;
                subtitleView3.m = 0.0f;
                subtitleView3.c();
                break;
        }
    }
}
