package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** The app's alert dialog builder; a message may also be set through params before create. */
public class DialogBuilder extends MaterialAlertDialogBuilder {

    public static final class Params {
        public CharSequence message;
    }

    public final Params params = new Params();

    public DialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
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
        super.setNeutralButton(textId, null);
        return this;
    }

    @Override
    public AlertDialog create() {
        if (params.message != null) setMessage(params.message);
        return super.create();
    }
}
