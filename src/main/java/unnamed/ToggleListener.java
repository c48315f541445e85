/*
 * Reacts to button checks in a MaterialButtonToggleGroup, with kind picking the target. Kind 3
 * switches a ProxyDialog between text and UI mode, and kind 4 runs a RefreshTask.
 */
package unnamed;

import com.google.android.material.button.MaterialButtonToggleGroup;

import org.eldertv.tv.R;

public final class ToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final int kind;
    public final Object target;

    public ToggleListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        switch (this.kind) {
            case 3:
                ProxyDialog proxyDialog = (ProxyDialog) this.target;
                // Only check events act; when the group reports a button being unchecked, nothing
                // happens.
                if (isChecked) {
                    if (checkedId == R.id.textMode) {
                        proxyDialog.setTextMode(true);
                    }
                    if (checkedId == R.id.uiMode) {
                        proxyDialog.setTextMode(false);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                RefreshTask refreshTask = (RefreshTask) this.target;
                // Any checked button runs the task; checkedId is not consulted.
                if (isChecked) {
                    refreshTask.run();
                    return;
                }
                return;
            default:
                // The other kinds serve the source editor, its rows, the preset dialog, sync and the
                // extension editor, which are not built yet.
                return;
        }
    }
}
