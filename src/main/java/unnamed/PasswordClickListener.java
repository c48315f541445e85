package unnamed;

import android.view.View;

/** Click handler of several dialogs, chosen by kind. Kind 23: the safety warning's cancel. */
public final class PasswordClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public PasswordClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 23) ((SafetyModeDialog) target).dismissDialog();
    }
}
