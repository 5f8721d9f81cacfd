/*
 * Wraps the fragment's onRefresh as a Runnable; each run triggers one refresh on whatever thread
 * calls it.
 */
package app.web;

/**
 * NewsWebFragment's reload task: reloads the fragment when a page has not finished within the delay.
 */
public final class ReloadTask implements Runnable {

    public final NewsWebFragment fragment;

    public ReloadTask(NewsWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.onRefresh();
    }
}
