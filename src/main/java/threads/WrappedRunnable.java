/*
 * Forwards run to the wrapped runnable unchanged; a null runnable fails only when run is called.
 */
package threads;

public final class WrappedRunnable implements Runnable {

    public final Runnable runnable;

    public WrappedRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.run();
    }
}
