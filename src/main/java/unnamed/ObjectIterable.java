/*
 * Iterable that hands every iterator() call to the static PackWriter.o() and returns what it
 * gives.
 */
package unnamed;

import java.util.Iterator;

import org.eclipse.jgit.internal.storage.pack.PackWriter;

public final class ObjectIterable implements Iterable {
    public ObjectIterable() {
    }

    @Override
    public final Iterator iterator() {
        return PackWriter.o();
    }
}
