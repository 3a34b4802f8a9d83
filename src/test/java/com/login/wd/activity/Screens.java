package com.login.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: follow the screen a tap opened, wait for the stand-in server's answers. */
public final class Screens {
    private Screens() {
    }

    /** Opens the screen that the last tap on {@code from} started, checking which one it is. */
    public static <A extends Activity> A follow(Activity from, Class<A> type) {
        // getNextStartedActivity consumes the intent, so a second follow for one tap gets null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper until the condition holds (answers come back on it). */
    public static void waitFor(BooleanSupplier done) {
        // Deadline of 15 s; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idle before checking, so a condition that pending tasks satisfy returns without
            // sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // Lets background threads post their answers to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The answer of one of the app's requests. */
    public static <T> T await(Observable<T> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        // Only emitted items are kept. An error, or completion with no item, ends in the timeout.
        request.subscribe(answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** The first visible view showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        // contentEquals compares any CharSequence, styled text included. The search is depth-first
        // in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
