package com.tornerix.android.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.tornerix.android.tv.service.PlaybackService;
import com.tornerix.android.tv.service.RendererService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What Android does with the services the app starts, which Robolectric only records: each
 * requested service is created once and handed its start; a service of another process (such as
 * ":agg") shows as that process in the running processes until it stops itself.
 */
public final class Services {

    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static Application app;

    private Services() {
    }

    public static void startRequested() throws Exception {
        Application now = RuntimeEnvironment.getApplication();
        if (now != app) {
            // The services of an earlier test's app end with it, as with its process; the cast
            // renderer's would otherwise still answer searches, and a screen would find the
            // earlier playback service.
            RendererService renderer = RendererService.instance;
            if (renderer != null) renderer.onDestroy();
            PlaybackService.instance = null;
            running.clear();
            app = now;
        }
        int id = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ComponentName component = intent.getComponent();
            if (component == null) continue;
            ServiceController<? extends Service> service = running.get(component.getClassName());
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                running.put(component.getClassName(), service);
            }
            service.withIntent(intent).startCommand(0, ++id);
            // The app's services are local: a bind gets the service's own binder.
            IBinder binder = service.get().onBind(intent);
            if (binder != null) shadowOf(app).setComponentNameAndServiceForBindService(component, binder);
        }
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null));
        for (Map.Entry<String, ServiceController<? extends Service>> entry : running.entrySet()) {
            ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, entry.getKey()), PackageManager.GET_META_DATA);
            if (info.processName != null && !info.processName.equals(app.getPackageName()) && !shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                processes.add(new ActivityManager.RunningAppProcessInfo(info.processName, android.os.Process.myPid(), null));
            }
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
    }
}
