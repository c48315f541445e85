package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

/**
 * Popup list contract covering visibility, selection, prompt text, background, offsets and size.
 */
public interface ListPopup {
    boolean isShowing();

    int getHorizontalOffset();

    void setSelection(int i);

    void dismiss();

    CharSequence getHintText();

    Drawable getBackground();

    void setPromptText(CharSequence charSequence);

    void setBackgroundDrawable(Drawable drawable);

    void setHorizontalOffset(int i);

    void setVerticalOffset(int i);

    void setWidthAndHeight(int i, int i2);

    int getSelectedItemPosition();

    void setAdapter(ListAdapter adapter);
}
