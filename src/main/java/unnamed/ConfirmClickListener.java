/*
 * Saves the family filter dialog on confirm: its keyword text and whether list item 0 is checked
 * go to Prefs, then the optional onApply runs.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/** Kind 2: the family filter's OK stores its keywords and whether it is on, then runs onApply. */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final TextView keywords;
    public final Runnable onApply;
    public final int kind;

    public ConfirmClickListener(TextView keywords, Runnable onApply, int kind) {
        this.keywords = keywords;
        this.onApply = onApply;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Prefs.put(keywords.getText().toString(), "family_filter_keywords");
        // The cast requires an AppCompat AlertDialog whose list has the on switch at item 0.
        Prefs.put(((AlertDialog) dialog).getListView().isItemChecked(0), "family_filter");
        // Runs only after both values are stored, so it sees the new settings.
        if (onApply != null) onApply.run();
    }
}
