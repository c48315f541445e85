/*
 * Adapts a loading session's loader to a load task. execute runs the loader's blocking load and
 * returns null. cancel only sets the loader's canceled flag and does not stop a running load call
 * directly.
 */
package unnamed;

import java.io.InterruptedIOException;

public final class CancellableLoad extends LoadTask {
    public final LoadingSession                 owner;

    public CancellableLoad(LoadingSession loadingSession) {
        this.owner = loadingSession;
    }

    @Override
    public final void cancel() {
        this.owner.loader.canceled = true;
    }

    @Override
    public final Object execute() throws InterruptedIOException {
        this.owner.loader.load();
        return null;
    }
}
