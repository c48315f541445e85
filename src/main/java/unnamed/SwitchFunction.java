/*
 * Implements one Function whose opcode, fixed at construction, picks the conversion apply()
 * performs: factories for empty collections and a JSON array, URI parsing, reflection helpers, and
 * conversion of subtitle search records into result items. Any opcode not listed in the switch
 * falls through to the default branch, which expects a subtitle record and returns a stream of
 * items. The caller must pass the input type that the chosen opcode casts to; a mismatch fails
 * with ClassCastException.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.tornerix.android.tv.bean.AssrtResponse;
import com.tornerix.android.tv.bean.SubtitleSearchItem;
import com.tornerix.android.tv.bean.Vod;
import com.google.gson.JsonArray;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

public final class SwitchFunction implements Function {
    // Selects which conversion apply() performs.
    public final int opcode;

    public SwitchFunction(int opcode) {
        super();
        this.opcode = opcode;
    }

    @Override
    public final Object apply(Object value) {
        switch(this.opcode) {
            case 1: {
                return new Object();
            }
            case 2: {
                return Uri.parse(((String)value));
            }
            case 3: {
                return ((Uri)value).getUserInfo();
            }
            case 9: {
                return Boolean.parseBoolean(((String)value));
            }
            case 11: {
                return "http://" + ((String)value).substring(0, ((String)value).lastIndexOf(".") + 1);
            }
            case 13: {
                return ((Vod)value).getName();
            }
            case 16: {
                return (Vod)((Map.Entry)value).getKey();
            }
            case 17: {
                return new ArrayDeque();
            }
            case 18: {
                return new ArrayList();
            }
            case 19: {
                return new LinkedHashMap();
            }
            case 20: {
                return new LinkedHashMap();
            }
            case 21: {
                return new HashSet();
            }
            case 22: {
                Class type = (Class)value;
                HashSet names = new HashSet();
                // getDeclaredFields lists only this class's own fields, so inherited field names
                // are not in the set.
                Field[] fields = type.getDeclaredFields();
                int length = fields.length;
                for(int i = 0; i < length; ++i) {
                    names.add(fields[i].getName());
                }
                return names;
            }
            case 24: {
                // turns a type descriptor like "Ljava/lang/String;" into its class
                String descriptor = (String)value;
                if(descriptor.startsWith("L") && descriptor.endsWith(";")) {
                    String className = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
                    try {
                        // The class is loaded without running its static initializer, through the
                        // bootstrap loader that a null loader means, so only classes that loader
                        // sees resolve; "Ljava/lang/String;" becomes "java.lang.String".
                        return Class.forName(className, false, null);
                    }
                    catch(Throwable ignored) {
                    }
                }
                // Any input that is not an object descriptor, such as "I", or any class that fails
                // to load yields Void.class instead of null.
                return Void.class;
            }
            case 26: {
                return new WeakHashMap();
            }
            case 27: {
                return new JsonArray();
            }
            case 28: {
                AssrtResponse.Subtitle subtitle = (AssrtResponse.Subtitle)value;
                int id = subtitle.getId();
                // Records need a positive id; when a file list is present, at least one file must
                // pass the predicate, otherwise null is returned.
                if(id > 0 && (!subtitle.hasFileList() || subtitle.getFiles().stream().anyMatch(new SwitchPredicate(22)))) {
                    // The title prefers the native name, then title, file name and video name; the
                    // URL is left empty.
                    return SubtitleSearchItem.from(id, StringUtil.firstNonEmpty(subtitle.getNativeName(), subtitle.getTitle(), subtitle.getFileName(), subtitle.getVideoName()), "", subtitle.getLanguage());
                }
                return null;
            }
            default: {
                AssrtResponse.Subtitle subtitle = (AssrtResponse.Subtitle)value;
                ArrayList list = new ArrayList();
                // Unlike opcode 28, the file name comes first here; it is the fallback title for
                // files without a name.
                String name = StringUtil.firstNonEmpty(new String[]{subtitle.getFileName(), subtitle.getNativeName(), subtitle.getTitle(), subtitle.getVideoName()});
                for(AssrtResponse.SubtitleFile file: subtitle.getFiles()) {
                    if(TextUtils.isEmpty(file.getUrl())) {
                        continue;
                    }
                    String fileName = StringUtil.firstNonEmpty(new String[]{file.getName(), name});
                    String url = file.getUrl();
                    // A file is kept when its name or URL is a subtitle type or ends in ".zip";
                    // files with an empty URL were already skipped.
                    if(FileNames.isSubtitle(fileName) || FileNames.isSubtitle(url) || FileNames.endsWith(fileName, ".zip") || FileNames.endsWith(url, ".zip")) {
                        list.add(SubtitleSearchItem.from(subtitle.getId(), fileName, url, subtitle.getLanguage()));
                    }
                }
                // Only when no file qualified is the record's own URL tried, under the same test,
                // so the stream may still be empty.
                if(list.isEmpty()) {
                    String url = subtitle.getUrl();
                    if(FileNames.isSubtitle(name) || FileNames.isSubtitle(url) || FileNames.endsWith(name, ".zip") || FileNames.endsWith(url, ".zip")) {
                        list.add(SubtitleSearchItem.from(subtitle.getId(), name, url, subtitle.getLanguage()));
                    }
                }
                return list.stream();
            }
        }
    }
}
