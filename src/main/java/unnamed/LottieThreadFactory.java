/*
 * Creates non-daemon threads at maximum priority (10), named from a per-factory prefix and a
 * per-factory counter. The static counter gives each new factory the next number, and each factory
 * numbers its own threads from 1. For example, the second factory's third thread gets prefix
 * number 2 and thread number 3.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class LottieThreadFactory implements ThreadFactory {
    public static final AtomicInteger threadCounter = new AtomicInteger(1);
    public final ThreadGroup threadGroup;
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public final String namePrefix;

    public LottieThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        // Uses the security manager's thread group when one is installed, and otherwise the group
        // of the thread that builds the factory.
        threadGroup = s == null ? Thread.currentThread().getThreadGroup() : s.getThreadGroup();
        namePrefix = "lottie-" + threadCounter.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        String threadName = namePrefix + threadNumber.getAndIncrement();
        Thread t = new Thread(threadGroup, r, threadName, 0L);
        t.setDaemon(false);
        t.setPriority(10);
        return t;
    }
}
