/*
 * Checks that the manifest makes App the application and that its launcher intent opens
 * VodActivity, which setup records as App.instance.activity with the title "ElderTV" on screen. It
 * then checks that a task given to App.execute can use App.post to run work on the main thread.
 */
package com.tornerix.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tornerix.android.tv.ui.activity.VodActivity;

import org.eldertv.tv.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherOpensThroughTheManifestWithAppAsTheApplication() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), App.instance);

        // The intent comes from the manifest's launcher entry, so making another activity the
        // launcher fails the next assertion.
        Intent launch = App.instance.getPackageManager().getLaunchIntentForPackage(App.instance.getPackageName());
        assertEquals(VodActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(VodActivity.class, launch).setup().get();
        assertSame(activity, App.instance.activity);
        assertEquals("ElderTV", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        AtomicReference<Thread> posted = new AtomicReference<>();
        // Counted down only after App.post has returned, so a successful await means the runnable
        // is already queued for the main looper.
        CountDownLatch executed = new CountDownLatch(1);
        App.execute(() -> {
            App.post(() -> posted.set(Thread.currentThread()));
            executed.countDown();
        });
        assertTrue(executed.await(5, TimeUnit.SECONDS));
        // Robolectric runs queued main-looper work only when asked, so the posted runnable runs
        // here; without this call posted would stay null.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), posted.get());
    }
}
