package com.tornerix.android.tv.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import unnamed.AggregateHub;
import unnamed.AppStorage;
import unnamed.ChannelConfig;
import unnamed.Clock;
import unnamed.KeywordFilter;
import unnamed.RelayClient;
import unnamed.RemoteFetcher;
import unnamed.SpeedTestSwitch;
import unnamed.SubscriptionSyncer;

/**
 * Runs one aggregation (SubscriptionSyncer) over the configured subscriptions in the ":agg"
 * process, then tells the app through ManageService (action org.eldertv.tv.aggregate.DONE) so it
 * loads what was published. A start while a run goes on is ignored.
 */
public class AggregateService extends Service {

    private Thread run;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (run != null && run.isAlive()) return START_NOT_STICKY;
        // The run shows as started at once, before its thread gets going.
        AggregateHub.storage().checkpoint("start", true);
        run = new Thread(() -> {
            try {
                aggregate();
            } catch (Exception e) {
                Log.w("Aggregate", "run failed", e);
                AggregateHub.storage().checkpoint("failed", false);
            }
            startService(new Intent(this, ManageService.class).setAction("org.eldertv.tv.aggregate.DONE"));
            stopSelf(startId);
        }, "aggregate");
        run.start();
        return START_NOT_STICKY;
    }

    private void aggregate() throws Exception {
        AppStorage storage = AggregateHub.storage();
        KeywordFilter rules;
        try (Reader reader = new InputStreamReader(getAssets().open("aggregate-rules.json"), StandardCharsets.UTF_8)) {
            rules = KeywordFilter.parse(reader);
        }
        ChannelConfig config = storage.loadConfig();
        RelayClient relay = !config.relayUrl.isEmpty() && !config.relayToken.isEmpty() ? new RelayClient(config.relayUrl, config.relayToken) : null;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        getSystemService(ActivityManager.class).getMemoryInfo(memory);
        new SubscriptionSyncer(storage, rules, new RemoteFetcher(), null, new RemoteFetcher(), relay, memory.totalMem, new Clock(0), new SpeedTestSwitch()).run();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
