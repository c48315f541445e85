/*
 * Builds a back-invoked callback by wrapping the given host in a BackCallbackForwarder that also
 * holds this factory.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory extends BackCallbackProvider {
    @Override
    public final OnBackInvokedCallback createCallback(CallbackHost callbackHost) {
        return new BackCallbackForwarder(this, callbackHost);
    }
}
