/*
 * Runs a search end to end under Robolectric, using sites loaded from target/spider/config.json
 * before each test and replaced with an empty config after it. submit() types a keyword into a new
 * SearchActivity, presses search and returns the Intent it started. That Intent then drives a
 * CollectActivity, whose collected list, site grid and result grid the first test checks as the
 * sites answer.
 */
package com.tornerix.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.leanback.widget.VerticalGridView;

import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Vod;

import org.eldertv.tv.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.SiteStore;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void loadTheTestConfig() throws Exception {
        SiteStore.INSTANCE.load(new Config(0, new File("target/spider/config.json").getAbsolutePath()));
    }

    @After
    public void forgetTheSites() throws Exception {
        SiteStore.INSTANCE.load(new Config(0, ""));
    }

    private static Intent submit(String keyword) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.keyword)).setText(keyword);
        search.findViewById(R.id.search).performClick();
        // The result is null when search started nothing, as happens with a blank keyword.
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void aKeywordIsFoundOnBothSitesAndTheSelectedSiteShowsItsResults() throws Exception {
        Intent collect = submit(" ocean ");
        // The spaces around the keyword are trimmed before it is passed on.
        assertEquals("ocean", collect.getStringExtra("keyword"));
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class, collect).setup().get();
        // Sites answer in the background, and two entries in collected mean both searchable sites
        // replied.
        VodActivityTest.waitFor(() -> activity.collected.size() == 2);
        VerticalGridView sites = activity.findViewById(R.id.site);
        VerticalGridView results = activity.findViewById(R.id.result);
        VodActivityTest.waitFor(() -> results.getAdapter().getItemCount() > 0);
        String first = activity.collected.get(0).site.getKey();
        // The order of answers is not fixed, so the expected count follows whichever site came
        // first: 2 results for "alpha", 1 for the other.
        assertEquals("alpha".equals(first) ? 2 : 1, results.getAdapter().getItemCount());

        sites.setSelectedPosition(1);
        // The result grid follows the selected site only after main looper time has passed, so 300
        // ms are run through before reading it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Vod second = activity.collected.get(1).result.getList().get(0);
        assertEquals(activity.collected.get(1).result.getList().size(), results.getAdapter().getItemCount());
        // Each result cell shows the name, then a newline and the remarks.
        assertEquals(second.getName() + "\n" + second.getRemarks(), ((android.widget.TextView) results.getLayoutManager().findViewByPosition(0)).getText().toString());
        // "Broken jar" is not searchable, so two sites were asked.
        assertEquals("", ((android.widget.TextView) activity.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        // A keyword made only of spaces starts nothing and shows a toast instead.
        assertNull(submit("   "));
        assertEquals("Enter a keyword", ShadowToast.getTextOfLatestToast());
    }
}
