/*
 * Robolectric tests for small library pieces: tinted drawable states, event value semantics,
 * thread factories, a looper-bound executor and IntUtils. The delegate state's drawables record
 * the tint, mode and canvas they receive into the test's fields, so each check sees what was
 * forwarded.
 */
package app;

import static app.util.IntUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.HandlerThread;

import java.util.concurrent.ThreadFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tint.TintedDrawableState;
import event.Event;
import event.ImmutableEvent;
import executor.*;
import payload.EventPayload;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    ColorStateList tint;
    Mode mode;
    Canvas drawn;
    /**
     * Reports 4 as its changing configurations and hands out a ColorDrawable that records calls
     * instead of tinting or drawing.
     */
    final Drawable.ConstantState delegate = new Drawable.ConstantState() {
        public Drawable newDrawable() {
            return new ColorDrawable() {
                public void setTintList(ColorStateList t) { tint = t; }
                public void setTintMode(Mode m) { mode = m; }
                public void draw(Canvas c) { drawn = c; }
            };
        }
        public int getChangingConfigurations() { return 4; }
    };

    @Test
    public void tintedCopyDrawsSharedDelegateWithTint() {
        TintedDrawableState state = new TintedDrawableState(null);
        state.changingConfigs = 1;
        state.delegate = delegate;
        state.tint = ColorStateList.valueOf(-1);
        TintedDrawableState copy = new TintedDrawableState(state);
        // The copy shares the original's delegate and tint: drawing reaches the recorder, the tint
        // is the same object, and the mode falls back to SRC_IN since none was set.
        copy.newDrawable().draw(new Canvas());
        assertNotNull(drawn);
        assertSame(state.tint, tint);
        assertEquals(Mode.SRC_IN, mode);
        // 5 is the copied 1 together with the delegate's 4.
        assertEquals(5, copy.getChangingConfigurations());
        copy.tintMode = Mode.XOR;
        // Changing the copy's mode before newDrawable(null) shows each new drawable reads the mode
        // current at creation.
        copy.newDrawable(null);
        assertEquals(Mode.XOR, mode);
    }

    @Test
    public void eventToStringAndEqualHashes() {
        EventPayload payload = new EventPayload() {};
        Event<EventPayload> event = new ImmutableEvent<>(payload);
        // An event built from a payload alone has a null code and DEFAULT priority, and two such
        // events are equal with equal hashes.
        assertEquals("Event{code=null, payload=" + payload + ", priority=DEFAULT}", event.toString());
        assertEquals(new ImmutableEvent<>(payload), event);
        assertEquals(new ImmutableEvent<>(payload).hashCode(), event.hashCode());
    }

    @Test
    public void threadFactoriesNameThreadsAndRun() throws Exception {
        StringBuffer names = new StringBuffer();
        ThreadFactory named = new NamedThreadFactory("io"), counting = new CountingThreadFactory("io");
        for (ThreadFactory factory : new ThreadFactory[] {named, named, counting, counting}) {
            Thread t = factory.newThread(() -> names.append(Thread.currentThread().getName()).append(' '));
            t.start();
            t.join();
        }
        // NamedThreadFactory gives every thread the same name, while CountingThreadFactory appends
        // a counter from 0 in brackets; joining after each start keeps the names in order.
        assertEquals("io io io[0] io[1] ", names.toString());
    }

    @Test
    public void looperExecutorRunsOnItsLooper() {
        HandlerThread thread = new HandlerThread("loop");
        thread.start();
        Thread[] ran = new Thread[1];
        new LooperExecutor(thread.getLooper()).execute(() -> ran[0] = Thread.currentThread());
        // idle drains the looper's queue, so the task has run on the HandlerThread before the
        // check.
        shadowOf(thread.getLooper()).idle();
        assertSame(thread, ran[0]);
        thread.quit();
    }

    @Test
    public void intUtilsWorkAsDocumented() {
        assertEquals(4, subtract(7, 3));
        assertTrue(checkEquals(5, 5));
        assertFalse(checkEquals(5, 6));
        assertEquals(4, decrement(5));
        // copyOf(n) gives the first n values of SEQUENCE: 3 gives 1, 2, 3, and 8 gives all of it,
        // so 9 runs past its end.
        assertArrayEquals(new int[] {1, 2, 3}, copyOf(3));
        assertArrayEquals(new int[0], copyOf(0));
        assertArrayEquals(SEQUENCE, copyOf(8));
        assertThrows(NullPointerException.class, () -> subtract(0, 1));
        assertThrows(NullPointerException.class, () -> subtract(1, 0));
        assertThrows(NullPointerException.class, () -> checkEquals(0, 1));
        assertThrows(NullPointerException.class, () -> decrement(0));
        assertThrows(IndexOutOfBoundsException.class, () -> copyOf(9));
        assertThrows(NegativeArraySizeException.class, () -> copyOf(-1));
    }
}
