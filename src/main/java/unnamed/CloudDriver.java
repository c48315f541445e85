package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A cloud drive that signs in by QR code and plays the files of its shared links (PanDrives keeps one of each). */
public interface CloudDriver {

    /** "quark", "uc" or "baidu". */
    String getId();

    String name();

    ArrayList<ShareFile> listFiles(ShareLink shareLink) throws DriveException;

    boolean isLoggedIn();

    /** Signs out: the stored cookie and the saved copies' records go. */
    void clearCache();

    QrSession requestQrCode() throws IOException;

    PlayLink getPlayLink(ShareLink shareLink, ShareFile shareFile, String quality) throws DriveException;

    /** The first is the one played by default. */
    List<QualityOption> getQualityOptions();

    /** 0 no session cookie, 1 waiting, 2 scanned, 3 signed in, 4 expired. */
    int checkQrLogin(QrSession session) throws IOException;
}
