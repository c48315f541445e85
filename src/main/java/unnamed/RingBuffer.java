/*
 * Circular object array whose head and tail wrap through a mask of capacity minus one. Size is the
 * masked distance from head to tail, which reads zero both when the buffer is empty and when it is
 * full. grow assumes a full buffer: it doubles capacity and resets head to 0 and tail to the old
 * length. Removal from either end nulls the freed slots, in two passes when the run wraps past the
 * array end.
 */
package unnamed;

import java.util.Objects;

public final class RingBuffer {
    public Object[] elements;
    public int head;
    public int tail;
    // Index mask: capacity - 1
    public int mask;

    public void grow() {
        Object[] old = this.elements;
        int size = old.length;
        int y = size - this.head;
        int newCapacity = size << 1;
        if (newCapacity >= 0) {
            Object[] newElements = new Object[newCapacity];
            ArrayUtil.copy(0, this.head, size, old, newElements);
            ArrayUtil.copy(y, 0, this.head, this.elements, newElements);
            this.elements = newElements;
            this.head = 0;
            this.tail = size;
            this.mask = newCapacity - 1;
            return;
        }
        Checks.fail("Max array capacity exceeded");
    }

    public Object get(int idx) {
        if (idx < 0 || idx >= size()) throw new ArrayIndexOutOfBoundsException();
        // Example: with capacity 8, head 6 and idx 3, the slot is 9 & 7 = 1. An empty slot throws
        // from requireNonNull.
        return Objects.requireNonNull(elements[mask & (head + idx)]);
    }

    public void removeLast(int n) {
        if (n <= 0) return;
        if (n > size()) throw new ArrayIndexOutOfBoundsException();
        // Example: with capacity 8, head 6, tail 2 and n 3, slots 0 and 1 clear first. Tail then
        // jumps to the array end, slot 7 clears, and tail ends at 7, leaving size 1.
        int start = n < tail ? (tail - n) : 0;
        for (int i = start; i < tail; i++) elements[i] = null;
        int removedHere = tail - start;
        n -= removedHere;
        tail -= removedHere;
        if (n > 0) {
            tail = elements.length;
            start = tail - n;
            for (int i = start; i < tail; i++) elements[i] = null;
            tail = start;
        }
    }

    public int size() {
        return mask & (tail - head);
    }

    public void removeFirst(int n) {
        if (n <= 0) return;
        if (n > size()) throw new ArrayIndexOutOfBoundsException();
        // Example: with capacity 8, head 6, tail 2 and n 3, slots 6 and 7 clear and head wraps to
        // 0. Slot 0 then clears and head becomes 1.
        int end = n < (elements.length - head) ? (head + n) : elements.length;
        for (int i = head; i < end; i++) elements[i] = null;
        int removedHere = end - head;
        n -= removedHere;
        head = mask & (head + removedHere);
        if (n > 0) {
            for (int i = 0; i < n; i++) elements[i] = null;
            head = n;
        }
    }
}
