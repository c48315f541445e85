package unnamed;

/** Kind 28: hands a result to its callback, on the thread that runs it. */
public final class CallbackTask implements Runnable {
    public final ResultCallback callback;
    public final Object result;
    public final int kind;

    public CallbackTask(ResultCallback callback, Object result, int kind) {
        this.callback = callback;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onResult(result);
    }
}
