/*
 * Flattens an iterator of iterators into one stream of elements. Here outer yields inner
 * iterators, current is the one elements come from, and stack holds outer iterators paused while a
 * nested one runs. Callers must set current, and usually outer, before the first call, because
 * hasNext rejects a null current.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Objects;

public final class FlatIterator implements Iterator {


    public Iterator outer;

    public Iterator current;

    public Iterator lastReturned;
    public ArrayDeque stack;

    @Override
    public final boolean hasNext() {
        Iterator iterator;
        while (true) {
            iterator = this.current;
            Objects.requireNonNull(iterator);
            if (iterator.hasNext()) {
                return true;
            }
            while (true) {
                iterator = this.outer;
                if (iterator == null || !iterator.hasNext()) {
                    ArrayDeque arrayDeque = this.stack;
                    if (arrayDeque == null || arrayDeque.isEmpty()) {
                        iterator = null;
                        break;
                    } else {
                        this.outer = (Iterator) this.stack.removeFirst();
                    }
                } else {
                    iterator = this.outer;
                    break;
                }
            }
            this.outer = iterator;
            if (iterator == null) {
                return false;
            }
            iterator = (Iterator) this.outer.next();
            this.current = iterator;
            // Splice a nested flattening iterator's state into this one
            if (iterator instanceof FlatIterator) {
                FlatIterator nested = (FlatIterator) this.current;
                this.current = nested.current;
                if (this.stack == null) {
                    this.stack = new ArrayDeque();
                }
                this.stack.addFirst(this.outer);
                if (nested.stack != null) {
                    while (!nested.stack.isEmpty()) {
                        this.stack.addFirst((Iterator) nested.stack.removeLast());
                    }
                }
                this.outer = nested.outer;
            }
        }
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            Iterator iterator = this.current;
            // Kept apart from current because a later hasNext can move current to another
            // iterator, while remove must reach the one that produced the element.
            this.lastReturned = iterator;
            Objects.requireNonNull(iterator);
            return iterator.next();
        }
        ErrorLog.noSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        Iterator iterator = this.lastReturned;
        if (iterator != null) {
            iterator.remove();
            this.lastReturned = null;
            return;
        }
        Logger.stateError("no calls to next() since the last call to remove()");
    }

}
