package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.tornerix.android.tv.ui.activity.KidsHomeActivity;
import com.tornerix.android.tv.ui.custom.LutQuickPanel;
import com.github.catvod.crawler.SpiderDebug;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

/**
 * One listener for several targets. Kind decides how target is cast, and any unlisted kind treats
 * it as a ProxyDialog.
 */
public final class FocusHandler implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * This constructor always uses kind 5 with the panel state as target.
     */
    public FocusHandler(FocusTarget focusTarget, QuickPanelState qfdOption) {
        this.kind = 5;
        this.target = qfdOption;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                Toggler toggler = (Toggler) target;
                toggler.animateIcon(toggler.shouldShowIcon());
                break;
            case 1:
                FocusIconDelegate delegate = (FocusIconDelegate) target;
                delegate.focused = hasFocus;
                delegate.updateState();
                // Losing focus also unchecks the delegate and clears needsRefresh.
                if (!hasFocus) {
                    delegate.setChecked(false);
                    delegate.needsRefresh = false;
                }
                break;
            case 2:
                WebHolder webViewHolder = (WebHolder) target;
                // Only logs and changes no state.
                SpiderDebug.log("webhome-focus", "webview focus=%s visible=%s url=%s", hasFocus, webViewHolder.isVisible(), webViewHolder.webView.getUrl());
                break;
            case 3:
                ((DialogSizer) target).onFocusChanged(hasFocus);
                break;
            case 4:
                GradientDrawable gradientDrawable = (GradientDrawable) target;
                int i = KidsHomeActivity.CARD_FOCUS;
                // Focus draws a 3dp opaque white stroke and scales the card to 1.08 over 120 ms.
                // Blur removes the stroke and returns to 1.0.
                gradientDrawable.setStroke(hasFocus ? Dp.toPx(3) : 0, -1);
                view.animate().scaleX(hasFocus ? 1.08f : 1.0f).scaleY(hasFocus ? 1.08f : 1.0f).setDuration(120L).start();
                break;
            case 5:
                LutQuickPanel.applyFocus((MaterialTextView) view, ((QuickPanelState) target).getValue(), hasFocus);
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
