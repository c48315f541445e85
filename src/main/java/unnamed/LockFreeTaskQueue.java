package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import sun.misc.Unsafe;

/**
 * Segments form a chain reached through cur.next(); the head moves forward only by
 * compare-and-swap on _cur$volatile.
 */
public class LockFreeTaskQueue {
    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeTaskQueue.class, Object.class, "_cur$volatile");
    public static final long curOffset;

    /**
     * The first segment holds 8 slots; later segments come from cur.next().
     */
    private volatile Object _cur$volatile = new Segment(8, false);

    static {
        try {
            // The offset is resolved once, at class load. A failure is rethrown unchecked, so the
            // class fails to initialise.
            curOffset = UnsafeAccess.unsafe.objectFieldOffset(LockFreeTaskQueue.class.getDeclaredField("_cur$volatile"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean addLast(Runnable task) {
        while (true) {
            Segment cur = (Segment) UnsafeAccess.unsafe.getObjectVolatile(this, curOffset);
            // Result 0 means the task was stored. Result 1 means this segment is frozen, so
            // advance and retry. Result 2 means the queue is closed.
            int i = cur.addLast(task);
            if (i == 0) {
                return true;
            }
            if (i == 1) {
                Segment next = cur.next();
                Unsafe unsafe = UnsafeAccess.unsafe;
                // retry until swapped or another thread has already moved on
                while (!unsafe.compareAndSwapObject(this, curOffset, cur, next)
                        && unsafe.getObjectVolatile(this, curOffset) == cur) {
                }
            } else if (i == 2) {
                return false;
            }
        }
    }

    public final void close() {
        // Each pass either closes the current segment or, when it is frozen, advances past it.
        // The loop ends only on a closed segment.
        while (true) {
            Segment cur = (Segment) UnsafeAccess.unsafe.getObjectVolatile(this, curOffset);
            if (cur.close()) {
                return;
            }
            Segment next = cur.next();
            Unsafe unsafe = UnsafeAccess.unsafe;
            // retry until swapped or another thread has already moved on
            while (!unsafe.compareAndSwapObject(this, curOffset, cur, next)
                    && unsafe.getObjectVolatile(this, curOffset) == cur) {
            }
        }
    }

    public final int size() {
        Segment cur = (Segment) UnsafeAccess.unsafe.getObjectVolatile(this, curOffset);
        long state = Segment.stateUpdater.get(cur);
        // tail index (bits 30..59) minus head index (bits 0..29)
        return 0x3fffffff & (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state);
    }

    public final Object removeFirstOrNull() {
        Object removeFirstOrNull;
        while (true) {
            Segment cur = (Segment) UnsafeAccess.unsafe.getObjectVolatile(this, curOffset);
            removeFirstOrNull = cur.removeFirstOrNull();
            // REMOVE_FROZEN means this segment will take no more removals. Any other result,
            // including null for empty, is returned as is.
            if (removeFirstOrNull != Segment.REMOVE_FROZEN) {
                break;
            }
            Segment next = cur.next();
            Unsafe unsafe = UnsafeAccess.unsafe;
            // retry until swapped or another thread has already moved on
            while (!unsafe.compareAndSwapObject(this, curOffset, cur, next)
                    && unsafe.getObjectVolatile(this, curOffset) == cur) {
            }
        }
        return removeFirstOrNull;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
