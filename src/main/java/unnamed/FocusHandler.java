package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.tornerix.android.tv.ui.activity.KidsHomeActivity;

/**
 * One listener for several targets. Kind decides how target is cast, and any unlisted kind treats
 * it as a ProxyDialog. Kind 4 is a kids home card. Kinds 0 to 3 and 5 (toggle icon, focus icon, web
 * home, dialog sizer, LUT panel) serve screens that are not built yet.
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
            case 4:
                GradientDrawable gradientDrawable = (GradientDrawable) target;
                // Focus draws a 3dp opaque white stroke and scales the card to 1.08 over 120 ms.
                // Blur removes the stroke and returns to 1.0.
                gradientDrawable.setStroke(hasFocus ? ScreenUtil.dpToPx(KidsHomeActivity.CARD_FOCUS) : 0, -1);
                view.animate().scaleX(hasFocus ? 1.08f : 1.0f).scaleY(hasFocus ? 1.08f : 1.0f).setDuration(120L).start();
                break;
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
