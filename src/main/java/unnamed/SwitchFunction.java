package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.tornerix.android.tv.api.loader.JarCheck;
import com.tornerix.android.tv.bean.AssrtResponse;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.SubtitleSearchItem;
import com.tornerix.android.tv.bean.Vod;
import com.tornerix.android.tv.bean.Word;
import com.github.catvod.Proxy;
import com.google.gson.JsonArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;

import org.eclipse.jgit.internal.storage.reftable.ReftableBatchRefUpdate;
import org.eclipse.jgit.lib.RefDatabase;
import org.eclipse.jgit.transport.ReceiveCommand;
import org.eclipse.jgit.util.RefList;
import org.eclipse.jgit.util.RefMap;
import org.jupnp.http.Query;

public final class SwitchFunction implements Function {
    // Selects which conversion apply() performs.
    public final int opcode;

    public SwitchFunction(int opcode) {
        super();
        this.opcode = opcode;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        switch(this.opcode) {
            case 0: {
                CacheEntry entry = (CacheEntry)value;
                ConcurrentHashMap entries = EntryCache.entries;
                try {
                    // A cached entry with the same key takes precedence. Any lookup failure falls
                    // back to the given entry.
                    CacheEntry cached = EntryCache.find(entry.key);
                    if(cached != null) {
                        entry = cached;
                    }
                    return entry;
                }
                catch(Exception ignored) {
                    return entry;
                }
            }
            case 1: {
                return new Object();
            }
            case 2: {
                return Uri.parse(((String)value));
            }
            case 3: {
                return ((Uri)value).getUserInfo();
            }
            case 4: {
                return Query.b(((String)value));
            }
            case 5: {
                return Query.a(((String)value));
            }
            case 6: {
                return RefDatabase.a(((Map.Entry)value));
            }
            case 7: {
                return RefMap.a(((RefList)value));
            }
            case 8: {
                return ReftableBatchRefUpdate.a(((ReceiveCommand)value));
            }
            case 9: {
                return Boolean.parseBoolean(((String)value));
            }
            case 10: {
                return Util.builder("http://", ((String)value), ":").append(Proxy.getPort()).toString();
            }
            case 11: {
                return "http://" + ((String)value).substring(0, ((String)value).lastIndexOf(".") + 1);
            }
            case 12: {
                Site site = (Site)value;
                // Sites that pass the filter, or whose check returns null, stay LET_IN.
                SiteStatus status = SiteStatus.LET_IN;
                if(!SiteFilter.INSTANCE.isAllowed(site)) {
                    // map the loader's error text to a status
                    String error = JarCheck.check(site);
                    if(error != null) {
                        Set keys = SharedState.keys;
                        // Two error texts, one exact and one by prefix, mean NOT_DOWNLOADED. One
                        // other exact text means UNSUPPORTED. Every remaining error means BLOCKED.
                        if(!error.equals("\u4e0b\u8f7d\u5931\u8d25") && !error.startsWith("\u4e0d\u662f\u6709\u6548\u7684 jar")) {
                            ExecutorService executor = TaskExecutors.executor;
                            status = "jar \u5730\u5740\u4e0d\u53d7\u652f\u6301".equals(error) ? SiteStatus.UNSUPPORTED : SiteStatus.BLOCKED;
                        }
                        else {
                            status = SiteStatus.NOT_DOWNLOADED;
                        }
                    }
                }
                return status;
            }
            case 13: {
                return ((Vod)value).getName();
            }
            case 14: {
                return Word.Data.create(((String)value));
            }
            case 15: {
                return TextParser.parse(((String)value));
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
                // Declared fields only, so inherited fields are not included.
                Field[] fields = type.getDeclaredFields();
                int length = fields.length;
                for(int i = 0; i < length; ++i) {
                    names.add(fields[i].getName());
                }
                return names;
            }
            case 23: {
                Class type = (Class)value;
                HashSet signatures = new HashSet();
                Method[] methods = type.getDeclaredMethods();
                int length = methods.length;
                for(int i = 0; i < length; ++i) {
                    Method method = methods[i];
                    String name = method.getName();
                    Class[] parameterTypes = method.getParameterTypes();
                    Class returnType = method.getReturnType();
                    // Name plus descriptor keeps overloads apart, as well as methods that differ
                    // only in return type.
                    signatures.add(name + Descriptors.methodDescriptor(returnType, parameterTypes));
                }
                return signatures;
            }
            case 24: {
                // turns a type descriptor like "Ljava/lang/String;" into its class
                String descriptor = (String)value;
                // Only object descriptors are resolved. Arrays, primitives and unloadable names
                // give Void.class.
                if(descriptor.startsWith("L") && descriptor.endsWith(";")) {
                    String className = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
                    try {
                        // A null loader means the bootstrap loader, so only platform classes
                        // resolve. The class is not initialised.
                        return Class.forName(className, false, null);
                    }
                    catch(Throwable ignored) {
                    }
                }
                return Void.class;
            }
            case 25: {
                TextHolder holder = (TextHolder)value;
                TextContent content = holder.content;
                String text = TextContent.asString(content);
                // The content is read once and the reference is dropped, so a second call sees
                // null content.
                holder.content = null;
                return text;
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
                // Needs a positive id. When a file list exists, at least one file must pass the
                // predicate.
                if(id > 0 && (!subtitle.hasFileList() || subtitle.getFiles().stream().anyMatch(new SwitchPredicate(22)))) {
                    // The display name prefers the native name, then title, file name and video
                    // name. The URL is left empty.
                    return SubtitleSearchItem.from(id, StringUtil.firstNonEmpty(subtitle.getNativeName(), subtitle.getTitle(), subtitle.getFileName(), subtitle.getVideoName()), "", subtitle.getLanguage());
                }
                // A null result marks the subtitle as unusable.
                return null;
            }
            default: {
                AssrtResponse.Subtitle subtitle = (AssrtResponse.Subtitle)value;
                ArrayList list = new ArrayList();
                // Here the file name comes first, unlike opcode 28.
                String name = StringUtil.firstNonEmpty(new String[]{subtitle.getFileName(), subtitle.getNativeName(), subtitle.getTitle(), subtitle.getVideoName()});
                for(AssrtResponse.SubtitleFile file: subtitle.getFiles()) {
                    // Files without a URL are skipped entirely.
                    if(TextUtils.isEmpty(file.getUrl())) {
                        continue;
                    }
                    String fileName = StringUtil.firstNonEmpty(new String[]{file.getName(), name});
                    String url = file.getUrl();
                    // A file is accepted when its name or URL looks like a subtitle or ends in
                    // ".zip".
                    if(FileNames.isSubtitle(fileName) || FileNames.isSubtitle(url) || FileNames.endsWith(fileName, ".zip") || FileNames.endsWith(url, ".zip")) {
                        list.add(SubtitleSearchItem.from(subtitle.getId(), fileName, url, subtitle.getLanguage()));
                    }
                }
                // Only when no file qualified does the subtitle's own URL get the same test.
                if(list.isEmpty()) {
                    String url = subtitle.getUrl();
                    if(FileNames.isSubtitle(name) || FileNames.isSubtitle(url) || FileNames.endsWith(name, ".zip") || FileNames.endsWith(url, ".zip")) {
                        list.add(SubtitleSearchItem.from(subtitle.getId(), name, url, subtitle.getLanguage()));
                    }
                }
                // The stream may be empty when nothing qualifies.
                return list.stream();
            }
        }
    }
}
