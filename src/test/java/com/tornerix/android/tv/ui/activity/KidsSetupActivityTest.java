/*
 * Tests of kids mode on the sources of the test config. They cover the setup screen ticking a
 * source's type, setting a PIN twice and showing a code, and the filtering of home types,
 * categories, search and titles. They also cover the parent-PIN dialog, with digit entry, delete,
 * back steps and a lock after five wrong PINs, and the kids home cards with their catalogues.
 * CacheStore.instance is reset and the config loaded before each test, and both are reset after
 * it, so no kids state crosses tests. The dialog in front and the main-looper idling come from the
 * Screens helpers.
 */
package com.tornerix.android.tv.ui.activity;

import static com.tornerix.android.tv.ui.activity.VodActivityTest.waitFor;
import static com.tornerix.android.tv.ui.activity.Screens.front;
import static com.tornerix.android.tv.ui.activity.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tornerix.android.tv.bean.Config;
import com.tornerix.android.tv.bean.Result;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.Vod;

import org.eldertv.tv.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import unnamed.CacheStore;
import unnamed.ContentType;
import unnamed.ParentPinDialog;
import unnamed.PinCodeTask;
import unnamed.Prefs;
import unnamed.SearchCallback;
import unnamed.SearchOptions;
import unnamed.SiteLoadTask;
import unnamed.SiteResult;
import unnamed.SiteStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KidsSetupActivityTest {

    @Before
    public void loadTheTestConfig() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Cleared so no kids-mode state from an earlier test carries over.
        CacheStore.instance = null;
        SiteStore.INSTANCE.load(new Config(0, new File("target/spider/config.json").getAbsolutePath()));
    }

    @After
    public void forget() throws Exception {
        SiteStore.INSTANCE.load(new Config(0, ""));
        CacheStore.instance = null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Types the digits on the remote into the dialog in front. */
    private static void type(String digits) throws Exception {
        for (char digit : digits.toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so '3' gives KEYCODE_0 + 3 = KEYCODE_3. A
            // non-digit character would give an unrelated key code.
            int code = KeyEvent.KEYCODE_0 + digit - '0';
            // A down and an up event are both sent, and the looper is idled after each digit so
            // the dialog has handled it before the next one.
            front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            idle();
        }
    }

    private KidsSetupActivity scan() throws Exception {
        KidsSetupActivity activity = Robolectric.buildActivity(KidsSetupActivity.class).setup().get();
        // The setup screen scans the sources when it opens, so the test waits for the scan to
        // finish before reading or clicking anything.
        waitFor(() -> !activity.loading);
        return activity;
    }

    /** Ticks Beta's Kids type and applies, setting the PIN 1234. */
    private KidsSetupActivity setUpKidsMode() throws Exception {
        KidsSetupActivity activity = scan();
        ViewGroup sources = activity.findViewById(R.id.sources);
        for (int i = 0; i < sources.getChildCount(); i++) {
            // Clicks each checkbox labelled Kids, which in the test config belongs to site beta.
            if (sources.getChildAt(i) instanceof CheckBox && "Kids".contentEquals(((CheckBox) sources.getChildAt(i)).getText())) sources.getChildAt(i).performClick();
        }
        activity.findViewById(R.id.apply).performClick();
        idle();
        type("1234");
        // The first four digits set the PIN, and the dialog asks for it once more to confirm.
        assertEquals("Enter the PIN again", text(front(), R.id.prompt));
        type("1234");
        waitFor(() -> front() != null && front().findViewById(R.id.codeShow).getVisibility() == View.VISIBLE);
        assertTrue(text(front(), R.id.codeShow).matches("[2-9A-HJ-NP-Z]{4}-[2-9A-HJ-NP-Z]{4}"));
        front().findViewById(R.id.done).performClick();
        idle();
        return activity;
    }

    @Test
    public void settingsRowOpensTheSetup() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.binding.commonKids.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(KidsSetupActivity.class.getName(), next.getComponent().getClassName());
        // The extra's default is true, so a missing settings extra would fail this check.
        assertFalse(next.getBooleanExtra("settings", true));
    }

    @Test
    public void setupStoresTheAllowedTypesSetsThePinAndTurnsKidsModeOn() throws Exception {
        KidsSetupActivity activity = setUpKidsMode();
        // Two sources of the test config have content. Applying finishes the screen, turns kids
        // mode on, marks setup done and stores only beta's kids type as allowed.
        assertEquals("2 sources with content", activity.statusView.getText().toString());
        assertTrue(activity.isFinishing());
        assertTrue(CacheStore.isActive());
        assertTrue(Prefs.getBoolean("kids_setup_done", false));
        assertEquals("{\"beta\":{\"kids\":\"Kids\"}}", Prefs.getString("kids_allow", ""));
    }

    @Test
    public void kidsModeKeepsOnlyAllowedTypesAndKidsTitles() throws Exception {
        setUpKidsMode();
        Site alpha = SiteStore.INSTANCE.getSite("alpha");
        Site beta = SiteStore.INSTANCE.getSite("beta");
        // Alpha has no allowed type, so its home shows no types. Beta's home keeps only its kids
        // type.
        assertTrue(((SiteResult) new SiteLoadTask(alpha, 0).call()).result.getTypes().isEmpty());
        Result home = ((SiteResult) new SiteLoadTask(beta, 0).call()).result;
        assertEquals(1, home.getTypes().size());
        assertEquals("kids", home.getTypes().get(0).getTypeId());
        // Beta's music category is not allowed, so its page is filtered to empty.
        assertTrue(CacheStore.getInstance().filterCategoryPage("beta", "music", Result.fromJson(beta.spider().categoryContent("music", "1", false, new java.util.HashMap<>()))).getList().isEmpty());
        // An empty-keyword search of beta returns only items of the kids type.
        Result found = new SearchCallback("", new SearchOptions(false), 0).search(beta);
        assertFalse(found.getList().isEmpty());
        for (Vod vod : found.getList()) assertEquals("kids", vod.getTypeName());
        // Alpha allows no types, yet the Peppa Pig title is kept as a kids title while the crime
        // drama is dropped.
        Result titles = Result.fromJson("{\"list\":[{\"vod_id\":\"1\",\"vod_name\":\"小猪佩奇 第二季\",\"type_name\":\"cartoon\"},{\"vod_id\":\"2\",\"vod_name\":\"Crime Story\",\"type_name\":\"drama\"}]}");
        List<Vod> kept = CacheStore.getInstance().filterVods("alpha", titles).getList();
        assertEquals(1, kept.size());
        assertEquals("小猪佩奇 第二季", kept.get(0).getName());
    }

    @Test
    public void turningOffNeedsThePinAndFiveWrongPinsLockIt() throws Exception {
        setUpKidsMode();
        KidsSetupActivity activity = scan();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.turnOff).getVisibility());
        activity.findViewById(R.id.turnOff).performClick();
        idle();
        Dialog dialog = front();
        assertEquals("Enter the parent PIN", text(dialog, R.id.prompt));
        type("0000");
        // A wrong PIN reports 4 tries left and clears the input to four empty marks.
        waitFor(() -> text(dialog, R.id.error).equals("Wrong PIN, 4 tries left"));
        assertEquals("○○○○", text(dialog, R.id.input));
        type("12");
        // Delete removes the last of the two digits, leaving one filled mark.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("●○○○", text(dialog, R.id.input));
        // The digits "1" and "234" make up the PIN 1234, which closes the dialog and turns kids
        // mode off.
        type("234");
        waitFor(() -> !dialog.isShowing());
        assertFalse(CacheStore.isActive());
        assertEquals(View.GONE, activity.findViewById(R.id.turnOff).getVisibility());

        // A new PIN check whose success would turn kids mode back on.
        ParentPinDialog.check(activity, () -> CacheStore.getInstance().setEnabled(true), null);
        idle();
        Dialog again = front();
        for (int i = 1; i <= 4; i++) {
            type("9999");
            // The count of tries left is 5 minus the wrong entries so far, giving 4, 3, 2 and 1.
            int left = 5 - i;
            waitFor(() -> text(again, R.id.error).equals("Wrong PIN, " + left + " tries left"));
        }
        type("9999");
        waitFor(() -> text(again, R.id.error).startsWith("Too many wrong PINs"));
        // Once locked, even the correct PIN only clears the input. The dialog stays open and kids
        // mode stays off.
        type("1234");
        waitFor(() -> !text(again, R.id.input).contains("●"));
        assertTrue(again.isShowing());
        assertFalse(CacheStore.isActive());
    }

    @Test
    public void backStepsThroughThePinDialogAndAPinMustBeFourDigits() throws Exception {
        KidsSetupActivity activity = scan();
        boolean[] cancelled = {false};
        ParentPinDialog dialog = ParentPinDialog.setUp(activity, null, () -> cancelled[0] = true);
        idle();
        type("1234");
        // After the first PIN the dialog is in state 3. Back returns it to state 2, and back again
        // cancels it and runs the cancel callback.
        assertEquals(3, dialog.state);
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, dialog.state);
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(dialog.cancelled);
        assertTrue(cancelled[0]);
        // A PIN with a non-digit is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new PinCodeTask(dialog, "12a4", 1).run());
    }

    @Test
    public void noSourceWithContentIsSaid() throws Exception {
        // With an empty config the scan finds no sources.
        SiteStore.INSTANCE.load(new Config(0, ""));
        assertEquals("No source has content", scan().statusView.getText().toString());
    }

    private static CatalogActivity catalog(ContentType type) throws Exception {
        // The content type is passed by its enum name in the type extra.
        CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class, new Intent().putExtra("type", type.name())).setup().get();
        waitFor(() -> !activity.loading);
        return activity;
    }

    @Test
    public void kidsHomeCardsOpenTheirCatalogueAndLeavingNeedsThePin() throws Exception {
        setUpKidsMode();
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        // With kids mode on, the VOD screen sends the user to the kids home.
        assertEquals(KidsHomeActivity.class.getName(), shadowOf(vod).getNextStartedActivity().getComponent().getClassName());
        KidsHomeActivity home = Robolectric.buildActivity(KidsHomeActivity.class).setup().get();
        ViewGroup cards = home.findViewById(R.id.cards);
        // The kids home has seven cards, the first being 学英语. The second card, once focused and
        // clicked, opens the KIDS_STORY catalogue.
        assertEquals(7, cards.getChildCount());
        assertEquals("学英语", ((TextView) ((ViewGroup) cards.getChildAt(0)).getChildAt(0)).getText().toString());
        cards.getChildAt(1).requestFocus();
        assertTrue(cards.getChildAt(1).hasFocus());
        cards.getChildAt(1).performClick();
        assertEquals("KIDS_STORY", shadowOf(home).getNextStartedActivity().getStringExtra("type"));
        // Leaving the kids home asks for the PIN. Entering 1234 finishes the screen and turns kids
        // mode off.
        home.onBackPressed();
        idle();
        type("1234");
        waitFor(home::isFinishing);
        assertFalse(CacheStore.isActive());
    }

    @Test
    public void kidsCataloguesComeFromTheKidsLibraryTheChosenTypesAndTheBuiltInTitles() throws Exception {
        setUpKidsMode();
        stub.CatalogServer server = new stub.CatalogServer(new File("stubs/server/catalog.json"));
        Prefs.put(server.begin(), "catalog_server");
        CatalogActivity stories = catalog(ContentType.KIDS_STORY);
        // With the catalogue server running, the story catalogue comes from it: 2 items, the first
        // with its episode count as remarks.
        assertEquals(2, stories.items.size());
        assertEquals("睡前故事", stories.items.get(0).title);
        assertEquals("30 集", stories.items.get(0).remarks);
        // Stopping the server makes the next catalogues fall back to beta's kids type and the
        // built-in titles.
        server.stop();
        // Without the library, Beta's Kids type (early learning by its name) and the built-in titles answer.
        CatalogActivity early = catalog(ContentType.KIDS_EARLY);
        assertEquals("Little Ocean", early.items.get(0).title);
        CatalogActivity cartoons = catalog(ContentType.KIDS_CARTOON);
        assertEquals(2, cartoons.items.size());
        assertEquals("小猪佩奇", cartoons.items.get(0).title);
        // Clears the catalogue server preference so later tests do not use the stopped server.
        Prefs.put("", "catalog_server");
    }
}
