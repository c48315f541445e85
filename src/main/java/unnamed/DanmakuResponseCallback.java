/*
 * Handles an OkHttp response in one of two ways, chosen by which constructor built the object and
 * recorded in kind. Kind 0 parses the body as a danmaku array and passes its first element, with
 * the loader, parser and duration holder, to a DanmakuAction. Kind 1 posts a SearchResultTask to
 * App with the adapter, title and body text. The three Object fields are untyped slots that each
 * branch casts back to the types its constructor stored.
 */
package unnamed;

import android.text.TextUtils;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Danmaku;
import com.tornerix.android.tv.ui.activity.SearchActivity;

import java.io.IOException;
import java.util.Optional;

import okhttp3.Call;
import okhttp3.Response;

public final class DanmakuResponseCallback extends ChannelComparator {

    /**
     * 0 selects the danmaku branch and 1 the search branch; any other value would also take the
     * search branch.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object callback;

    public DanmakuResponseCallback(DanmakuLoader danmakuLoader, DanmakuParser danmakuParser, DurationHolder durationHolder) {
        super(16);
        this.kind = 0;
        this.firstArg = danmakuLoader;
        this.secondArg = danmakuParser;
        this.callback = durationHolder;
    }

    /**
     * The slot order differs from the other constructor: the activity goes into callback and the
     * adapter into firstArg.
     */
    public DanmakuResponseCallback(SearchActivity activity, SearchInfoAdapter adapter, Logger title) {
        super(16);
        this.kind = 1;
        this.callback = activity;
        this.firstArg = adapter;
        this.secondArg = title;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        int kind = this.kind;
        Object secondArg = this.secondArg;
        Object firstArg = this.firstArg;
        switch (kind) {
            case 0:
                try {
                    String json = response.body().string();
                    // An empty array gives an empty Optional, so no action runs.
                    Optional optional = Danmaku.arrayFrom(json).stream().findFirst();
                    DanmakuLoader danmakuLoader = (DanmakuLoader) firstArg;
                    DanmakuParser danmakuParser = (DanmakuParser) secondArg;
                    DurationHolder durationHolder = (DurationHolder) this.callback;
                    optional.ifPresent(new DanmakuAction(0, danmakuLoader, danmakuParser, durationHolder));
                } catch (Exception ignored) {
                }
                break;
            default:
                String json2 = response.body().string();
                // An empty body posts nothing.
                if (!TextUtils.isEmpty(json2)) {
                    SearchInfoAdapter searchInfoAdapter = (SearchInfoAdapter) firstArg;
                    Logger title = (Logger) secondArg;
                    App.post(new SearchResultTask(this, searchInfoAdapter, title, json2));
                }
                break;
        }
    }
}
