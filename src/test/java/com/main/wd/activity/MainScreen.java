package com.main.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.wd.bean.UserData;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import analytics.AnalyticsManager;

/** What the main screen's tests share: the started screen, waiting, rows, the next screen. */
public final class MainScreen {
    /**
     * Grant-result arrays in the tests follow this order: index 0 is CAMERA.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private MainScreen() {
    }

    /** The main screen once the user config and the user data have come (the first-open recharge page dropped). */
    public static MainActivity start() throws InterruptedException {
        // Cleared so the wait below needs the config fetched by this start, not one left by
        // another test.
        AnalyticsManager.getInstance().setUserConfig(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A page number above 0 means the presenter has loaded its first page.
        until(() -> AnalyticsManager.getInstance().getUserConfig() != null && UserData.isLogin()
                && activity.getPresenter().getPageNum() > 0);
        // Drains every started intent, so a test's getNextStartedActivity sees only its own taps.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the recharge page that the first open of a non-VIP user shows
        }
        return activity;
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper until done holds (the server answers on other threads). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of about 10 ms (about 10 s), and no failure on timeout; callers must
        // assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Delivers what arrived during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out so that its rows exist. */
    public static View row(RecyclerView list, int position) {
        // Rows exist only after layout. The fixed 720×3000 px size keeps the result the same each
        // run. getChildAt counts laid-out rows, so the position must fall within those 3000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 3000);
        return list.getChildAt(position);
    }

    /** Taps the view and returns the screen it opened. */
    public static Intent tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails when the tap started nothing.
        assertNotNull("nothing opened", next);
        return next;
    }

    public static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
