package unnamed;

/** Tells the console how far the discovery scan is: kind 18 reads the seed list, kind 19 checks the sources. */
public final class ProgressReporter {
    public final int kind;

    public ProgressReporter(int kind) {
        this.kind = kind;
    }

    /** This stage starts with that many steps. */
    public void start(int total) {
        synchronized (SystemHelper.lock) {
            SystemHelper.stage = kind == 18 ? "seeds" : "check";
            SystemHelper.total = total;
            SystemHelper.done = 0;
        }
    }

    public void advance() {
        synchronized (SystemHelper.lock) {
            SystemHelper.done++;
        }
    }
}
