/*
 * Supplies one lazily computed value per kind through Function0.invoke. Kinds 1 and 2 look up
 * framework SQLite methods by reflection. Kind 1 finds SQLiteDatabase.getThreadSession and makes
 * it accessible. Kind 2 takes the method held by FrameworkDatabase.threadSessionMethod and finds
 * beginTransaction on its return type. Either lookup returns null when the method is absent or any
 * step throws.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;

import okhttp3.android.AndroidDns;
import okhttp3.internal.dns.RealDnsCache;

public final class LazyProvider implements Function0 {
    public final int kind;

    public LazyProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Method method = null;
        VoidResult unit = VoidResult.INSTANCE;
        switch (i) {
            case 0:
                return AndroidDns.a();
            case 1:
                try {
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", null);
                    declaredMethod.setAccessible(true);
                    method = declaredMethod;
                } catch (Throwable ignored) {
                }
                return method;
            case 2:
                try {
                    String[] conflictValues = FrameworkDatabase.conflictValues;
                    Method threadSession = (Method) FrameworkDatabase.threadSessionMethod.getValue();
                    if (threadSession != null) {
                        Class returnType = threadSession.getReturnType();
                        if (returnType != null) {
                            // The lookup must match the parameter list (int,
                            // SQLiteTransactionListener, int, CancellationSignal) exactly.
                            method = returnType.getDeclaredMethod("beginTransaction", Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class);
                        }
                    }
                } catch (Throwable ignored) {
                }
                return method;
            // Kinds 3 and 4 return the shared VoidResult instance, and any kind not listed returns
            // Boolean.TRUE.
            case 3:
            case 4:
                return unit;
            case 5:
                return RealDnsCache.a();
            default:
                return Boolean.TRUE;
        }
    }

    /**
     * source is not stored; only kind is kept.
     */
    public LazyProvider(ProviderSource source, int kind) {
        this.kind = kind;
    }
}
