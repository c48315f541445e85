/*
 * Holds a surface sync group that keeps a SurfaceView's root surface in step with a pending
 * change. attachSyncGroup must run first; completeSync then marks the group ready and drops it.
 */
package unnamed;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

public final class SurfaceSyncHelper {
    
    public SurfaceSyncGroup syncGroup;
    
    public static void attachSyncGroup(SurfaceSyncHelper helper, SurfaceView surfaceView, x32 runnable) {
        AttachedSurfaceControl asc = surfaceView.getRootSurfaceControl();
        // A view not attached to a window has no root surface control, so nothing is set up and
        // the runnable is not run.
        if (asc == null) {
            return;
        }
        helper.syncGroup = new SurfaceSyncGroup("exo-sync-b-334901521");
        // Task code 19 does nothing when run, so it serves as an empty callback for the added
        // surface.
        f81.q(helper.syncGroup.add(asc, new ActionTask(19)));
        runnable.run();
        asc.applyTransactionOnDraw(new SurfaceControl.Transaction());
    }
    
    public final void completeSync() {
        if (syncGroup != null) {
            syncGroup.markSyncReady();
            // Cleared after marking ready, so a second call, or a call without a group, does
            // nothing.
            syncGroup = null;
        }
    }
}
