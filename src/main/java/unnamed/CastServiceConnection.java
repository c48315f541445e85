/*
 * Connects a CastActivity to the renderer service. On connect it takes the service out of the
 * RendererBinder, marks it active and tells the activity; on disconnect it clears the activity's
 * reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tornerix.android.tv.ui.activity.CastActivity;

public final class CastServiceConnection implements ServiceConnection {

    public final CastActivity activity;

    public CastServiceConnection(CastActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast requires the binder to be a RendererBinder; any other binder throws
        // ClassCastException.
        activity.rendererService = ((RendererBinder) binder).service;
        activity.rendererService.setActive(true);
        activity.onServiceBound();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.rendererService = null;
    }
}
