package com.tornerix.android.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tornerix.android.tv.service.RendererService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppUtils;
import unnamed.Prefs;

/**
 * The Application that Android creates from the manifest. It keeps the shared Gson, the activity
 * in front, a main-thread handler for posts and a background pool for work off that thread.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    public static App instance;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public final Gson gson = new Gson();
    public Activity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        AppUtils.themeMode = Prefs.getInt("ui_skin", 0);
        // The cast renderer runs with the app, so controllers on the LAN find it.
        startService(new Intent(this, RendererService.class));
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** Runs the task on the main thread after the delay. */
    public static void post(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** Runs the task on a background thread. */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) this.activity = null;
    }
}
