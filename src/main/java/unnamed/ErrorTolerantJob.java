/*
 * Coroutine job that hands every error to ExceptionDispatcher.dispatch with its context, then
 * returns true.
 */
package unnamed;

public class ErrorTolerantJob extends CoroutineBase {
    @Override
    public final boolean handleError(Throwable th) {
        ExceptionDispatcher.dispatch(context, th);
        return true;
    }

    public ErrorTolerantJob(JobContext coroutineContext, boolean z) {
        super(coroutineContext, z);
    }
}
