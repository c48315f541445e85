/*
 * Bundles many unrelated one-argument conversions into one Function whose behavior is fixed by the
 * kind given at construction. apply switches on kind and casts the argument to the type that case
 * expects, so an argument of another type fails with ClassCastException. It then returns a field,
 * a lookup result or a newly built object. Several cases walk nested renderer objects through
 * chains of e and a lookups, and kind 29 or any unlisted value falls to the default chain.
 */
package unnamed;

import android.net.Uri;

import com.tornerix.android.tv.bean.Episode;
import com.tornerix.android.tv.bean.History;
import com.tornerix.android.tv.bean.Parse;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.Sub;
import com.google.gson.JsonElement;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;

import j$.nio.file.Path;
import j$.time.LocalDate;
import j$.time.LocalDateTime;
import j$.time.temporal.ChronoUnit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.transport.FtpChannel;
import org.eclipse.jgit.transport.UploadPack;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.header.UpnpHeader;
import org.schabi.newpipe.extractor.services.youtube.protos.video.Xtags;

public final class MappingFunction implements Function {
    /**
     * Selects the case in apply; it is never changed after construction.
     */
    public final int kind;

    public MappingFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        Sub sub;
        switch (i) {
            case 0:
                return ((Path) obj).toFile();
            case 1:
                return new HashMap();
            case 2:
                TorrentFileInfo torrentFileInfo = (TorrentFileInfo) obj;
                return Episode.create(torrentFileInfo.getFileName(), torrentFileInfo.getSize(), torrentFileInfo.getPlayUrl());
            case 3:
                // Kinds 3 and 14 both return a map entry's key, cast to ChronoUnit or String.
                return (ChronoUnit) ((Map.Entry) obj).getKey();
            case 4:
                return ((FtpChannel.DirEntry) obj).getFilename();
            case 5:
                return UploadPack.a((RevObject) obj);
            case 6:
                return UploadPack.x((Ref) obj);
            case 7:
                return UpnpHeaders.b((UpnpHeader.Type) obj);
            case 8:
                return ((com.tornerix.android.tv.bean.Class) obj).getFilter();
            case 9:
                History history = (History) obj;
                // The content key is the history key prefixed with VP:.
                return ContentRegistry.create("VP:" + history.getKey(), false, true, 6, history.getVodName(), history.getVodRemarks(), history.getVodPic(), null);
            case 10:
                return Parse.objectFrom((JsonElement) obj);
            case 11:
                return ((Site) obj).getKey();
            case 12:
                po4 item = (po4) obj;
                // Example: l true, b 7 and a 3 give 0_7_3; l false gives 1_7_3.
                return (item.l ? "0" : "1") + "_" + item.b + "_" + item.a;
            case 13:
                // Builds an ro4 whose three string fields start empty rather than null.
                ro4 info = new ro4();
                info.a = "";
                info.b = "";
                info.c = "";
                return info;
            case 14:
                return (String) ((Map.Entry) obj).getKey();
            case 15:
                return ((hk4) obj).i;
            case 16:
                v14 stream = (v14) obj;
                mb2 format = stream.f;
                boolean flag = stream.j;
                String url = stream.i;
                // A subtitle URL survives only for TTML with the flag set, which is converted to
                // VTT, or for VTT. A missing format, an empty URL or any other MIME type yields
                // null, so apply returns null.
                if (format != null) {
                    String mimeType = format.j;
                    if (url.isEmpty()) {
                        url = null;
                    } else if (flag && "application/ttml+xml".equals(mimeType)) {
                        // Rebuild the query with fmt=vtt instead of any existing fmt parameter
                        Uri uri = AssetPaths.toUri(url);
                        Uri.Builder builder = uri.buildUpon().clearQuery();
                        for (String name : uri.getQueryParameterNames()) {
                            if (!"fmt".equalsIgnoreCase(name)) {
                                for (String value : uri.getQueryParameters(name)) {
                                    builder.appendQueryParameter(name, value);
                                }
                            }
                        }
                        builder.appendQueryParameter("fmt", "vtt");
                        url = builder.build().toString();
                    } else if (!"text/vtt".equals(mimeType)) {
                        url = null;
                    } else if (!flag) {
                        url = bs4.k("text/vtt", url);
                    }
                } else {
                    url = null;
                }
                if (url != null) {
                    Locale locale = stream.l;
                    // The language name is shown in its own locale, falling back to the code n
                    // when that name is null or empty.
                    String displayName = locale.getDisplayName(locale);
                    String code = stream.n;
                    if (displayName == null || displayName.isEmpty()) {
                        displayName = code;
                    }
                    sub = Sub.from(displayName, url, code, "text/vtt");
                } else {
                    sub = null;
                }
                return sub;
            case 17:
                String text = (String) obj;
                Matcher matcher = fs4.a.matcher(text);
                if (matcher.find()) {
                    // Returns the first capture group of the first match of fs4.a, or the whole
                    // text when nothing matches.
                    return matcher.group(1);
                }
                return text;
            case 18:
                return ((go1) obj).e("singleActionEmergencySupportRenderer");
            case 19:
                return ((Xtags.KeyValuePair) obj).getValue();
            case 20:
                go1 thumbnail = (go1) obj;
                int height = thumbnail.c("height", -1);
                String thumbnailUrl = ls4.e(thumbnail.f("url", null));
                int width = thumbnail.c("width", -1);
                // Quality bucket from height: 0 or less, including the -1 default passed to c,
                // gives 4; below 175 gives 3; below 720 gives 2; otherwise 1. For example, 360
                // gives 2 and 1080 gives 1.
                return new th1(height, thumbnailUrl, width, height <= 0 ? 4 : height < 175 ? 3 : height < 720 ? 2 : 1);
            case 21:
                return ((go1) obj).a("params").b();
            case 22:
                return ((go1) obj).f("value", null);
            case 23:
                return ((go1) obj).e("playlistSidebarSecondaryInfoRenderer").e("videoOwner").e("videoOwnerRenderer");
            case 24:
                return ((go1) obj).e("segmentedLikeDislikeButtonViewModel").e("likeButtonViewModel").e("likeButtonViewModel").e("toggleButtonViewModel").e("toggleButtonViewModel").e("defaultButtonViewModel").e("buttonViewModel");
            case 25:
                return ((go1) obj).e("segmentedLikeDislikeButtonRenderer").e("likeButton").e("toggleButtonRenderer");
            case 26:
                // The date becomes a LocalDateTime at midnight of that day.
                return new sc0(((LocalDate) obj).atStartOfDay(), true);
            case 27:
                return ((go1) obj).e("engagementPanelSectionListRenderer").e("content").e("macroMarkersListRenderer").a("contents");
            case 28:
                return ((go1) obj).e("macroMarkersListItemRenderer");
            default:
                return ((go1) obj).e("metadataRowRenderer").a("contents").b();
        }
    }

    /**
     * obj is ignored; this behaves like the one-argument constructor.
     */
    public MappingFunction(Object obj, int i) {
        this.kind = i;
    }
}
