package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import org.eldertv.tv.R;

/** Views of the dialogs that the app builds in code. */
public final class DialogViews {

    private DialogViews() {
    }

    public static void styleButton(MaterialButton button) {
        ViewUtils.styleMaterialButton(button, false);
    }

    /** A focusable option; the selected one is drawn as selected. */
    public static View createOption(Context context, int textRes, boolean selected) {
        MaterialTextView option = new MaterialTextView(context);
        option.setText(textRes);
        option.setGravity(Gravity.CENTER);
        option.setTextColor(context.getColor(R.color.et_text));
        option.setBackgroundResource(R.drawable.selector_et_option);
        option.setFocusable(true);
        option.setClickable(true);
        option.setSelected(selected);
        return option;
    }
}
