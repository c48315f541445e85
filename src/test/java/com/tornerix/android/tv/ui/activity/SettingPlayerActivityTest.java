package com.tornerix.android.tv.ui.activity;

import static com.tornerix.android.tv.ui.activity.Screens.front;
import static com.tornerix.android.tv.ui.activity.Screens.idle;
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

    /** The row of the performance dialog whose text starts with the title. */
    private static com.google.android.material.button.MaterialButton row(Dialog dialog, String title) {
        android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        list = (android.view.ViewGroup) list.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof com.google.android.material.button.MaterialButton && label(child).startsWith(title + "    ")) return (com.google.android.material.button.MaterialButton) child;
        }
        throw new AssertionError("no row " + title);
    }

    private static String summary(Dialog dialog, String title) {
        return label(row(dialog, title)).substring(title.length() + 4);
    }

    private Dialog performance() {
        activity.binding.performance.performClick();
        idle();
        return front();
    }

    @Test
    public void performancePresetsStepsAndSwitchesChangeWhatTheRowsShow() {
        Dialog dialog = performance();
        assertEquals("均衡", summary(dialog, "性能配置"));
        assertEquals("1.5秒", summary(dialog, "起播阈值"));
        com.google.android.material.tabs.TabLayout tabs = (com.google.android.material.tabs.TabLayout) ((android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(2).select();
        idle();
        assertEquals("兼容", summary(dialog, "性能配置"));
        assertEquals("同步", summary(dialog, "MediaCodec 队列"));
        assertEquals("2秒", summary(dialog, "起播阈值"));
        assertEquals("同步队列不可用", summary(dialog, "解码耗时推进"));
        assertFalse(row(dialog, "解码耗时推进").isEnabled());
        assertEquals(2, tabs.getSelectedTabPosition());
        row(dialog, "重缓冲恢复").performClick();
        assertEquals("8秒", summary(dialog, "重缓冲恢复"));
        assertEquals("自定义", summary(dialog, "性能配置"));
        assertEquals(-1, tabs.getSelectedTabPosition());
        row(dialog, "视频轨道限制").performClick();
        assertEquals("关", summary(dialog, "视频轨道限制"));
        row(dialog, "AAC 优先").performClick();
        assertTrue(unnamed.PlayerUtils.isAacPreferred());
        tabs.getTabAt(1).select();
        idle();
        assertEquals("1.5秒", summary(dialog, "起播阈值"));
        assertEquals("开", summary(dialog, "视频轨道限制"));
        assertTrue(row(dialog, "解码耗时推进").isEnabled());
    }

    @Test
    public void thePerformanceDialogTakesTheColoursOfThePickedTheme() {
        Dialog dialog = performance();
        assertEquals(activity.getColor(R.color.et_text_dark), row(dialog, "起播阈值").getCurrentTextColor());
        assertEquals(activity.getColor(R.color.et_surface_dark), frameColour(dialog));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.binding.commonTheme.performClick();
        idle();
        ((AlertDialog) front()).getListView().performItemClick(null, 1, 1);
        activity = Robolectric.buildActivity(SettingPlayerActivity.class).setup().get();
        dialog = performance();
        assertEquals(activity.getColor(R.color.et_text_light), row(dialog, "起播阈值").getCurrentTextColor());
        assertEquals(activity.getColor(R.color.et_surface_light), frameColour(dialog));
    }

    private static int frameColour(Dialog dialog) {
        View root = ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((android.graphics.drawable.GradientDrawable) root.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void resetGoesBackToAutoAndMpvWithoutVulkanKeepsItsRendererRow() {
        Prefs.put(2, "player");
        Dialog dialog = performance();
        assertEquals("OpenGL（Vulkan 不可用）", summary(dialog, "渲染后端"));
        assertFalse(row(dialog, "渲染后端").isEnabled());
        row(dialog, "输出模式").performClick();
        assertEquals("GPU完整", summary(dialog, "输出模式"));
        row(dialog, "HLS码率首选").performClick();
        row(dialog, "HLS码率首选").performClick();
        assertEquals("不超过8Mbps", summary(dialog, "HLS码率首选"));
        android.view.ViewGroup header = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        header.getChildAt(1).performClick();
        idle();
        assertEquals("自动", summary(dialog, "性能配置"));
        assertEquals("自动", summary(dialog, "输出模式"));
        assertEquals("最高码率", summary(dialog, "HLS码率首选"));
        assertEquals("自动 · 0～2 条", summary(dialog, "预载线程"));
    }
}
