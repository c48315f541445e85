package unnamed;

import com.google.android.material.button.MaterialButtonToggleGroup;

import org.eldertv.tv.R;

public final class ToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final int kind;
    public final Object target;

    public ToggleListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup materialButtonToggleGroup, int i, boolean z) {
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            case 3:
                ProxyDialog proxyDialog = (ProxyDialog) obj;
                if (z) {
                    if (i == R.id.textMode) {
                        proxyDialog.setTextMode(true);
                    }
                    if (i == R.id.uiMode) {
                        proxyDialog.setTextMode(false);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                RefreshTask refreshTask = (RefreshTask) obj;
                if (z) {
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
