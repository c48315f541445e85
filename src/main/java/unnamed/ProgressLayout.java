package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.eldertv.tv.R;

/** Over a list: a spinner while its first page loads, the empty text when that page is empty, else nothing. */
public final class ProgressLayout extends FrameLayout {

    private final ProgressBar progress;
    private final TextView empty;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        empty = new TextView(context);
        empty.setText(R.string.list_empty);
        empty.setTextColor(context.getColor(R.color.text));
        empty.setTextSize(20);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(empty, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        empty.setVisibility(GONE);
    }

    public void showProgress() {
        progress.setVisibility(VISIBLE);
        empty.setVisibility(GONE);
    }

    /** Hides the spinner; the empty text shows when the first page came back empty. */
    public void showResult(int size, boolean emptyFirstPage) {
        progress.setVisibility(GONE);
        empty.setVisibility(size == 0 && emptyFirstPage ? VISIBLE : GONE);
    }
}
