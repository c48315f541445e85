/*
 * A Function whose behaviour is chosen by methodID: some ids transform the input, others ignore it
 * and return a new object, and unlisted ids return the input itself.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class ValueExtractor implements Function {
    public final int methodID;

    public ValueExtractor(int methodID) {
        this.methodID = methodID;
    }

    @Override
    public final Object apply(Object obj) {
        switch (methodID) {
            case 5:
                // Returns a read-only view, so later changes to the backing list still show
                // through.
                return Collections.unmodifiableList((List) obj);
            case 7:
                return new ArrayList();
            case 8:
                // Throws ClassCastException unless the input is a String or null.
                return (Object) ((String) obj);
            case 11:
                return ((File) obj).getAbsolutePath();
            case 22:
                // Each call returns a distinct new object, whatever the input.
                return new Object();
            case 25:
                return new StringBuilder();
            case 27:
                return new Object();
            case 28:
                return new Object();
            // For example, methodID 3 returns its argument unchanged.
            default:
                // The other ids are cut until their screens are built (README).
                return obj;
        }
    }
}
