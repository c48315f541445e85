package unnamed;

/** Refreshes the on-screen display (kind 16) once a second while it is active. */
public final class OsdTask implements Runnable {
    public final OsdUpdater osd;
    public final int kind;

    public OsdTask(OsdUpdater osd, int kind) {
        this.osd = osd;
        this.kind = kind;
    }

    @Override
    public void run() {
        osd.rootView.removeCallbacks(this);
        if (!osd.active) return;
        osd.updateOsd();
        osd.rootView.postDelayed(this, 1000);
    }
}
