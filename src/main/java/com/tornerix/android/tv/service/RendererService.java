package com.tornerix.android.tv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.ui.activity.CastActivity;

import java.util.UUID;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.connectionmanager.ConnectionManagerService;

import unnamed.Prefs;
import unnamed.RendererBinder;
import unnamed.RendererConfiguration;
import unnamed.RendererTransport;

/**
 * The cast renderer: a UPnP MediaRenderer (jUPnP) on the LAN, which the app starts with itself.
 * A controller that sets a media address and plays it opens the cast screen (CastActivity) with
 * it; while the cast screen is bound, the service is active and hands new addresses to it.
 */
public class RendererService extends Service {

    public static final String TAG = "RendererService";

    public static volatile RendererService instance;

    public UpnpService upnp;
    /** What the controller asked to play: its address and title. */
    public volatile String uri;
    public volatile String title;
    /** Whether a bound cast screen takes the addresses; otherwise each one opens the screen. */
    public volatile boolean active;
    /** Told, on the main thread, when a controller plays or stops while the service is active. */
    public volatile Runnable listener;
    private WifiManager.MulticastLock lock;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            // Android drops the LAN's multicast (the controllers' searches) unless a lock is held.
            lock = wifi.createMulticastLock(TAG);
            lock.acquire();
        }
        App.execute(this::startRenderer);
    }

    private void startRenderer() {
        try {
            UpnpServiceImpl service = new UpnpServiceImpl(new RendererConfiguration());
            service.startup();
            upnp = service;
            service.getRegistry().addDevice(createDevice());
        } catch (Exception | Error e) {
            Log.w(TAG, "the renderer did not start", e);
        }
    }

    @SuppressWarnings("unchecked")
    private LocalDevice createDevice() throws Exception {
        AnnotationLocalServiceBinder binder = new AnnotationLocalServiceBinder();
        LocalService<RendererTransport> transport = binder.read(RendererTransport.class);
        transport.setManager(new DefaultServiceManager<RendererTransport>(transport, RendererTransport.class) {
            @Override
            protected RendererTransport createServiceInstance() {
                return new RendererTransport(RendererService.this);
            }
        });
        LocalService<ConnectionManagerService> connections = binder.read(ConnectionManagerService.class);
        connections.setManager(new DefaultServiceManager<>(connections, ConnectionManagerService.class));
        String name = Prefs.getString("cast_name", "ElderTV");
        DeviceDetails details = new DeviceDetails(name, new ManufacturerDetails("ElderTV"), new ModelDetails("ElderTV", "ElderTV media renderer", "1"));
        // One identity for the install, so controllers know the renderer again.
        String id = Prefs.getString("cast_uuid", "");
        if (id.isEmpty()) Prefs.put(id = UUID.randomUUID().toString(), "cast_uuid");
        return new LocalDevice(new DeviceIdentity(new UDN(UUID.fromString(id))), new UDADeviceType("MediaRenderer", 1), details,
                new LocalService[]{transport, connections});
    }

    /** A controller asks to play the address; called on jUPnP's threads. */
    public void play(String uri, String title) {
        this.uri = uri;
        this.title = title;
        App.post(() -> {
            Runnable screen = listener;
            if (active && screen != null) screen.run();
            else startActivity(new Intent(this, CastActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    /** A controller asks to stop. */
    public void stop() {
        this.uri = null;
        App.post(() -> {
            Runnable screen = listener;
            if (active && screen != null) screen.run();
        });
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RendererBinder(this);
    }

    @Override
    public void onDestroy() {
        instance = null;
        UpnpService service = upnp;
        if (service != null) App.execute(service::shutdown);
        if (lock != null && lock.isHeld()) lock.release();
        super.onDestroy();
    }
}
