package unnamed;

import com.google.gson.JsonObject;
import com.tornerix.android.tv.App;
import com.tornerix.android.tv.bean.Result;

import java.net.URI;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's cloud drives by id (Quark, UC, Baidu), each made once, and the play path through them:
 * a play answer whose address is a drive's shared link plays the link's first media file.
 */
public final class PanDrives {

    private static LinkedHashMap<String, CloudDriver> drives;

    private PanDrives() {
    }

    public static synchronized Map<String, CloudDriver> all() {
        if (drives == null) {
            // The folder the drives save copies in is named after this device.
            String hostId = Prefs.getString("pan_host_id", "");
            if (hostId.isEmpty()) Prefs.putString(hostId = UUID.randomUUID().toString().substring(0, 8), "pan_host_id");
            HttpClient http = new HttpClient();
            CookieStore store = new CookieStore();
            drives = new LinkedHashMap<>();
            drives.put("quark", new CloudDrive(CloudDrive.QUARK_CONFIG, http, store, hostId, System::currentTimeMillis));
            drives.put("uc", new CloudDrive(CloudDrive.UC_CONFIG, http, store, hostId, System::currentTimeMillis));
            drives.put("baidu", new BaiduDiskProvider(http, store, hostId, new Clock(0)));
        }
        return drives;
    }

    /** The drive of that id, or null. */
    public static CloudDriver get(String drive) {
        return drive == null ? null : all().get(drive);
    }

    /**
     * The shared link that the address is, or null: a /s/ path on a host that
     * ViewUtils.parsePlaybackUrl names Quark, Baidu or UC, as the address itself or its url
     * parameter, with the extraction code of its pwd parameter.
     */
    public static ShareLink shareOf(String url) {
        PlaybackSource source = ViewUtils.isHttpUrl(url) ? ViewUtils.parsePlaybackUrl(url, null) : null;
        if (source == null || source.provider > 3) return null;
        URI link = URI.create(source.targetUrl.isEmpty() ? url : source.targetUrl);
        if (link.getPath() == null || !link.getPath().startsWith("/s/") || link.getPath().length() == 3) return null;
        String password = "";
        for (String pair : link.getRawQuery() == null ? new String[0] : link.getRawQuery().split("&"))
            if (pair.startsWith("pwd=")) password = pair.substring(4);
        return new ShareLink(new String[]{"quark", "baidu", "uc"}[source.provider - 1], link.getPath().substring(3), password);
    }

    /**
     * A play answer for the link's first media file, at its drive's first quality. A link without
     * files shows that the shares are gone and gives an empty answer.
     */
    public static Result play(ShareLink share) throws Exception {
        CloudDriver driver = get(share.drive);
        Object[] found = (Object[]) new MultiTaskCallable(driver, new AbstractMap.SimpleEntry<>(share.drive, Collections.singletonList(share)), 7).call();
        if (found == null) {
            App.post(new ActionTask(15));
            return Result.empty();
        }
        List<ShareFile> files = (List<ShareFile>) found[1];
        PlayLink play = driver.getPlayLink(share, files.get(0), driver.getQualityOptions().get(0).key);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", play.url);
        JsonObject header = new JsonObject();
        for (Map.Entry<String, String> each : play.headers.entrySet()) if (each.getValue() != null) header.addProperty(each.getKey(), each.getValue());
        answer.add("header", header);
        return Result.fromJson(answer.toString());
    }
}
