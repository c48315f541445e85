/*
 * Static helpers with no shared state: fragment view visibility changes, host and site-type
 * checks, fixed code-to-name tables, small hash mixing steps, string concatenation shortcuts, a
 * fixed request header map, a range check and a future listener hook. For unknown codes, typeName,
 * isRemote, providerName and toTypeCode throw NullPointerException, while operationTypeName,
 * visibilityName and streamTypeName return the string "null".
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class StringBuilderUtil {

    public static final void setVisibilityState(int visibleState, View view) {
        // getClass() throws NullPointerException at once if view is null, before any logging or
        // change is made.
        view.getClass();
        // The mapped value picks the action: 0 detaches the view from a ViewGroup parent; 1, 2 and
        // 3 set VISIBLE, GONE and INVISIBLE; any other value does nothing.
        int finalVisibilityState = CollectionUtils.ordinal(visibleState);
        if (finalVisibilityState != 0) {
            if (finalVisibilityState == 1) {
                if (FragmentLogger.isLoggingEnabled(2)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Setting view " + view + " to VISIBLE");
                }
                view.setVisibility(0);
            } else if (finalVisibilityState == 2) {
                if (FragmentLogger.isLoggingEnabled(2)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Setting view " + view + " to GONE");
                }
                view.setVisibility(8);
            } else if (finalVisibilityState == 3) {
                if (FragmentLogger.isLoggingEnabled(2)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                }
                view.setVisibility(4);
            }
        } else {
            ViewParent parent = view.getParent();
            ViewGroup container = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            // A view without a ViewGroup parent is left as it is.
            if (container != null) {
                if (FragmentLogger.isLoggingEnabled(2)) {
                    Log.v("FragmentManager",
                            "SpecialEffectsController: Removing view " + view + " from container " + container);
                }
                container.removeView(view);
            }
        }
    }

    public static boolean matchesDomain(String host, String... domains) {
        for (String domain : domains) {
            // The dot prefix makes "a.example.com" match "example.com" while "badexample.com" does
            // not; an empty domain list gives false.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public static int detectSiteType(String api) {
        if (api != null) {
            // The checks run in this order, so "x.py.js" gives 2, and a value that starts with the
            // prefix gives 4 even if it contains ".js". Null or no match gives 5.
            if (api.startsWith("eldertv:")) return 4;
            if (api.contains(".js")) return 2;
            if (api.contains(".py")) return 1;
            if (api.startsWith("csp_")) return 3;
        }
        return 5;
    }

    public static String typeName(int type) {
        switch (type) {
            case 1: return "vod";
            case 2: return "live";
            case 3: return "maccms";
            default: throw new NullPointerException();
        }
    }

    public static boolean isRemote(int type) {
        switch (type) {
            case 1: case 2:
            case 3: return false;
            case 4: return true;
            case 5: return true;
            default: throw new NullPointerException();
        }
    }

    public static String providerName(int prov) {
        switch (prov) {
            // Fixed label strings for provider codes 1 to 6; any other code throws.
            case 1: return "夸克";
            case 2: return "百度";
            case 3: return "UC";
            case 4: return "阿里";
            case 5: return "迅雷";
            case 6: return "通用资源";
            default: throw new NullPointerException();
        }
    }

    public static int toTypeCode(int buttonType) {
        switch (buttonType) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            default: throw new NullPointerException();
        }
    }

    public static float lerp(float x, float x1, float v, float y1) {
        // The offset x - x1 is scaled by v and shifted by y1: lerp(3, 1, 2, 5) = 9.
        return ((x - x1) * v) + y1;
    }

    public static int combineHash(int v, int v1, int result, int PRIME) {
        result = v + v1 + result;
        result = HashUtil.mix(result, PRIME);
        return result;
    }

    public static int rotateHash(int v, int v1, int result, int shift, int PRIME) {
        result = v + v1 + result;
        // Rotates left by shift bits. With shift 0, Java masks the right shift by 32 to 0, so the
        // value is unchanged. Example: a sum of 1 and shift 13 give 8192 before PRIME is added.
        result = (result >>> (32 - shift)) | (result << shift);
        result += PRIME;
        return result;
    }

    public static int hashLong(int result, long value, int PRIME) {
        // Long.hashCode folds the high and low 32 bits together with XOR, and the multiply wraps
        // on int overflow.
        result += Long.hashCode(value);
        result *= PRIME;
        return result;
    }

    public static Object fromEnd(int n, List list) {
        // n counts from the end, so 1 is the last element; 0, or an n above size, is out of range
        // for List.get.
        return list.get(list.size() - n);
    }

    /**
     * The value comes first and the prefix second: appendInt(5, "id=") returns "id=5";
     * appendObject works the same way.
     */
    public static String appendInt(int result, String form) {
        StringBuilder sb = new StringBuilder(form);
        sb.append(result);
        form = sb.toString();
        return form;
    }
    public static String appendObject(Object result, String form) {
        StringBuilder sb = new StringBuilder(form);
        sb.append(result);
        form = sb.toString();
        return form;
    }
    public static String concatFour(String a, String b, String c, String d) {
        // new StringBuilder(a) needs a non-null first argument; later null arguments are appended
        // as "null".
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }
    public static String concatFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }
    public static String appendIntAndString(StringBuilder sb, int a, String b){
        // Appends to the caller's builder and returns its whole content, not just the two appended
        // parts.
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
    public static String appendLongAndString(StringBuilder sb, long a, String b){
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
    public static StringBuilder newBuilder(String value, String value1) {
        return new StringBuilder().append(value).append(value1);
    }
    public static Map buildHeaders(Object value) {
        // Builds a read-only map of three headers, with the Referer taken from value; a repeated
        // key is reported through ErrorReporter.fail and yields null.
        Map.Entry userAgent =  new AbstractMap.SimpleEntry<>("User-Agent", "okhttp/3.12.0");
        Map.Entry xRequestedWith =  new AbstractMap.SimpleEntry<>("X-Requested-With", "XMLHttpRequest");
        Map.Entry referer =  new AbstractMap.SimpleEntry<>("Referer", value);
        Map.Entry[] entries = new Map.Entry[] {userAgent, xRequestedWith, referer};
        HashMap map = new HashMap<>(3);
        for (Map.Entry entry : entries) {
            Object key = entry.getKey();
            // A non-null previous value means the key was already present
            if (CollectionUtils.putEntry(key, entry, map, key) != null) {
                ErrorReporter.fail(appendObject(key, "duplicate key: "));
                return null;
            }
        }
        return Collections.unmodifiableMap(map);
    }

    public static void checkFromToIndex(int size, int fromIndex, int toIndex) {
        // toIndex is exclusive, so a toIndex equal to size passes; with size 10, from 2 and to 11,
        // the exception carries 11. A reversed range goes to ErrorReporter.fail rather than to
        // these exceptions.
        if (fromIndex <= toIndex) {
            if (fromIndex < 0) {
                throw new ArrayIndexOutOfBoundsException(fromIndex);
            } else if (toIndex > size) {
                throw new ArrayIndexOutOfBoundsException(toIndex);
            }
        } else {
            ErrorReporter.fail(MessageFormat.concat("fromIndex(", ") > toIndex(", fromIndex, ")", toIndex));
        }
    }

    public static void addListenerTo(final Lifecycle eventObserver, final ListenableFuture future, Executor executor) {
        // A CompletionRunnable built from the observer is registered on the future together with
        // executor.
        future.addListener(executor,
                new CompletionRunnable(eventObserver, 6));
    }

    public static String operationTypeName(int operationType) {
        switch (operationType) {
            case 1: return "NONE";
            case 2: return "ADDING";
            case 3: return "REMOVING";
            // Unknown codes yield the four-letter string "null", not a null reference;
            // visibilityName and streamTypeName do the same.
            default: return "null";
        }
    }
    public static String visibilityName(int visibility) {
        switch (visibility) {
            case 1: return "REMOVED";
            case 2: return "VISIBLE";
            case 3: return "GONE";
            case 4: return "INVISIBLE";
            default: return "null";
        }
    }
    public static String streamTypeName(int streamType) {
        switch (streamType) {
            case 1: return "NONE";
            case 2: return "VIDEO_STREAM";
            case 3: return "AUDIO_STREAM";
            case 4: return "LIVE_STREAM";
            case 5: return "AUDIO_LIVE_STREAM";
            case 6: return "POST_LIVE_STREAM";
            case 7: return "POST_LIVE_AUDIO_STREAM";
            default: return "null";
        }
    }
}
