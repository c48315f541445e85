package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.ui.SubtitleView;

/**
 * media3's SubtitleView (final, so held inside) with the members by which the subtitle settings
 * move and size the text: {@code textSizeFraction} the text size as a fraction of the view's
 * height, {@code textScale} its scale against the default, {@code positionOffset} how far above
 * the default the text sits, and {@code applyAdjustments()}, which applies them. It starts from
 * the stored subtitle_text_size (0, the reset value, means the default) and subtitle_position.
 */
public class AdjustableSubtitleView extends FrameLayout {
    /** The view that draws the subtitles' lines. */
    public final SubtitleView view;
    public float textSizeFraction;
    public float textScale;
    public float positionOffset;

    public AdjustableSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new SubtitleView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float size = Prefs.getFloat("subtitle_text_size", 0f);
        textSizeFraction = size > 0 ? size : SubtitleView.DEFAULT_TEXT_SIZE_FRACTION;
        textScale = textSizeFraction / SubtitleView.DEFAULT_TEXT_SIZE_FRACTION;
        positionOffset = Prefs.getFloat("subtitle_position", 0f);
        applyAdjustments();
    }

    public void applyAdjustments() {
        view.setFractionalTextSize(textSizeFraction);
        view.setBottomPaddingFraction(Math.max(0f, SubtitleView.DEFAULT_BOTTOM_PADDING_FRACTION + positionOffset));
    }

    public float getPosition() {
        return positionOffset;
    }

    public float getTextSize() {
        return textSizeFraction;
    }
}
