package unnamed;

/** Hands a background result back to its dialog on the main thread; kind 3: a checked proxy list to ProxyDialog. */
public final class Executor2 implements Runnable {
    public final ProxyDialog dialog;
    public final ParseResult result;
    public final int kind;

    public Executor2(ProxyDialog dialog, ParseResult result, int kind) {
        this.dialog = dialog;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        dialog.applyResult(result);
    }
}
