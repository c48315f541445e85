/*
 * Routes dialog key events to one of three owners chosen by kind. Kind 0 goes to the Git cloud
 * dialog and kind 1 to the parent PIN dialog; any other kind goes to the subtitle search fragment.
 * The owner is cast to the type its kind expects, so a mismatched pair throws ClassCastException
 * on the first key. The boolean returned tells the dialog whether the key was consumed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tornerix.android.tv.ui.dialog.GitCloudDialog;

public final class KeyDispatcher implements DialogInterface.OnKeyListener {
    public final int kind;
    public final BaseDialog owner;

    public KeyDispatcher(BaseDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        BaseDialog dialogOwner = this.owner;
        switch (this.kind) {
            // While a sync task exists, back is consumed for both down and up, and stopSync is
            // called on ACTION_UP only when not already stopping.
            case 0: {
                GitCloudDialog gitCloudDialog = (GitCloudDialog) dialogOwner;
                if (keyCode == KeyEvent.KEYCODE_BACK && gitCloudDialog.syncTask != null) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && !gitCloudDialog.stopping) {
                        gitCloudDialog.stopSync();
                    }
                    handled = true;
                }
                return handled;
            }
            case 1: {
                ParentPinDialog dialog = (ParentPinDialog) dialogOwner;
                // Events other than ACTION_DOWN are consumed only for the back key.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return handled;
                    }
                } else {
                    // On key down, back either steps the PIN dialog to an earlier state or cancels
                    // it, while digits and delete edit the input.
                    int state = dialog.state;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // State 5, or state 3 while PinManager is not ready, moves back a step
                        // instead of cancelling: 5 goes to 1 and 3 goes to 2. State 4 consumes
                        // back without acting.
                        if (state != 5 && (state != 3 || PinManager.getInstance().isReady())) {
                            if (dialog.state != 4) {
                                // cancelled is set before dismiss, and cancelCallback runs after
                                // it; a null callback is skipped.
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
                        // In states 5 and 4, digit and delete keys are ignored and left
                        // unconsumed.
                        if (state == 5 || state == 4) {
                            return handled;
                        }
                        int digit;
                        // Top-row and numpad digits both map to 0..9, and any other key gives -1.
                        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                            digit = keyCode - KeyEvent.KEYCODE_0;
                        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
                            digit = keyCode - KeyEvent.KEYCODE_NUMPAD_0;
                        } else {
                            digit = -1;
                        }
                        if (digit >= 0) {
                            digit += '0';
                            // E.g. KEYCODE_3 gives digit 3, appended as '3'.
                            dialog.append((char) digit);
                        } else {
                            if (keyCode != KeyEvent.KEYCODE_DEL) {
                                return handled;
                            }
                            StringBuilder sb = dialog.input;
                            // Delete removes the last character unless the dialog is locked or the
                            // input is empty, and the key is consumed either way.
                            if (!dialog.locked && sb.length() != 0) {
                                sb.setLength(sb.length() - 1);
                                dialog.updateInput();
                            }
                        }
                    }
                }
                // Reached by every key-down not returned above, and by back events of any other
                // action.
                return true;
            }
            default: {
                SubtitleSearchFragment fragment = (SubtitleSearchFragment) dialogOwner;
                // Back is consumed only on its up event and only when goBack reports that it moved
                // back; all other keys pass through.
                return KeyUtil.isActionUp(keyEvent) && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && fragment.goBack() ? true : handled;
            }
        }
    }
}
