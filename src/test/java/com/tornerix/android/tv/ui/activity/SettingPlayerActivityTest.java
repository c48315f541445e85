package com.tornerix.android.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.eldertv.tv.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.EnginePickerDialog;
import unnamed.PlayerOsdDialog;
import unnamed.Prefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingPlayerActivityTest {

    private SettingPlayerActivity activity;

    @Before
    public void open() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        activity = Robolectric.buildActivity(SettingPlayerActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog front() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private static String label(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void settingsOpensTheScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.binding.player.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void osdTogglesStoreTheSevenItemsAndRelabelTheRow() {
        Prefs.put(true, "player_osd_time");
        activity = Robolectric.buildActivity(SettingPlayerActivity.class).setup().get();
        assertEquals("Time", label(activity.binding.osdText));
        activity.binding.osd.performClick();
        idle();
        Dialog dialog = front();
        RecyclerView recycler = dialog.findViewById(R.id.recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 600, 800);
        assertEquals(7, recycler.getAdapter().getItemCount());
        recycler.getChildAt(6).performClick();
        idle();
        assertTrue(Prefs.getBoolean("player_osd_diagnostics", false));
        assertTrue(Prefs.getBoolean("player_osd_time", false));
        assertTrue(((CheckBox) recycler.getChildAt(6)).isChecked());
        assertEquals("Time · Diagnostics", label(activity.binding.osdText));
        activity.binding.osd.performClick();
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PlayerOsdDialog).count());
        dialog.findViewById(R.id.close).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void enginePickerOffersOnlyTheEnginesThisDeviceRuns() {
        Prefs.put(2, "player");
        activity.binding.engine.performClick();
        idle();
        Dialog dialog = front();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.exo).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ijk).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.mpv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.hint).getVisibility());
        assertTrue(dialog.findViewById(R.id.mpv).isSelected());
        dialog.findViewById(R.id.exo).performClick();
        idle();
        assertEquals(0, Prefs.getInt("player", -1));
        assertEquals("EXO", label(activity.binding.engineText));
        assertNull(front());
        EnginePickerDialog.show(activity, null, null);
        idle();
        EnginePickerDialog.show(activity, null, null);
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void updatePathIsPickedFromTheUpdateSettings() {
        activity.binding.update.performClick();
        idle();
        Dialog settings = front();
        settings.findViewById(R.id.updatePathRow).performClick();
        idle();
        AlertDialog picker = (AlertDialog) front();
        picker.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("browser", Prefs.getString("update_path", ""));
        assertEquals("In the browser", label(settings.findViewById(R.id.updatePath)));
        assertEquals("In the browser", label(activity.binding.updateText));
    }
}
