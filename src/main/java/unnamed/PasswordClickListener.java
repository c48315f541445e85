/*
 * One click listener class shared by several dialogs. The kind field decides how target is cast
 * and what the click does, and kinds other than 23 and 25 do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import org.eldertv.tv.R;

/**
 * Click handler of several dialogs, chosen by kind. Kind 23: the safety warning's cancel; kind 25:
 * the subtitle search's token entry.
 */
public final class PasswordClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public PasswordClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // target must be a SafetyModeDialog for kind 23, or the cast fails.
        if (kind == 23) ((SafetyModeDialog) target).dismissDialog();
        if (kind == 25) {
            // The field starts filled with the stored token, so the user edits the current value.
            EditText input = new EditText(view.getContext());
            input.setSingleLine(true);
            input.setText(Prefs.getString("subtitle_search_token", ""));
            // The OK action saves the trimmed text under subtitle_search_token, and the remaining
            // builder arguments are left null.
            DialogBuilder.build(view.getContext(), view.getContext().getString(R.string.subtitle_token), input, view.getContext().getString(android.R.string.ok),
                    (dialog, which) -> Prefs.put(input.getText().toString().trim(), "subtitle_search_token"), null, null, null).show();
        }
    }
}
