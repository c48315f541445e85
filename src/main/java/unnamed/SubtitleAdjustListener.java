package unnamed;

import android.view.View;

import androidx.media3.ui.SubtitleView;

/**
 * Each button gets one listener. Actions 0 and 1 step the position offset by 0.005 up or down, 2
 * and 3 step the text size fraction by 0.002, and any other action resets.
 */
public final class SubtitleAdjustListener implements View.OnClickListener {
    public final SubtitleSettingsPanel owner;
    public final int action;

    public SubtitleAdjustListener(SubtitleSettingsPanel owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        AdjustableSubtitleView subtitleView = this.owner.subtitleView;
        switch (this.action) {
            case 0:
                subtitleView.positionOffset += 0.005f;
                subtitleView.applyAdjustments();
                Prefs.put(subtitleView.getPosition(), "subtitle_position");
                break;
            case 1:
                subtitleView.positionOffset -= 0.005f;
                subtitleView.applyAdjustments();
                Prefs.put(subtitleView.getPosition(), "subtitle_position");
                break;
            case 2:
                subtitleView.textSizeFraction += 0.002f;
                // textScale is kept as textSizeFraction divided by the default 0.0533, so the
                // default gives 1.0. For example, 0.0553 gives a scale of about 1.0375.
                subtitleView.textScale = subtitleView.textSizeFraction / SubtitleView.DEFAULT_TEXT_SIZE_FRACTION;
                subtitleView.applyAdjustments();
                Prefs.put(subtitleView.getTextSize(), "subtitle_text_size");
                break;
            case 3:
                subtitleView.textSizeFraction -= 0.002f;
                subtitleView.textScale = subtitleView.textSizeFraction / SubtitleView.DEFAULT_TEXT_SIZE_FRACTION;
                subtitleView.applyAdjustments();
                Prefs.put(subtitleView.getTextSize(), "subtitle_text_size");
                break;
            default:
                // Both preference keys are saved as 0, while the view gets the default size
                // fraction, scale 1.0 and offset 0. The stored values therefore differ from those
                // set on the view.
                Prefs.put(0.0f, "subtitle_text_size");
                Prefs.put(0.0f, "subtitle_position");
                subtitleView.textSizeFraction = SubtitleView.DEFAULT_TEXT_SIZE_FRACTION;
                subtitleView.textScale = 1.0f;
                subtitleView.positionOffset = 0.0f;
                subtitleView.applyAdjustments();
                break;
        }
    }
}
