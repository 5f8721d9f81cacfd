/*
 * Creates threads through the default factory, wraps each task in WrappedRunnable and gives every
 * thread the same fixed name.
 */
package executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import threads.WrappedRunnable;

/**
 * Thread factory that gives every thread the same name.
 */
public final class NamedThreadFactory implements ThreadFactory {

    public final String threadName;

    public final ThreadFactory delegate = Executors.defaultThreadFactory();

    public NamedThreadFactory(final String name) {
        this.threadName = name;
    }

    /**
     * Unlike CountingThreadFactory, threads from one factory cannot be told apart by name, since
     * each gets exactly threadName.
     */
    @Override
    public final Thread newThread(final Runnable r) {
        // Use basic default implementation to create a new thread
        Thread thread = delegate.newThread(new WrappedRunnable(r));
        // Give each new thread the fixed name
        thread.setName(threadName);
        return thread;
    }
}
