/*
 * Cancellation node that forwards a parent job's cancellation to one CancellableTask, taking the
 * cause from the task with respect to that parent job.
 */
package unnamed;

public final class CancelHandler
extends CancellingNode {
    public final CancellableTask task;

    public CancelHandler(CancellableTask task) {
        this.task = task;
    }

    @Override
    public final boolean isCancelling() {
        return true;
    }

    @Override
    public final void onCancel(Throwable throwable) {
        ParentJob parentJob = this.getParentJob();
        CancellableTask task = this.task;
        Throwable throwable2 = task.getCancellationCause(parentJob);
        // A non-reusable task is always cancelled and then detached. A reusable one is cancelled
        // only when its delegate refuses to defer, and it stays attached.
        if (!task.isReusable() ? true : !((DispatchedCall)task.delegate).deferCancellation(throwable2)) {
            task.cancel(throwable2);
            if (task.isReusable()) return;
            task.detachChild();
        }
    }
}
