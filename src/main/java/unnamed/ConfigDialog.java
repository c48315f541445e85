package unnamed;

import org.eldertv.tv.R;

/** The enhance screen's "Config" row: a dialog with no options in this version. */
public final class ConfigDialog extends EnhanceDialog {

    @Override
    protected int title() {
        return R.string.setting_enhance_config;
    }
}
