/*
 * Hosts a live-playback WebView inside a given FrameLayout. The constructor reads the system
 * WebView's Chrome major version and loads the injected script from assets, putting the compat
 * script in front of it when that version is below 70. It then calls setupWebView, which sets up
 * JavaScript, storage, autoplay, a desktop user agent, cookies, the LiveBridge interface and both
 * clients before inserting the view. applyQuality later pushes qualityParam into the loaded page.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tornerix.android.tv.ui.activity.LiveActivity;

import java.io.IOException;

// 直播 WebView 宿主：加载注入脚本，并在容器最底层创建 WebView
public final class LivePlayerView {

    public final FrameLayout container;
    public final LiveActivity activity;
    public final boolean compatMode;
    public final String compatScript;

    public WebView webView;
    /** What the page tells through window.LiveBridge. */
    public JsBridge bridge;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LiveSettings extraConfig;
    public String userAgent = "";

    public final String injectScript;

    public LivePlayerView(FrameLayout container, LiveActivity activity) throws IOException {
        this.container = container;
        this.activity = activity;
        Context ctx = container.getContext();

        // 检测设备环境：系统 WebView 的 Chrome 版本低于 70 时启用兼容脚本
        int chromeVersion = getChromeMajorVersion(ctx);
        // Requiring a positive version keeps 0 (no Chrome token) and -1 (lookup failed) out of
        // compat mode; for example Chrome/69 turns it on while Chrome/70 does not.
        boolean isOldChrome = chromeVersion > 0 && chromeVersion < 70;
        compatMode = isOldChrome;

        // 加载脚本
        compatScript = compatMode ? readAsset(ctx, "live/compat.js") : "";
        String jsCore = readAsset(ctx, "live/inject.js");
        // The compat script comes first so its code runs ahead of the core script in the combined
        // text.
        injectScript = compatMode ? compatScript + "\n" + jsCore : jsCore;

        // 初始化 WebView
        setupWebView();
    }

    // 获取系统 Chrome 主版本号；UA 中找不到时返回 0，出错时返回 -1
    public static int getChromeMajorVersion(Context ctx) {
        try {
            String ua = WebSettings.getDefaultUserAgent(ctx);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("Chrome/(\\d+)").matcher(ua);
            // Only the leading digits of the first Chrome/ token count, so Chrome/83.0.4103.106
            // yields 83.
            return m.find() ? Integer.parseInt(m.group(1)) : 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // 从 assets 读取文本资源
    public static String readAsset(Context ctx, String name) throws IOException {
        try (java.io.InputStream in = ctx.getAssets().open(name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
            return out.toString("UTF-8");
        }
    }

    public void setupWebView() {
        Context ctx = container.getContext();
        webView = new WebView(ctx);
        webView.setBackgroundColor(Color.BLACK);
        // With focus turned off, the WebView does not take key focus from the other views in the
        // container.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setMediaPlaybackRequiresUserGesture(false);

        // UA 处理：伪装为桌面版 Chrome，版本号沿用系统 WebView 的 Chrome 版本，找不到时用 83.0.0.0
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("Chrome/([\\d.]+)").matcher(WebSettings.getDefaultUserAgent(ctx));
        userAgent = SiteType.concat("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/", m.find() ? m.group(1) : "83.0.0.0", " Safari/537.36");
        ws.setUserAgentString(userAgent);
        ws.setSupportMultipleWindows(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(false);

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setAcceptThirdPartyCookies(webView, true);

        // The bridge is stored in the field and registered in one step, so the page reaches this
        // same instance as window.LiveBridge.
        webView.addJavascriptInterface(bridge = new JsBridge(this), "LiveBridge");

        webView.setWebViewClient(new LiveWebViewClient(this, 3));
        webView.setWebChromeClient(new LiveChromeClient(this, 1));

        container.addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String qualityParam = "";
    public int qualityLevel;

    public void applyQuality() {
        if (webView != null && !qualityParam.isEmpty())
            webView.evaluateJavascript("window.__live&&__live.quality('" + qualityParam.replace("\\", "\\\\").replace("'", "\\'") + "')", null);
    }
}
