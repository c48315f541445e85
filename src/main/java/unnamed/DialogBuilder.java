/*
 * Subclasses the Material builder so its chained setters return DialogBuilder, and lets a message
 * be stored in params that create applies last. The static build makes a whole dialog in one call.
 * It passes the title, view and dismiss listener straight through, and adds each button only when
 * its text is given.
 */
package unnamed;

import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** The app's alert dialog builder; a message may also be set through params before create. */
public class DialogBuilder extends MaterialAlertDialogBuilder {

    /**
     * Holds a message outside the setter chain; only a non-null one is applied.
     */
    public static final class Params {
        public CharSequence message;
    }

    public final Params params = new Params();

    /** A dialog of the view with the given title and buttons; each may be null. */
    public static Dialog build(Context context, CharSequence title, View view, CharSequence positive, DialogInterface.OnClickListener onPositive,
                               CharSequence negative, DialogInterface.OnClickListener onNegative, DialogInterface.OnDismissListener onDismiss) {
        // Theme 0 leaves the theme to the context rather than naming one.
        DialogBuilder builder = new DialogBuilder(context, 0);
        builder.setTitle(title).setView(view).setOnDismissListener(onDismiss);
        // A button with text but a null listener still shows, and clicking it just dismisses the
        // dialog.
        if (positive != null) builder.setPositiveButton(positive, onPositive);
        if (negative != null) builder.setNegativeButton(negative, onNegative);
        return builder.create();
    }

    public DialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each override only narrows the return type to DialogBuilder, so chains keep reaching this
     * class's methods, such as create with its params step.
     */
    @Override
    public DialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public DialogBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    @Override
    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    /** A button whose click the dialog's show listener sets. */
    public DialogBuilder setNeutralButton(int textId) {
        // Without a listener set after show, pressing this button only dismisses the dialog.
        super.setNeutralButton(textId, null);
        return this;
    }

    @Override
    public AlertDialog create() {
        // Applied here, so a message put in params after any setter still takes effect; a null one
        // leaves a message set directly unchanged.
        if (params.message != null) setMessage(params.message);
        return super.create();
    }
}
