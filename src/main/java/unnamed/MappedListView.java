/*
 * Sequential list view over a non-null delegate list. Size, emptiness and range removal go
 * straight to the delegate. AbstractSequentialList builds element access and updates on
 * listIterator, which wraps the delegate's own iterator in a ListIteratorView of kind 1.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public final class MappedListView extends AbstractSequentialList<Object> implements Serializable {
    public final List delegate;
    public final ListLock lock;

    public MappedListView(ListLock lock, List delegate) {
        this.delegate = Objects.requireNonNull(delegate);
        this.lock = lock;
    }

    @Override
    public void removeRange(int i, int i2) {
        delegate.subList(i, i2).clear();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public ListIterator listIterator(int i) {
        return new ListIteratorView(this, delegate.listIterator(i), 1);
    }
}
