/*
 * Tests of the catalogue screen against a stub catalogue server fed from a JSON file, and against
 * a server that answers every request with HTML. The first test covers several behaviours: paging
 * as the selection nears the end of the loaded items, a card opening a search for its title, the
 * filter rows hiding away from the first row, and the year, type and sort rows narrowing the list.
 * The second test checks that an unreadable answer leaves an empty list with a visible notice.
 * Each test sets the server address in the catalog_server preference before building the screen
 * and waits for loading to finish.
 */
package com.tornerix.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import org.eldertv.tv.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import fi.iki.elonen.NanoHTTPD;
import stub.CatalogServer;
import unnamed.Prefs;
import unnamed.VodItem;

/**
 * Runs on a 960x540dp landscape television configuration, the layout the catalogue grid is checked
 * against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CatalogActivityTest {

    /**
     * Stores the server address before the screen is built so that the first load goes to that
     * server. The method returns only after the loading flag has cleared.
     */
    private CatalogActivity open(String server) throws Exception {
        Prefs.put(server, "catalog_server");
        CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        VodActivityTest.waitFor(() -> !activity.loading);
        return activity;
    }

    /** Clicks the option of a filter row (0 type, 1 sort, 2 year, 3 preset) and waits for its first page. */
    private static void choose(CatalogActivity activity, int row, String option) throws Exception {
        ViewGroup filters = activity.findViewById(R.id.filters);
        ViewGroup chips = (ViewGroup) filters.getChildAt(row);
        // Every chip whose label equals the option is clicked. If no chip matches, nothing is
        // clicked and the wait returns as soon as loading is false.
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(option)) chips.getChildAt(i).performClick();
        }
        VodActivityTest.waitFor(() -> !activity.loading);
    }

    @Test
    public void theCatalogPagesNearTheEndAndAYearNarrowsIt() throws Exception {
        CatalogActivity activity = open(new CatalogServer(new File("stubs/server/catalog.json")).begin());
        // The first page holds 20 items, and hasMore says the catalogue has more pages.
        assertEquals(20, activity.items.size());
        assertTrue(activity.hasMore);
        VerticalGridView grid = activity.findViewById(R.id.grid);
        // A title looks for its videos on every searchable site.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 1080);
        java.util.ArrayList<View> cards = new java.util.ArrayList<>();
        grid.findViewsWithText(cards, activity.items.get(0).title, View.FIND_VIEWS_WITH_TEXT);
        cards.get(0).performClick();
        // Clicking the first card starts CollectActivity with that card's title as the keyword
        // extra.
        android.content.Intent collect = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
        assertEquals(activity.items.get(0).title, collect.getStringExtra("keyword"));
        View filters = activity.findViewById(R.id.filters);

        // Selecting position 1 hides the filter rows, and selecting position 0 brings them back.
        grid.setSelectedPosition(1);
        assertEquals(View.GONE, filters.getVisibility());
        grid.setSelectedPosition(0);
        assertEquals(View.VISIBLE, filters.getVisibility());

        // Selecting position 12 of the 20 loaded items must fetch page 2. That page adds 12 items,
        // giving 32 in total, and hasMore turns false because the catalogue has no third page.
        grid.setSelectedPosition(12);
        VodActivityTest.waitFor(() -> activity.page == 2 && !activity.loading);
        assertEquals(32, activity.items.size());
        assertFalse(activity.hasMore);

        // Row 2 is the year row. Picking 2024 reloads the list with the 2 items dated 2024.
        choose(activity, 2, "2024");
        assertEquals(2, activity.items.size());
        for (VodItem item : activity.items) assertEquals("2024", item.date);

        // Variety comes from the 360 backend alone, which sorts it by score for movies and TV only.
        choose(activity, 0, "综艺");
        // Row 0 is the type row. The variety type loads 8 items and switches the screen to mode 2.
        assertEquals(8, activity.items.size());
        assertEquals(2, activity.mode);
        // Row 1 is the sort row. The highest-score sort is not offered for variety, so the list
        // ends empty and the notice is shown.
        choose(activity, 1, "评分最高");
        assertTrue(activity.items.isEmpty());
        assertEquals("The catalogue did not answer", ((TextView) activity.findViewById(R.id.empty)).getText().toString());
    }

    @Test
    public void aBackendThatAnswersBadlyLeavesTheCatalogEmptyWithANotice() throws Exception {
        // Binds to port 0 on the local host, which gives a free port, and answers every request
        // with a small HTML page instead of catalogue data.
        NanoHTTPD garbage = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse("<html>busy</html>");
            }
        };
        // The second argument makes the server's threads daemons, so the running server does not
        // keep the test JVM alive.
        garbage.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        CatalogActivity activity = open("http://127.0.0.1:" + garbage.getListeningPort());
        assertTrue(activity.items.isEmpty());
        TextView empty = activity.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("The catalogue did not answer", empty.getText().toString());
    }
}
