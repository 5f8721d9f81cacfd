/*
 * Creates threads through the default factory, wraps each task in WrappedRunnable and numbers the
 * thread names with a shared counter.
 */
package executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import threads.WrappedRunnable;

/**
 * Thread factory that names each thread based on an ordered prefix.
 */
public final class CountingThreadFactory implements ThreadFactory {

    /**
     * Starts at 0, so a factory named "io" yields "io[0]", "io[1]" and so on; getAndIncrement
     * gives distinct indexes even under concurrent calls.
     */
    public final AtomicInteger threadCounter = new AtomicInteger();

    public final String threadName;

    public final ThreadFactory delegate = Executors.defaultThreadFactory();

    public CountingThreadFactory(final String name) {
        this.threadName = name;
    }

    @Override
    public final Thread newThread(final Runnable r) {
        // Use basic default implementation to create a new thread
        Thread thread = delegate.newThread(new WrappedRunnable(r));
        // Name each new thread in an ordered style
        thread.setName(threadName + "[" + threadCounter.getAndIncrement() + "]");
        return thread;
    }
}
