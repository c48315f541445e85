package unnamed;

import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.SubtitleSearchItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Takes a downloaded zip of the subtitle search: its subtitle files are unpacked beside it and
 * handed to {@code ok} as rows; a failed download or a zip without subtitles goes to
 * {@code error}. Answers of a request made stale by a later one are dropped.
 */
public final class ZipDownloadCallback {
    public final DownloadRequest download;
    public final int id;
    public final SubtitleSearchItem item;
    public final SearchCallback ok;
    public final SearchCallback error;

    public ZipDownloadCallback(DownloadRequest download, int id, SubtitleSearchItem item, SearchCallback ok, SearchCallback error) {
        this.download = download;
        this.id = id;
        this.item = item;
        this.ok = ok;
        this.error = error;
    }

    /** The download ended: {@code failure} is null when the file came whole. */
    public void onDone(Exception failure) {
        if (failure != null) {
            error.postIfCurrent(id, SubtitleApi.requestId, failure);
            return;
        }
        File folder = new File(download.file.getPath() + ".d");
        ArrayList<SubtitleSearchItem> items = new ArrayList<>();
        try (ZipFile zip = new ZipFile(download.file)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
                if (entry.isDirectory() || !FileNames.isSubtitle(name)) continue;
                File file = new File(folder, items.size() + "-" + name);
                folder.mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                items.add(SubtitleSearchItem.from(0, name, "file://" + file.getPath(), item.getLang()));
            }
        } catch (IOException e) {
            error.postIfCurrent(id, SubtitleApi.requestId, e);
            return;
        }
        if (items.isEmpty()) error.postIfCurrent(id, SubtitleApi.requestId, new IOException(App.instance.getString(org.eldertv.tv.R.string.subtitle_zip_empty)));
        else ok.postIfCurrent(id, SubtitleApi.requestId, items);
    }
}
