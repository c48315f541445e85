package unnamed;

import java.util.Iterator;

import org.eclipse.jgit.internal.storage.pack.PackWriter;

public final class ObjectIterable implements Iterable {
    public ObjectIterable() {
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return PackWriter.o();
    }
}
