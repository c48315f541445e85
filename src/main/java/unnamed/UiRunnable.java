package unnamed;

/** Runs a step of the QR sign-in (kind 6) on the main thread while its dialog is still open. */
public final class UiRunnable implements Runnable {

    public final QrPresenter presenter;
    public final Runnable runnable;
    public final int kind;

    public UiRunnable(QrPresenter presenter, Runnable runnable, int kind) {
        this.presenter = presenter;
        this.runnable = runnable;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!presenter.dismissed) runnable.run();
    }
}
