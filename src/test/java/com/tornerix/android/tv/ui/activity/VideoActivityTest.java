package com.tornerix.android.tv.ui.activity;

import static com.tornerix.android.tv.ui.activity.VodActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.SiteStore;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Before
    public void loadTheTestConfig() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        SiteStore.INSTANCE.load(new Config(0, new File("target/spider/config.json").getAbsolutePath()));
    }

    @After
    public void forgetTheSites() throws Exception {
        SiteStore.INSTANCE.load(new Config(0, ""));
    }

    private static VideoActivity open(String id) {
        Intent intent = new Intent(App.instance, VideoActivity.class).putExtra("key", "alpha").putExtra("id", id).putExtra("name", "?");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    /** The first video card of the home's list, once it shows. */
    private static android.view.View firstCard(VodActivity home) {
        android.view.View container = home.findViewById(org.eldertv.tv.R.id.container);
        java.util.ArrayList<android.view.View> cards = new java.util.ArrayList<>();
        container.findViewsWithText(cards, "Movie 1", android.view.View.FIND_VIEWS_WITH_TEXT);
        return cards.isEmpty() ? null : cards.get(0);
    }

    private static void lay(RecyclerView grid) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 1080);
    }

    private static String text(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(org.eldertv.tv.R.id.text)).getText().toString();
    }

    @Test
    public void aVideoCardOpensItsDetailWithItsEpisodes() throws Exception {
        VodActivity home = Robolectric.buildActivity(VodActivity.class).setup().get();
        waitFor(() -> firstCard(home) != null);
        firstCard(home).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("alpha", next.getStringExtra("key"));
        assertEquals("a-movie-1", next.getStringExtra("id"));

        VideoActivity video = open("a-series-1");
        waitFor(() -> video.binding.flag.getChildCount() == 1);
        assertEquals("Night Shift", video.binding.name.getText().toString());
        assertEquals("Stand-in", ((TextView) video.binding.flag.getChildAt(0)).getText().toString());
        RecyclerView grid = video.binding.episode;
        assertEquals(12, grid.getAdapter().getItemCount());
        lay(grid);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        lay(grid);
        assertEquals("● Episode 3", text(grid, 2));
        assertEquals("Episode 1", text(grid, 0));
    }

    @Test
    public void aVideoTheSiteDoesNotKnowSaysSo() throws Exception {
        VideoActivity video = open("nothing");
        waitFor(() -> video.binding.info.getText().length() > 0);
        assertEquals("This video has no details", video.binding.info.getText().toString());
        assertEquals(0, video.binding.episode.getAdapter().getItemCount());
    }
}
