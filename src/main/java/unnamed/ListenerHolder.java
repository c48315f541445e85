/*
 * Holds a listener list together with an owner, a priority and an enabled flag.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public final class ListenerHolder {

    /**
     * Copy-on-write, so listeners can be iterated while others are added or removed.
     */
    public final CopyOnWriteArrayList listeners;
    public boolean enabled;
    public Object owner;
    public int priority;
    public Function0 callback;

    public ListenerHolder(boolean enabled) {
        this.enabled = enabled;
        this.listeners = new CopyOnWriteArrayList();
    }

    public ListenerHolder(Object owner, int priority) {
        this(false);
        this.priority = priority;
        this.owner = owner;
    }

    /**
     * The overload is chosen by static type, so a Context2 passed as an Object uses the other
     * constructor and starts disabled; callback stays null until assigned.
     */
    public ListenerHolder(Context2 owner, int priority) {
        this(true);
        this.priority = priority;
        this.owner = owner;
    }
}
