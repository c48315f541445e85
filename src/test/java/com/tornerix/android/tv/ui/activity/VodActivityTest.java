/*
 * Robolectric tests of the VOD home activity, run against sites loaded from a spider config file.
 * Before each test the config is saved as id 0 and loaded into the site store, and after each test
 * an empty config clears the store. Each test opens the activity with open(), which waits until
 * the type row is filled or the empty view shows, then drives it through views, keys and dialogs.
 * The tests cover moving along the type row, switching sites and toggling searchability in the
 * picker, a site whose jar is rejected, the home with no sites, and paging in the picker. The
 * static waitFor polls a condition while advancing the main looper, and AggregationTest uses it as
 * well.
 */
package com.tornerix.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tornerix.android.tv.bean.Config;

import org.eldertv.tv.R;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import unnamed.Prefs;
import unnamed.SiteStore;
import unnamed.VodListFragment;

@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {

    private VodActivity activity;

    @Before
    public void loadTheTestConfig() throws Exception {
        // Turning touch mode off makes focus behave as it does with a remote, and moveRight needs
        // that when it asserts that the type row holds focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The config is saved under id 0 before it is loaded, so that Config.find(0) can read it
        // back later in the picker test.
        Config config = new Config(0, new File("target/spider/config.json").getAbsolutePath());
        config.save();
        SiteStore.INSTANCE.load(config);
    }

    @After
    public void forgetTheSites() throws Exception {
        // A config with an empty url leaves the store with no sites, so no test sees the sites of
        // the one before it.
        SiteStore.INSTANCE.load(new Config(0, ""));
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // Four seconds is the default limit.
        waitFor(condition, 4);
    }

    /** Waits about that many seconds at most, as for media3, which tries a failing load again for a while. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
        // Each pass sleeps 20 ms of real time, so background threads can run, and advances the
        // main looper by 20 ms; seconds * 50 passes make the limit, e.g. 4 gives 200 passes, about
        // four seconds, and the loop stops early once the condition holds.
        for (int i = 0; i < seconds * 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // The condition is checked once more, so a timeout fails the test instead of returning
        // quietly; conditions must therefore be safe to evaluate repeatedly.
        assertTrue(condition.getAsBoolean());
    }

    private void open() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(VodActivity.class).setup().get();
        // Either outcome ends the wait: a site with types fills the row's adapter, while a site
        // with no types, or no site at all, shows the empty view.
        waitFor(() -> types().getAdapter().getItemCount() > 0 || activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    private HorizontalGridView types() {
        return activity.findViewById(R.id.type);
    }

    private VodListFragment list() {
        // This can be null until the current type's list has been attached, so callers check for
        // null before they use it.
        return (VodListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /** Moves along the type row and waits for the list of the type it lands on. */
    private void moveRight() throws Exception {
        // The fragment shown before the move is kept so the wait below can tell when a different
        // instance replaces it.
        VodListFragment before = list();
        assertTrue(types().hasFocus());
        // What the view root does with a D-pad key that no view takes: move the focus.
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))) {
            View focused = activity.getWindow().getDecorView().findFocus();
            // The move is done by hand, from whatever view holds focus in the window to the next
            // focusable view on its right.
            focused.focusSearch(View.FOCUS_RIGHT).requestFocus(View.FOCUS_RIGHT);
        }
        // Comparing references means the wait ends only on a new fragment whose page loader has
        // finished, so the assertions that follow read a loaded list.
        waitFor(() -> list() != null && list() != before && !list().pageLoader.loading);
    }

    @Test
    public void theHomeShowsTheFirstSitesTypesAndMovingAlongThemChangesTheList() throws Exception {
        open();
        assertEquals("Alpha", title());
        assertEquals(3, types().getAdapter().getItemCount());
        // Fourteen items at five cards a row make three adapter rows (5, 5 and 4), which the next
        // assertions check.
        waitFor(() -> list() != null && list().items.size() == 14);
        assertEquals("Movie 1", list().items.get(0).getName());
        // The rect style shows rows of five cards.
        assertEquals(3, list().adapter.size());
        // The first type starts out selected and loses the selection once focus moves on, as
        // checked after the first move.
        assertTrue(types().findViewHolderForAdapterPosition(0).itemView.isSelected());

        moveRight();
        assertEquals("Night Shift", list().items.get(0).getName());
        assertFalse(types().findViewHolderForAdapterPosition(0).itemView.isSelected());

        moveRight();
        assertTrue(list().items.isEmpty());
        // The third type yields no items, and the empty view is the second child of the list's
        // progress layout.
        View empty = ((ViewGroup) list().binding.progressLayout).getChildAt(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void thePickerSwitchesTheSiteAndItsSearchableModeSavesTheFlag() throws Exception {
        open();
        // The site button opens the picker dialog, which ShadowDialog returns as the latest
        // dialog.
        activity.findViewById(R.id.site).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup grid = picker.findViewById(R.id.recycler);
        // Idling lets the grid lay out its children before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // The second tile is Beta, and clicking it closes the picker and switches the site.
        grid.getChildAt(1).performClick();
        assertFalse(picker.isShowing());
        waitFor(() -> "Beta".equals(title()) && types().getAdapter().getItemCount() == 2);
        // The chosen site is stored by its key under home_site.
        assertEquals("beta", Prefs.getString("home_site", ""));
        // Beta has three items, and its list style puts one per row, so there are also three
        // adapter rows.
        waitFor(() -> list() != null && list().items.size() == 3);
        // Beta's list style shows one video a row.
        assertEquals(3, list().adapter.size());

        activity.findViewById(R.id.site).performClick();
        picker = ShadowDialog.getLatestDialog();
        // The config button switches the same dialog into a mode where each tile toggles its
        // site's searchable flag, and an activated tile means searchable.
        picker.findViewById(R.id.config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid = picker.findViewById(R.id.recycler);
        assertTrue(grid.getChildAt(0).isActivated());
        // In this mode a click does not close the picker; it clears the activation and stores
        // false under site_searchable_alpha.
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isShowing());
        assertFalse(grid.getChildAt(0).isActivated());
        assertFalse(Prefs.getBoolean("site_searchable_alpha", true));
        // Reloading the saved config shows the store applying the stored flag to the site it
        // builds.
        SiteStore.INSTANCE.load(Config.find(0));
        assertFalse(SiteStore.INSTANCE.getSite("alpha").isSearchable());
    }

    @Test
    public void aSiteWhoseJarFailsTheGateHasNoTypes() throws Exception {
        // Prefs.put takes the value first and the key second, so this makes broken the home site.
        Prefs.put("broken", "home_site");
        open();
        assertEquals("Broken jar", title());
        assertEquals(0, types().getAdapter().getItemCount());
        assertEquals("This site has no types", ((TextView) activity.findViewById(R.id.empty)).getText().toString());
        // The toast joins the site's name and the load error with ": ".
        assertEquals("Broken jar: 不是有效的 jar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSitesTheHomeShowsTheWayToSettings() throws Exception {
        Config none = new Config(0, "");
        // The empty config is saved as well as loaded, so the activity finds no sites under id 0.
        none.save();
        SiteStore.INSTANCE.load(none);
        open();
        TextView empty = activity.findViewById(R.id.empty);
        assertEquals("No sites yet: load a config in Settings", empty.getText().toString());
        empty.performClick();
        // Clicking the empty view starts SettingActivity, read here from the activity's shadow as
        // the next started activity.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.site).performClick();
        // With no sites, the site button shows a toast instead of opening the picker.
        assertEquals("No sites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePickerPagesFifteenSitesAtATimeWithItsKeysAndBar() throws Exception {
        StringBuilder sites = new StringBuilder();
        // This builds 17 minimal sites, keys s1 to s17, joined by commas.
        for (int i = 1; i <= 17; i++) sites.append(i > 1 ? "," : "").append("{\"key\":\"s").append(i).append("\"}");
        // The list is written into the app's cache dir and loaded as config 0, in place of the
        // fixture.
        File many = new File(com.tornerix.android.tv.App.instance.getCacheDir(), "many-sites.json");
        java.nio.file.Files.writeString(many.toPath(), "{\"sites\":[" + sites + "]}");
        Config config = new Config(0, many.getAbsolutePath());
        config.save();
        SiteStore.INSTANCE.load(config);
        open();
        activity.findViewById(R.id.site).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        TextView indicator = picker.findViewById(R.id.pageIndicator);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.pageNav).getVisibility());
        // 17 sites at fifteen a page make two pages, so the page bar shows "1 / 2".
        assertEquals("1 / 2", indicator.getText().toString());

        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 / 2", indicator.getText().toString());
        // The second page holds the 17 − 15 = 2 remaining sites, and the next control is dimmed to
        // 0.4 because no page follows.
        assertEquals(2, ((ViewGroup) picker.findViewById(R.id.recycler)).getChildCount());
        assertEquals(0.4f, picker.findViewById(R.id.pageNext).getAlpha(), 0);
        // Paging on from the last page wraps to the first.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        // CHANNEL_DOWN pages forward too, and from the last page it wraps to the first; the
        // indicator updates without idling.
        assertEquals("1 / 2", indicator.getText().toString());
        // The last-page control jumps straight to page 2.
        picker.findViewById(R.id.pageLast).performClick();
        assertEquals("2 / 2", indicator.getText().toString());
    }
}
