package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.ui.SubtitleView;

/**
 * media3's SubtitleView (final, so held inside) with the members by which the subtitle settings
 * move and size the text: {@code j} the text size as a fraction of the view's height, {@code k}
 * its scale against the default, {@code m} how far above the default the text sits, and
 * {@code c()}, which applies them. It starts from the stored subtitle_text_size (0, the reset
 * value, means the default) and subtitle_position.
 */
public class AdjustableSubtitleView extends FrameLayout {
    /** The view that draws the subtitles' lines. */
    public final SubtitleView view;
    public float j;
    public float k;
    public float m;

    public AdjustableSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new SubtitleView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float size = Prefs.getFloat("subtitle_text_size", 0f);
        j = size > 0 ? size : SubtitleView.DEFAULT_TEXT_SIZE_FRACTION;
        k = j / SubtitleView.DEFAULT_TEXT_SIZE_FRACTION;
        m = Prefs.getFloat("subtitle_position", 0f);
        c();
    }

    public void c() {
        view.setFractionalTextSize(j);
        view.setBottomPaddingFraction(Math.max(0f, SubtitleView.DEFAULT_BOTTOM_PADDING_FRACTION + m));
    }

    public float getPosition() {
        return m;
    }

    public float getTextSize() {
        return j;
    }
}
