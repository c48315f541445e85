package unnamed;

/** Receives a result once a background load has finished, on the main thread. */
public interface ResultCallback {
    void onResult(Object result);
}
