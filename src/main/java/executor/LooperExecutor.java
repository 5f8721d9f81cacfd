/*
 * Adapts a Looper to the Executor interface by posting each task to a Handler, so tasks run one at
 * a time, in posting order, on that looper's thread.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Implementation of Executor that runs every task within a Handler
 */
public final class LooperExecutor implements Executor {

    // Handler that runs the tasks
    public final Handler handler;

    /**
     * @param looper Whose queue all tasks will be enqueued into.
     */
    public LooperExecutor(final Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public final void execute(final Runnable task) {
        // Returns at once; the task runs later, when the looper reaches it in its queue.
        handler.post(task);
    }
}
