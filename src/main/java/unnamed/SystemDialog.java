package unnamed;

import org.eldertv.tv.R;

/** The enhance screen's "System" row: a dialog with no options in this version. */
public final class SystemDialog extends EnhanceDialog {

    @Override
    protected int title() {
        return R.string.setting_system;
    }
}
