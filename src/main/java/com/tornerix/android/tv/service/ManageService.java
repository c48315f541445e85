package com.tornerix.android.tv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.catvod.Proxy;

import unnamed.AggregateHub;
import unnamed.LocalServer;
import unnamed.PairingHolder;
import unnamed.NetUtils;

/**
 * Keeps the app running while the manage page is open (action org.eldertv.tv.manage.START); the
 * page is served by LocalServer. It also hears from the aggregation process that a run ended
 * (org.eldertv.tv.aggregate.DONE).
 */
public class ManageService extends Service {

    /** Makes sure the local server that serves the page runs, and makes a new pairing code for phones. */
    public static void prepare() {
        LocalServer.instance.start();
        PairingHolder.session.newCode();
    }

    public static String getUrl() {
        return "http://127.0.0.1:" + Proxy.getPort() + "/";
    }

    public static String getLanUrl() {
        return "http://" + NetUtils.getIp() + ":" + Proxy.getPort() + "/";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("org.eldertv.tv.aggregate.DONE".equals(action)) AggregateHub.published();
        return "org.eldertv.tv.manage.START".equals(action) ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
