/*
 * Coroutine dispatcher backed by a plain Executor: dispatch hands each runnable to it, and
 * invokeOnTimeout schedules delayed tasks on it when it is a ScheduledExecutorService. When the
 * executor rejects work, both paths cancel the job held in the context under
 * TypedValueHelper.TAG_9. They cancel it with a CancellationException whose cause is the
 * rejection, then fall back to DefaultExecutor or DefaultDelay. Equality and hashing follow the
 * identity of the wrapped executor.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final
class ExecutorDispatcher extends ExecutorCoroutineDispatcher implements Delay {
    public final Executor executor;

    @Override
    public final
    void close() {
        Executor executor = this.executor;
        // Only an ExecutorService can be shut down; any other executor is left running.
        ExecutorService service = executor instanceof ExecutorService ? (ExecutorService) executor : null;
        if (service != null) {
            service.shutdown();
        }
    }

    @Override
    public final
    boolean equals(Object o) {
        return (o instanceof ExecutorDispatcher) && ((ExecutorDispatcher) o).executor == executor;
    }

    @Override
    public final
    int hashCode() {
        // An identity hash agrees with equals, which compares the executors with ==.
        return System.identityHashCode(executor);
    }

    @Override
    public final
    DisposableHandle invokeOnTimeout(long timeMillis, Task2 task2, CoroutineContext context) {
        ScheduledFuture<?> schedule;
        ScheduledExecutorService executor =
                (this.executor instanceof ScheduledExecutorService) ? (ScheduledExecutorService) this.executor :
                        null;
        // A null schedule means either that the executor cannot schedule or that it rejected the
        // task; both cases end in the DefaultDelay fallback below.
        if (executor == null) {
            schedule = null;
        } else {
            try {
                schedule = executor.schedule(task2, timeMillis, TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                CancellationException rejectionException = new CancellationException("The task was rejected");
                rejectionException.initCause(e);
                Job2 timeoutJob = (Job2) context.get(TypedValueHelper.TAG_9);
                if (timeoutJob != null) {
                    ((BaseJob) timeoutJob).cancel(rejectionException);
                }
                schedule = null;
            }
        }
        if (schedule != null) {
            // The handle lets a caller cancel the pending timeout through its ScheduledFuture.
            return new ScheduledFutureHandle(schedule);
        }
        return DefaultDelay.INSTANCE.invokeOnTimeout(timeMillis, task2, context);
    }

    @Override
    public final
    String toString() {
        return executor.toString();
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            CancellationException rejectionException = new CancellationException("The task was rejected");
            rejectionException.initCause(e);
            Job2 timeoutJob = (Job2) context.get(TypedValueHelper.TAG_9);
            if (timeoutJob != null) {
                ((BaseJob) timeoutJob).cancel(rejectionException);
            }
            // The runnable still runs on DefaultExecutor even after the job has been cancelled.
            DefaultExecutor.INSTANCE.dispatch(context, runnable);
        }
    }

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        // With this policy a cancelled timeout leaves the scheduler's queue at once instead of
        // staying there until its delay expires.
        if (executor instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) executor).setRemoveOnCancelPolicy(true);
        }
    }
}
