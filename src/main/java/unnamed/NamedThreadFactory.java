/*
 * Creates non-daemon threads named from the prefix and the next value of a counter that the caller
 * supplies. Factories sharing one AtomicInteger therefore hand out distinct numbers.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final AtomicInteger threadCount;

    public NamedThreadFactory(String namePrefix, AtomicInteger threadCount) {
        this.namePrefix = namePrefix;
        this.threadCount = threadCount;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, Helpers.newBuilder(namePrefix, "-").append(threadCount.incrementAndGet()).toString());
        // Non-daemon threads keep the JVM running until they finish.
        t.setDaemon(false);
        return t;
    }
}
