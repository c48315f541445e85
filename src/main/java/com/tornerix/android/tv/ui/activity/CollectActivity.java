/*
 * Searches every searchable site for the keyword from the intent and lists the sites that found
 * titles. onCreate filters the sites, wraps them in a SearchHost with this activity as the
 * callback, and starts the search through App.execute. Each onResult keeps a non-empty answer in
 * collected and adds its label to siteNames at the same index, auto-selecting the first one; every
 * answer counts toward the status line. Selecting a site in the left list goes through
 * onPositionSelected, which shows that site's results after a delay.
 */
package com.tornerix.android.tv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Site;

import java.util.ArrayList;
import java.util.List;

import org.eldertv.tv.R;

import unnamed.ChildSelectionListener;
import unnamed.HostActivity;
import unnamed.ResultCallback;
import unnamed.SearchHost;
import unnamed.SearchOptions;
import unnamed.SiteResult;
import unnamed.SiteStore;
import unnamed.TaskRunnable;
import unnamed.VodPresenter;

/**
 * Collect: the keyword's results from every searchable site. The sites that found something are
 * listed as they answer; the selected one's results show beside the list.
 */
public class CollectActivity extends HostActivity implements ResultCallback {


    /** The answers that hold results, in the order they came. */
    public final List<SiteResult> collected = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The key supplier is read only while results are shown, and by then selected is set, because
     * results are filled only after selected changes.
     */
    private final ArrayObjectAdapter results = new ArrayObjectAdapter(new VodPresenter(() -> this.collected.get(this.selected).site.getKey()));
    private final ArrayObjectAdapter siteNames = new ArrayObjectAdapter(new SitePresenter());
    private SearchHost host;
    /**
     * Counts answers with or without results; updateStatus compares it with the site total.
     */
    private int answered;
    /**
     * Stays -1 until the first results show; onResult uses it to auto-select the first site that
     * answers with results.
     */
    private int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        String keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.collect_title, keyword));
        VerticalGridView siteView = findViewById(R.id.site);
        siteView.setAdapter(new ItemBridgeAdapter(siteNames));
        siteView.setOnChildViewHolderSelectedListener(new ChildSelectionListener(this, 1));
        VerticalGridView resultView = findViewById(R.id.result);
        resultView.setAdapter(new ItemBridgeAdapter(results));
        List<Site> searchable = new ArrayList<>();
        for (Site site : SiteStore.INSTANCE.getSites()) if (site.isSearchable()) searchable.add(site);
        // host must exist before updateStatus runs, because updateStatus reads host.sites.
        host = new SearchHost(searchable, this, this::countAnswer);
        updateStatus();
        App.execute(new TaskRunnable(7, host, keyword, new SearchOptions(false)));
    }

    @Override
    public void onResult(Object result) {
        SiteResult answer = (SiteResult) result;
        // Empty answers are counted but not listed, which keeps collected and siteNames aligned
        // index by index.
        if (!answer.result.getList().isEmpty()) {
            collected.add(answer);
            siteNames.add(answer.site.getName() + " (" + answer.result.getList().size() + ")");
            // With a delay of 0, the first site's results show on the next pass of the main
            // looper.
            if (selected < 0) onPositionSelected(0, 0);
        }
        countAnswer();
    }

    private void countAnswer() {
        answered++;
        updateStatus();
    }

    private void updateStatus() {
        int total = host.sites.size();
        TextView status = findViewById(R.id.status);
        // Example: 3 of 5 sites answered shows the progress text. With no searchable sites, 0 of 0
        // gives the none text at once.
        if (answered < total) status.setText(getString(R.string.collect_searching, answered, total));
        else status.setText(collected.isEmpty() ? getString(R.string.collect_none) : "");
    }

    /** Shows the results of the site at position after delayMs, unless another selection comes first. */
    public void onPositionSelected(int position, long delayMs) {
        // Clears every pending selection, so quick scrolling only shows the last position reached.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            // A position beyond collected is ignored.
            if (position >= collected.size()) return;
            selected = position;
            results.clear();
            results.addAll(0, collected.get(position).result.getList());
        }, delayMs);
    }

    /** A site of the list: its name and how many results it found. */
    private static final class SitePresenter extends androidx.leanback.widget.Presenter {

        @Override
        public ViewHolder onCreateViewHolder(android.view.ViewGroup parent) {
            return new ViewHolder(android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_type, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            ((TextView) holder.view).setText((String) item);
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
        }
    }
}
