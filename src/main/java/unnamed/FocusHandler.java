package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

/**
 * One listener for several targets. Kind decides how target is cast, and any unlisted kind treats
 * it as a ProxyDialog. Kinds 0 to 5 (toggle icon, focus icon, web home, dialog sizer, kids card, LUT
 * panel) serve screens that are not built yet.
 */
public final class FocusHandler implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            default:
                ProxyDialog proxyDialog = (ProxyDialog) target;
                // The field is prefilled only when empty so typed input is kept. The cursor then
                // moves to the end.
                if (hasFocus && TextUtils.isEmpty(proxyDialog.binding.defaultUrl.getText())) {
                    proxyDialog.binding.defaultUrl.setText("socks5://");
                    TextInputEditText defaultUrl = proxyDialog.binding.defaultUrl;
                    defaultUrl.setSelection(defaultUrl.length());
                    break;
                }
                break;
        }
    }
}
