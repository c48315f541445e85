/*
 * Maps one value to another according to opcode, casting the value to the type each case expects,
 * so every opcode must be given its matching input type. The cases cover a cache lookup, library
 * and parser calls, building a proxy address, a site status check, collecting method signatures
 * and a one-time text extraction.
 */
package unnamed;

import com.tornerix.android.tv.api.loader.JarCheck;
import com.tornerix.android.tv.bean.Site;
import com.tornerix.android.tv.bean.Word;
import com.github.catvod.Proxy;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import org.eclipse.jgit.internal.storage.reftable.ReftableBatchRefUpdate;
import org.eclipse.jgit.lib.RefDatabase;
import org.eclipse.jgit.transport.ReceiveCommand;
import org.eclipse.jgit.util.RefList;
import org.eclipse.jgit.util.RefMap;
import org.jupnp.http.Query;

/**
 * The kinds of SwitchFunction whose types are not built: library internals (jUPnP, JGit) and
 * owners that no built screen has. The built kinds stand in src/main/java.
 */
public final class SwitchFunction {
    public final Object apply(Object value) {
        switch(this.opcode) {
            // Uses the cached entry for the same key when there is one, and keeps the given entry
            // on a miss or on any exception from the lookup.
            case 0: {
                CacheEntry entry = (CacheEntry)value;
                ConcurrentHashMap entries = EntryCache.entries;
                try {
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
            case 10: {
                return Util.builder("http://", ((String)value), ":").append(Proxy.getPort()).toString();
            }
            // Sites the filter allows stay LET_IN, as do disallowed sites whose check returns no
            // error. Two specific error texts (one exact, one a prefix) map to NOT_DOWNLOADED, one
            // other exact text to UNSUPPORTED, and any other error to BLOCKED.
            case 12: {
                Site site = (Site)value;
                SiteStatus status = SiteStatus.LET_IN;
                if(!SiteFilter.INSTANCE.isAllowed(site)) {
                    // map the loader's error text to a status
                    String error = JarCheck.check(site);
                    if(error != null) {
                        Set keys = SharedState.keys;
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
            case 14: {
                return Word.Data.create(((String)value));
            }
            case 15: {
                return TextParser.parse(((String)value));
            }
            // Records each method as its name followed by its descriptor, so overloads stay
            // distinct; getDeclaredMethods lists only the class's own methods, so inherited ones
            // are left out.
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
                    signatures.add(name + Descriptors.methodDescriptor(returnType, parameterTypes));
                }
                return signatures;
            }
            // Reads the text and then clears the holder's content, so the content can be taken
            // only once.
            case 25: {
                TextHolder holder = (TextHolder)value;
                TextContent content = holder.content;
                String text = TextContent.asString(content);
                holder.content = null;
                return text;
            }
        }
    }
}
