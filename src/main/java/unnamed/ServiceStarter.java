/*
 * Starts the service named by the given intent through the context passed in.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/** Starts the app's services. */
public final class ServiceStarter {

    private ServiceStarter() {
    }

    public static void start(Context context, Intent intent) {
        context.startService(intent);
    }
}
