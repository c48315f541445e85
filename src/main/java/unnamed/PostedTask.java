package unnamed;

/** Kind 4: tells the search host that one site's search failed. */
public final class PostedTask implements Runnable {
    public final SearchHost host;
    public final Throwable error;
    public final int kind;

    public PostedTask(SearchHost host, Throwable error, int kind) {
        this.host = host;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        host.fail(error);
    }
}
