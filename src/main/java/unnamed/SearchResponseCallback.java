package unnamed;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.AssrtResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Takes the subtitle site's search answer: each subtitle's usable files (SwitchFunction's file
 * kind) become the rows of a page, handed to {@code ok} unless a later request made this one
 * stale; a failed call, an HTTP error or a status other than 0 go to {@code error}.
 */
public final class SearchResponseCallback implements Callback {
    /** The page size the search asks for: a full page means there may be more. */
    private static final int PAGE = 15;

    public final int id;
    public final AtomicInteger requestId;
    public final Logger logger;
    public final SearchCallback ok;
    public final SearchCallback error;

    public SearchResponseCallback(int id, AtomicInteger requestId, Logger logger, SearchCallback ok, SearchCallback error) {
        this.id = id;
        this.requestId = requestId;
        this.logger = logger;
        this.ok = ok;
        this.error = error;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (!call.isCanceled()) error.postIfCurrent(id, requestId, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (response) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            AssrtResponse answer = App.instance.gson.fromJson(response.body().string(), AssrtResponse.class);
            if (answer == null) throw new IOException("empty answer");
            if (answer.status != 0) throw new IOException(answer.errmsg);
            List<AssrtResponse.Subtitle> subtitles = answer.getSubtitles();
            ArrayList items = (ArrayList) subtitles.stream().flatMap(subtitle -> (Stream) new SwitchFunction(29).apply(subtitle)).collect(Collectors.toCollection(ArrayList::new));
            // The page of the state is the count of subtitles in this answer, by which the next position moves.
            ok.postIfCurrent(id, requestId, new SearchState(items, null, subtitles.size(), subtitles.size() >= PAGE));
        } catch (Exception e) {
            Logger.log("subtitle", "search failed: " + e);
            error.postIfCurrent(id, requestId, e);
        }
    }
}
