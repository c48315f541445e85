package unnamed;

import org.eldertv.tv.R;

/** The enhance screen's "Keep" row: a dialog with no options in this version. */
public final class KeepDialog extends EnhanceDialog {

    @Override
    protected int title() {
        return R.string.setting_keep;
    }
}
