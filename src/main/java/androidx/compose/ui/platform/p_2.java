package androidx.compose.ui.platform;

import app.web.NewsWebFragment;

/**
 * NewsWebFragment's reload task: reloads the fragment when a page has not finished within the delay.
 */
public final class p_2 implements Runnable {

    public final int id;

    public final Object target;

    public p_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        ((NewsWebFragment) target).onRefresh();
    }
}
