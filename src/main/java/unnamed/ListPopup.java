/*
 * Contract for a popup list: showing and dismissing it, binding an adapter and selection, setting
 * offsets and size, and getting or setting its hint and background.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopup {
    boolean isShowing();

    int getHorizontalOffset();

    void setSelection(int position);

    void dismiss();

    CharSequence getHintText();

    Drawable getBackground();

    void setPromptText(CharSequence text);

    void setBackgroundDrawable(Drawable drawable);

    void setHorizontalOffset(int offset);

    void setVerticalOffset(int offset);

    /**
     * Both dimensions are set in one call.
     */
    void setWidthAndHeight(int width, int height);

    int getSelectedItemPosition();

    void setAdapter(ListAdapter adapter);
}
