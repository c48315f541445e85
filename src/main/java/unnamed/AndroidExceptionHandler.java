/*
 * On API levels 26 and 27 only, passes an uncaught exception to the platform pre-handler. It gets
 * that handler by calling Thread's static getUncaughtExceptionPreHandler through reflection. The
 * Method is cached in a volatile field that starts out holding the instance itself, which means
 * "not looked up yet". After the first lookup the field holds the Method or null, so a failed
 * lookup is not repeated. On every other API level, dispatch does nothing.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class AndroidExceptionHandler extends ExceptionHandlerElement implements UncaughtHandler {
    private volatile Object _preHandler = this;

    public AndroidExceptionHandler() {
        super(TypedValueHelper.KEY);
    }

    public final void dispatchUncaught(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            Object obj = _preHandler;
            // The first call does the lookup. Later calls reuse the stored Method, which may be
            // null.
            Method method = obj != this ? (Method) obj : getUncaughtExceptionPreHandler();
            Object invoke = method != null ? method.invoke(null, new Object[0]) : null;
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = invoke instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) invoke : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

    private Method getUncaughtExceptionPreHandler() {
        Method method;
        try {
            method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
            // The method is invoked with a null receiver, so only a public static method is kept.
            // Anything else is treated as absent.
            if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                method = null;
            }
        } catch (Throwable unused) {
            method = null;
        }
        _preHandler = method;
        return method;
    }
}
