/*
 * Shows one fixed status message for the QR login on the given `QrPresenter`, chosen by `kind`
 * when `run` executes.
 */
package unnamed;

// Shows the QR login status message for the given step.
public final class QrStatusRunnable implements Runnable {

    /**
     * Values 0 to 3 each pick their own message, and any other value shows the default message.
     */
    public final int kind;
    public final QrPresenter target;

    public QrStatusRunnable(QrPresenter qrPresenter, int kind) {
        this.kind = kind;
        this.target = qrPresenter;
    }

    @Override
    public final void run() {
        int status = this.kind;
        QrPresenter qrPresenter = this.target;
        // Each case calls `showStatus` once and returns, so every run shows exactly one message.
        switch (status) {
            case 0:
                qrPresenter.showStatus("\u4e8c\u7ef4\u7801\u6ca1\u62ff\u5230\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
                return;
            case 1:
                qrPresenter.showStatus("\u767b\u5f55\u6ca1\u6210\u529f\uff0c\u8bf7\u518d\u626b\u4e00\u6b21");
                return;
            case 2:
                qrPresenter.showStatus("\u5df2\u626b\u63cf\uff0c\u8bf7\u5728\u624b\u673a\u4e0a\u70b9\u201c\u786e\u8ba4\u767b\u5f55\u201d");
                return;
            case 3:
                qrPresenter.showStatus("\u4e8c\u7ef4\u7801\u8fc7\u671f\u4e86\uff0c\u6b63\u5728\u6362\u65b0\u7684\u2026");
                return;
            default:
                qrPresenter.showStatus("\u592a\u4e45\u6ca1\u626b\uff0c\u8bf7\u5173\u6389\u8fd9\u4e2a\u7a97\u53e3\u518d\u8bd5\u4e00\u6b21");
                return;
        }
    }
}
