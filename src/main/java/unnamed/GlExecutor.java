/*
 * Runs GL work on one task of an ExecutorService and sends failures to the RenderHost's error
 * listener. The constructor submits a task whose Future yields the executor thread; isGlThread
 * waits on that Future to tell callers whether they are already on it. post, enqueue, release and
 * reportError all share the released flag under lock. Once any of them sets the flag, commands
 * marked skip-while-released and queued commands are dropped, and only the first error reaches the
 * listener. release and releaseSync clear the pending queue, submit a final callback, and wait:
 * release waits for executor termination, releaseSync waits on a latch.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Runs {@link GlCommand}s on the thread of an {@link ExecutorService} and reports failures to its {@link RenderHost}. */
public final class GlExecutor {
    public static final int ZERO = 0;

    /** The timeout for OpenGL operations, in milliseconds. */
    public static final long timeoutMs = AudioChannels.isSlowPlatform() ? 5000 : 500;

    /**
     * Guarded by lock; once true it is never reset in the code shown.
     */
    public boolean released;
    public final ExecutorService executor;
    public final Future threadFuture;
    /**
     * Always true from the constructor shown, so release always shuts down the executor.
     */
    public final boolean ownsExecutor;
    public final RenderHost owner;
    public final Object lock;
    public final ArrayDeque<GlCommand> pending;

    /**
     * Creates a {@link GlExecutor}.
     *
     * @param executorService The {@link ExecutorService} to run on.
     * @param renderHost The {@link RenderHost} that errors are reported to.
     */
    public GlExecutor(ExecutorService executorService, RenderHost renderHost) {
        this.executor = executorService;
        this.threadFuture = executorService.submit(new GlThreadTask());
        this.ownsExecutor = true;
        this.owner = renderHost;
        this.lock = new Object();
        this.pending = new ArrayDeque();
    }

    /** Returns whether the caller is on the executor thread. */
    public final boolean isGlThread() {
        Thread glThread;
        try {
            // Blocks up to timeoutMs until the startup task has produced its thread.
            glThread = (Thread) threadFuture.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interruption is rethrown unchecked through sneakyThrow, even though this method
            // declares no exceptions.
            throw sneakyThrow(e);
        } catch (Exception e) {
            // A timeout or task failure is reported, and the caller is treated as not being on the
            // GL thread.
            reportError(e);
            return false;
        }
        return Thread.currentThread() == glThread;
    }

    public final void post(GlCommand command, boolean skipWhileReleased) {
        RejectedExecutionException rejected = null;
        // Checking the flag and submitting under the same lock keeps a release from slipping in
        // between the two steps.
        synchronized (lock) {
            if (released && skipWhileReleased) {
                return;
            }
            try {
                executor.submit(new GlRunnable(this, skipWhileReleased, command, 5));
            } catch (RejectedExecutionException e) {
                rejected =e;
            }
        }
        if (rejected != null) {
            // The rejection is reported after leaving the lock, so the error listener never runs
            // while the lock is held.
            reportError(rejected);
        }
    }

    public final void releaseSync() throws InterruptedException {
        synchronized (lock) {
            released = true;
            pending.clear();
        }
        CountDownLatch latch = new CountDownLatch(1);
        ReleaseLatchCallback latchCallback = new ReleaseLatchCallback(this, latch, 5);
        executor.submit(new GlRunnable(this, false, latchCallback, 5));
        // Waits with no timeout; ReleaseLatchCallback is the only holder of this latch, so the
        // wait ends only when that submitted task counts it down.
        latch.await();
    }

    public final void reportError(Exception error) {
        synchronized (lock) {
            // Only the first error is forwarded; later errors, and any error after a release, are
            // dropped.
            if (released) {
                return;
            }
            released = true;
        }
        owner.errorListener.onError(RenderError.fromException(error, -9223372036854775807L));
    }

    public final void release(ReleaseCallback callback) throws InterruptedException {
        // Release must come from another thread, because the code below waits for this executor to
        // terminate.
        Assertions.checkState(!isGlThread());
        synchronized (lock) {
            released = true;
            pending.clear();
        }
        executor.submit(new GlRunnable(this, false, callback, 5));
        if (!ownsExecutor) {
            return;
        }
        executor.shutdown();
        boolean shutdownFinished = executor.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS);
        if (!shutdownFinished) {
            // Sent straight to the listener because reportError would drop it: released is already
            // true at this point.
            owner.errorListener.onError(new RenderError("Release timed out. OpenGL resources may not be cleaned up properly."));
        }
    }

    public final void enqueue(GlCommand command) {
        synchronized (lock) {
            if (released) {
                return;
            }
            // The command is only queued here; it is never submitted itself.
            pending.add(command);
        }
        // A no-op is posted with skipWhileReleased set, so nothing is submitted once released is
        // true.
        post(new NoopGlCommand(), /* skipWhileReleased= */ true);
    }

    /** Checks that the caller is on the GL thread. */
    public final void assertGlThread() {
        try {
            Assertions.checkState(isGlThread());
        } catch (RuntimeException e) {
            // A failed checkState propagates to the caller instead of being reported.
            throw e;
        } catch (Exception e) {
            // isGlThread() rethrows an interruption without declaring it.
            Thread.currentThread().interrupt();
            reportError(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    public final void runOnGlThread(GlCommand command) throws InterruptedException {
        // On the GL thread the command runs inline and its failures are reported; off it, the
        // command is submitted and awaited.
        if (isGlThread()) {
            try {
                command.run();
            } catch (Exception e) {
                reportError(e);
            }
            return;
        }
        try {
            // Waits up to timeoutMs; a timeout, execution failure or runtime error is reported,
            // while an interruption propagates to the caller.
            executor.submit(new GlSubmit(this, command, 22)).get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (RuntimeException | ExecutionException | TimeoutException e) {
            reportError(e);
        }
    }
}
