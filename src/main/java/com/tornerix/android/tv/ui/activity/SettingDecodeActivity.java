package com.tornerix.android.tv.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import org.eldertv.tv.R;

import unnamed.HostActivity;
import unnamed.PlayerUtils2;

/** Decode settings: tunneled playback and the render view, each switched by a click. */
public class SettingDecodeActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_decode);
        findViewById(R.id.tunnel).setOnClickListener(view -> {
            PlayerUtils2.setTunnel(!PlayerUtils2.isTunnelEnabled());
            showValues();
        });
        findViewById(R.id.render).setOnClickListener(view -> {
            PlayerUtils2.setRenderMode(1 - PlayerUtils2.getRenderMode());
            showValues();
        });
        showValues();
        findViewById(R.id.tunnel).requestFocus();
    }

    private void showValues() {
        ((TextView) findViewById(R.id.tunnelText)).setText(PlayerUtils2.isTunnelEnabled() ? R.string.setting_on : R.string.setting_off);
        ((TextView) findViewById(R.id.renderText)).setText(PlayerUtils2.getRenderMode() == 1 ? R.string.render_texture : R.string.render_surface);
    }
}
