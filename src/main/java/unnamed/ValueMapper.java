/*
 * Packs many small one-argument conversions into one Function and chooses between them by the mode
 * given to the constructor, so one class can serve as many different mapping steps. Each mode
 * casts its argument to the type it expects without checking, so callers must pass input that
 * matches the mode. Modes read fields from beans, split and trim key=value text, build video
 * stream descriptions from media metadata, create empty containers, or pass the argument to
 * script-engine helpers.
 */
package unnamed;

import com.tornerix.android.tv.bean.Keep;

import j$.net.URLDecoder;
import j$.time.temporal.ChronoUnit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.function.Function;

import org.eclipse.jgit.transport.ReceiveCommand;
import org.mozilla.javascript.NativeConsole;
import org.mozilla.javascript.NativeSymbol;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.typedarrays.NativeArrayBuffer;
import org.mozilla.javascript.typedarrays.NativeDataView;

public final class ValueMapper implements Function {

    /**
     * Fixed at construction. Modes 0 to 28 have their own cases, and any other value runs the
     * default, which builds a stream from a playlist map.
     */
    public final int mode;

    public ValueMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object obj) {
        switch (mode) {
            case 0:
                return String.class.cast((String) obj);
            case 1:
                return ((Keep) obj).getKey();
            case 2:
                // Modes 2, 23, 24 and 28 return a new empty container on every call, so no two
                // results share state. Mode 28 still casts its argument to ChronoUnit.
                return new LinkedHashMap<>();
            case 3: {
                String str = (String) obj;
                return new UrlSpec(str, false);
            }
            case 4: {
                Locale locale = (Locale) obj;
                return new LocaleKey(locale.getLanguage(), locale.getCountry());
            }
            case 5:
                return ((PropertyMap) obj).getObject("urls");
            case 6: {
                MediaSample sample = (MediaSample) obj;
                // Entries that are not numbers count as 0, so a videoSize of [1280, null] gives
                // the resolution "1280x0".
                ValueList videoSize = sample.meta.getArray("videoSize");
                VideoStreamBuilder videoStreamBuilder = new VideoStreamBuilder();
                // Delivery starts at 1 and becomes 3 only for hls, which also skips the
                // MimeTypes.forName format lookup. Every other format keeps 1 and gets a looked-up
                // format.
                videoStreamBuilder.deliveryMethod = 1;
                PropertyMap data = sample.data;
                // A missing tech falls back to a single space as the id.
                videoStreamBuilder.id = data.getString("tech", " ");
                videoStreamBuilder.content = data.getString("url", null);
                videoStreamBuilder.isUrl = true;
                videoStreamBuilder.videoOnly = Boolean.FALSE;
                Object first = videoSize.get(0);
                int width = first instanceof Number ? ((Number) first).intValue() : 0;
                Object second = videoSize.get(1);
                videoStreamBuilder.resolution = width + "x" + (second instanceof Number ? ((Number) second).intValue() : 0);
                String format = sample.format;
                if ("hls".equals(format)) {
                    videoStreamBuilder.deliveryMethod = 3;
                    return videoStreamBuilder.build();
                }
                videoStreamBuilder.format = MimeTypes.forName(format);
                return videoStreamBuilder.build();
            }
            case 7: {
                MediaSample sample = (MediaSample) obj;
                SimpleBuilder simpleBuilder = new SimpleBuilder();
                simpleBuilder.id = sample.data.getString("tech", " ");
                simpleBuilder.content = sample.data.getString("url", null);
                simpleBuilder.isUrl = true;
                // Bitrate is fixed at -1. Unlike mode 6, no delivery method is set before the hls
                // check, and no resolution is set.
                simpleBuilder.bitrate = -1;
                String format = sample.format;
                if ("hls".equals(format)) {
                    simpleBuilder.deliveryMethod = 3;
                    return simpleBuilder.build();
                }
                simpleBuilder.format = MimeTypes.forName(format);
                return simpleBuilder.build();
            }
            case 8:
                return PropertyMap.class.cast((PropertyMap) obj);
            case 9: {
                PropertyMap map = (PropertyMap) obj;
                // Streams the entries of the urls map, keeps those that pass KeyFilter 29 and maps
                // each through EntryMapper bound to the whole map. The stream comes back
                // unconsumed, so the filtering and mapping only run when the caller applies a
                // terminal operation.
                return map.getObject("urls").entrySet().stream().filter(new KeyFilter(29)).map(new EntryMapper(map, 6));
            }
            case 10:
                // toLowerCase() with no argument uses the default locale, so the result can depend
                // on the device language.
                return ((NamedItem) obj).name.toLowerCase();
            case 11:
                return ((File) obj).getName();
            case 12:
                // Modes 12 to 17 pass the argument straight to script-engine helpers and return
                // their results unchanged.
                return NativeArrayBuffer.j((Scriptable) obj);
            case 13:
                return NativeConsole.h((String) obj);
            case 14:
                return NativeDataView.t((Scriptable) obj);
            case 15:
                return NativeDataView.m((Scriptable) obj);
            case 16:
                return NativeDataView.k((Scriptable) obj);
            case 17:
                return NativeSymbol.m((Scriptable) obj);
            case 18:
                return ((Provider) obj).get();
            case 19:
                // Modes 19 to 21 form a chain. Mode 19 splits at the first = only, so "a=b=c"
                // gives ["a", "b=c"]; 20 and 21 then trim the key and the value. Text with no =
                // gives a single element, and mode 21 then throws ArrayIndexOutOfBoundsException.
                return ((String) obj).split("=", 2);
            case 20:
                return ((String[]) obj)[0].trim();
            case 21:
                return ((String[]) obj)[1].trim();
            case 22:
                return ((ReceiveCommand) obj).getRefName();
            case 23:
                return new ArrayList<>();
            case 24:
                return new ArrayList<>();
            case 25:
                // Modes 25 to 27 split at every = and drop trailing empty parts. So "a=b=c" gives
                // three parts, of which 27 decodes only the second, and "a=" gives just ["a"].
                return ((String) obj).split("=");
            case 26:
                return ((String[]) obj)[0];
            case 27:
                // Decodes the value as UTF-8 form encoding, so "%20" and "+" both become a space.
                return URLDecoder.decode(((String[]) obj)[1], StandardCharsets.UTF_8);
            case 28:
                ChronoUnit chronoUnit = (ChronoUnit) obj;
                return new LinkedHashMap();
            default: {
                PropertyMap map = (PropertyMap) obj;
                // The id and playlistUrl fall back to -1 and the empty string. A stream is
                // returned unless playlistUrl ends up null, in which case the result is null.
                String id = String.valueOf(map.getInt("id", -1));
                String playlistUrl = map.getString("playlistUrl", "");
                if (id == null) {
                    Logger.error("The identifier of the video stream has been not set or is null. If you are not able to get an identifier, use the static constant ID_UNKNOWN of the Stream class.");
                    playlistUrl = null;
                } else if (playlistUrl == null) {
                    Logger.error("The content of the video stream has been not set or is null. Please specify a non-null one with setContent.");
                    playlistUrl = null;
                }
                return playlistUrl != null ? new VideoStream(playlistUrl, true, MimeTypes.MPEG_4, 3, "", false, null) : null;
            }
        }
    }
}
