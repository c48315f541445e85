/*
 * Shows two playback decode switches, tunneling and render view, and flips each one through
 * PlayerUtils when its row is clicked. After each change both labels are redrawn from the stored
 * values.
 */
package com.tornerix.android.tv.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import org.eldertv.tv.R;

import unnamed.HostActivity;
import unnamed.PlayerUtils;

/** Decode settings: tunneled playback and the render view, each switched by a click. */
public class SettingDecodeActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_decode);
        findViewById(R.id.tunnel).setOnClickListener(view -> {
            PlayerUtils.setTunnel(!PlayerUtils.isTunnelEnabled());
            showValues();
        });
        findViewById(R.id.render).setOnClickListener(view -> {
            // Subtracting from 1 toggles between the two modes: 0 becomes 1 and 1 becomes 0.
            PlayerUtils.setRenderMode(1 - PlayerUtils.getRenderMode());
            showValues();
        });
        showValues();
        findViewById(R.id.tunnel).requestFocus();
    }

    /**
     * Both labels are read back from PlayerUtils rather than tracked locally. Render mode 1 shows
     * texture, and any other value shows surface.
     */
    private void showValues() {
        ((TextView) findViewById(R.id.tunnelText)).setText(PlayerUtils.isTunnelEnabled() ? R.string.setting_on : R.string.setting_off);
        ((TextView) findViewById(R.id.renderText)).setText(PlayerUtils.getRenderMode() == 1 ? R.string.render_texture : R.string.render_surface);
    }
}
