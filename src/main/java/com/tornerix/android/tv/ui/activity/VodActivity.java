package com.tornerix.android.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import org.eldertv.tv.R;

import unnamed.HostActivity;

/** The launcher: the VOD home. */
public class VodActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        findViewById(R.id.setting).setOnClickListener(view -> startActivity(new Intent(this, SettingActivity.class)));
        findViewById(R.id.setting).requestFocus();
    }
}
