package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The sign-in of the QR dialog (kind 0), on its "pan-login" thread: shows a code, polls the drive
 * each second until the phone confirms, the code expires or the dialog closes, and shows each
 * step's status. An expired or refused code is replaced, up to three codes in all; a sign-in runs
 * the dialog's callback and closes it.
 */
public final class PanLoginTask implements Runnable {

    public static final long POLL_MS = 1000;
    public static final int MAX_CODES = 3;

    public final QrPresenter presenter;
    public final CloudDriver driver;
    public final int kind;

    public PanLoginTask(QrPresenter presenter, CloudDriver driver, int kind) {
        this.presenter = presenter;
        this.driver = driver;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (int codes = 1; !presenter.dismissed; codes++) {
            QrSession session;
            try {
                session = driver.requestQrCode();
            } catch (Exception e) {
                session = null;
            }
            if (session == null) {
                presenter.postToMain(new QrStatusRunnable(presenter, 0));
                return;
            }
            Bitmap picture = session.qrImage != null ? BitmapFactory.decodeByteArray(session.qrImage, 0, session.qrImage.length) : encode(session.qrUrl);
            presenter.postToMain(() -> presenter.binding.qr.setImageBitmap(picture));
            int state = 1;
            while (state == 1 || state == 2) {
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (presenter.dismissed) return;
                try {
                    state = driver.checkQrLogin(session);
                } catch (Exception e) {
                    state = 1;
                }
                if (state == 2) presenter.postToMain(new QrStatusRunnable(presenter, 2));
            }
            if (state == 3) {
                presenter.postToMain(() -> {
                    if (presenter.callback != null) presenter.callback.run();
                    presenter.dismiss();
                });
                return;
            }
            if (codes == MAX_CODES) {
                presenter.postToMain(new QrStatusRunnable(presenter, 4));
                return;
            }
            presenter.postToMain(new QrStatusRunnable(presenter, state == 0 ? 1 : 3));
        }
    }

    /** The address as a black-on-white QR code. */
    public static Bitmap encode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++)
                for (int x = 0; x < matrix.getWidth(); x++) pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
