package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A web channel's page (kind 3): once loaded, the inject script runs and the chosen quality is applied. */
public final class LiveWebViewClient extends WebViewClient {
    public final LivePlayerView view;
    public final int kind;

    public LiveWebViewClient(LivePlayerView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        webView.evaluateJavascript(view.injectScript, null);
        view.applyQuality();
    }
}
