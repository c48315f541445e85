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
            case 1: {
                ParentPinDialog dialog = (ParentPinDialog) dialogOwner;
                // Events other than ACTION_DOWN (0) are consumed only for the back key.
                if (keyEvent.getAction() != 0) {
                    if (i != 4) {
                        return handled;
                    }
                } else {
                    int state = dialog.state;
                    if (i == 4) {
                        // In state 5, or in state 3 while the lock is not ready, back steps to
                        // state 1 or 2 instead of closing. State 4 ignores back. Any other state
                        // cancels, dismisses and runs the cancel callback.
                        if (state != 5 && (state != 3 || PinManager.getInstance().isReady())) {
                            if (dialog.state != 4) {
                                dialog.cancelled = true;
                                dialog.dismiss();
                                Runnable runnable = dialog.cancelCallback;
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        } else {
                            dialog.setState(dialog.state == 5 ? 1 : 2);
                        }
                    } else {
                        // States 5 and 4 accept no digit or delete input.
                        if (state == 5 || state == 4) {
                            return handled;
                        }
                        // 7..16 are the digit keys, 144..153 the numpad digit keys
                        int digit;
                        if (i >= 7 && i <= 16) {
                            digit = i - 7;
                        } else if (i >= 144 && i <= 153) {
                            digit = i - 144;
                        } else {
                            digit = -1;
                        }
                        if (digit >= 0) {
                            // 48 is '0'
                            digit += 48;
                            // E.g. key 10 gives digit 3, appended as '3'.
                            dialog.append((char) digit);
                        } else {
                            // 67 is the delete key
                            if (i != 67) {
                                return handled;
                            }
                            StringBuilder sb = dialog.input;
                            // Delete does nothing while locked or when the input is empty.
                            if (!dialog.locked && sb.length() != 0) {
                                sb.setLength(sb.length() - 1);
                                dialog.updateInput();
                            }
                        }
                    }
                }
                // Every key event reaching here is consumed.
                return true;
            }
            default: {
                SubtitleSearchFragment fragment = (SubtitleSearchFragment) dialogOwner;
                // Back is handled only on key up and only when the fragment accepts it.
                return KeyUtil.isActionUp(keyEvent) && keyEvent.getKeyCode() == 4 && fragment.goBack() ? true : handled;
            }
        }
    }
}
