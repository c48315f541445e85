/*
 * Robolectric tests of the cast screen. The first test has a control point drive the renderer
 * through UPnP actions. It checks that a play before any address is refused, that a later play
 * starts the cast screen, that a clip served from a local folder plays to its end, and that a stop
 * returns the screen to its waiting text. The second test drops the screen's renderer connection
 * and checks that a later play leaves the screen waiting. After each test, the renderer that test
 * started is destroyed so the next test begins without one.
 */
package com.tornerix.android.tv.ui.activity;

import static com.tornerix.android.tv.ui.activity.VodActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.ControlPoint;
import com.tornerix.android.tv.Services;
import com.tornerix.android.tv.service.PlaybackService;
import com.tornerix.android.tv.service.RendererService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stub.FileServer;
import unnamed.Prefs;

/** A UPnP control point on this machine finds the renderer, sets a media address and plays it. */
@RunWith(RobolectricTestRunner.class)
public class CastActivityTest {

    @After
    public void stopTheRenderer() {
        // The renderer is held in a static field, so it would outlive this test unless destroyed
        // here. When no test started one the field is null and nothing is done.
        RendererService renderer = RendererService.instance;
        if (renderer != null) renderer.onDestroy();
    }

    /**
     * Asserts that a control point reply begins with the expected status code, for example "200"
     * or "500". The whole reply is used as the failure message, so a refusal shows its full text.
     */
    private static void answers(String code, String answer) {
        assertTrue(answer, answer.startsWith(code));
    }

    @Test
    public void aControlPointCastsAMediaAddressWhichTheCastScreenPlays() throws Exception {
        Prefs.put(true, "cast_loopback");
        Services.startRequested();
        ControlPoint controller = new ControlPoint();
        assertTrue(controller.description, controller.description.contains("urn:schemas-upnp-org:device:MediaRenderer:1"));
        // Play before an address is set is refused.
        answers("500", controller.play());
        // begin() gives the server's base address for the target/spider folder, and the clip's
        // file name is appended to it to form the media address.
        String clip = new FileServer(new File("target/spider")).begin() + "clip.wav";
        answers("200", controller.setUri(clip, "Clip"));
        answers("200", controller.play());
        // The successful play makes the app start an activity from the application context. The
        // test waits for that intent and then builds the cast screen from it, so the screen starts
        // with exactly what the renderer sent.
        waitFor(() -> shadowOf(App.instance).peekNextStartedActivity() != null);
        Intent next = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(CastActivity.class.getName(), next.getComponent().getClassName());
        CastActivity cast = Robolectric.buildActivity(CastActivity.class, next).setup().get();
        // Services are requested again now that the screen exists, and the main looper is idled so
        // the screen's binding to the renderer completes before the active flag is read.
        Services.startRequested();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(RendererService.instance.active);
        // Uses a longer limit of 10. The state text must start with the title passed to setUri
        // followed by a newline, and must end with "Ended" once the clip has played through.
        waitFor(() -> cast.binding.state.getText().toString().startsWith("Clip\n") && cast.binding.state.getText().toString().endsWith("Ended"), 10);
        // The player's current item must be the very address the control point set, not a
        // rewritten one.
        assertEquals(clip, PlaybackService.instance.player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The controller's stop reaches the screen while it is bound.
        answers("200", controller.action("Stop", ""));
        waitFor(() -> cast.binding.state.getText().toString().startsWith("Waiting"));
    }

    @Test
    public void theCastScreenCopesWhenTheRendererGoesAway() throws Exception {
        // Services are requested before and after the screen is built, and the looper is idled, so
        // the screen holds a renderer connection before it is cut.
        Services.startRequested();
        CastActivity cast = Robolectric.buildActivity(CastActivity.class).setup().get();
        Services.startRequested();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(cast.rendererService != null);
        // Simulates the system dropping the connection. The screen's rendererService field must
        // then be null.
        new unnamed.CastServiceConnection(cast).onServiceDisconnected(null);
        assertEquals(null, cast.rendererService);
        // Port 1 on the local host serves nothing. A play reaching the renderer after the
        // disconnect must leave the screen on its waiting text.
        RendererService.instance.play("http://127.0.0.1:1/none.wav", "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Waiting for a cast from a phone on this network", cast.binding.state.getText().toString());
        cast.finish();
    }
}
