/*
 * Abstract base for callbacks that carry a priority, a source object and an error holder;
 * subclasses implement the lifecycle hooks that take an Item and build a Result2 through
 * createResult. addError and getErrors cast errors to an ArrayList of Exception, which is what the
 * priority-only constructor stores.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseCallback {

    public int priority;
    public final Object source;
    public final Object errors;

    /**
     * Priority defaults to 0 and the request becomes the source.
     */
    public BaseCallback(Request2 request) {
        this.priority = 0;
        this.errors = new ErrorList();
        this.source = request;
    }

    public BaseCallback(int priority, String target, String match) {
        this.priority = priority;
        this.source = target;
        this.errors = match;
    }

    public BaseCallback(int priority) {
        this.source = new ArrayList<>();
        this.errors = new ArrayList<>();
        this.priority = priority;
    }

    // Implemented by each subclass
    public abstract void onStart(Item Item);
    public abstract void onStop(Item Item);
    public abstract void onPause(Item Item);
    public abstract void onResume(Item Item);
    public abstract void onCancel(Item Item);
    public abstract void onFail(Item Item);
    public abstract Result2 createResult(Item Item);

    /**
     * Adds an exception to the error list.
     */
    public void addError(Exception e) {
        ((ArrayList<Exception>) errors).add(e);
    }

    /**
     * Returns an unmodifiable view of the error list.
     */
    public List getErrors() {
        // The returned view shows later addError calls but rejects changes made through it.
        return Collections.unmodifiableList((ArrayList<Exception>) errors);
    }
}
