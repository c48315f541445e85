package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tornerix.android.tv.ui.dialog.GitCloudDialog;

public final class KeyDispatcher implements DialogInterface.OnKeyListener {
    public final int kind;
    public final BaseDialog owner;

    public KeyDispatcher(BaseDialog owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        boolean handled = false;
        BaseDialog dialogOwner = this.owner;
        switch (this.kind) {
            // While a sync task exists, back is consumed for both down and up, and stopSync is
            // called on ACTION_UP (1) only when not already stopping.
            case 0: {
                GitCloudDialog gitCloudDialog = (GitCloudDialog) dialogOwner;
                // 4 is the back key
                if (i == 4 && gitCloudDialog.syncTask != null) {
                    if (keyEvent.getAction() == 1 && !gitCloudDialog.stopping) {
                        gitCloudDialog.stopSync();
                    }
                    handled = true;
                }
                return handled;
            }
            default:
                // Kind 1 (the PIN dialog) and the default (subtitle search) serve screens that are not
                // built yet.
                return handled;
        }
    }
}
