/*
 * Forwards a(obj) to the c4 currently held in target; while target is empty, the call is dropped
 * and only an error is logged.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class DelegatingCallback extends c4 {
    public final AtomicReference target;

    public DelegatingCallback(AtomicReference atomicReference) {
        this.target = atomicReference;
    }

    @Override
    public final void a(Object obj) {
        c4 launcher = (c4) this.target.get();
        if (launcher != null) {
            launcher.a(obj);
            return;
        }
        Logger.error("Operation cannot be started before fragment is in created state");
    }
}
