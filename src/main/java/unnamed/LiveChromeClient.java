package unnamed;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/** A web channel's page (kind 1): its console lines go to the debug log. */
public final class LiveChromeClient extends WebChromeClient {
    public final LivePlayerView view;
    public final int kind;

    public LiveChromeClient(LivePlayerView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Logger.log("LiveWeb", message.message());
        return true;
    }
}
