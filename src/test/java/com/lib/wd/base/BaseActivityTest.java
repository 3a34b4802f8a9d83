/*
 * Robolectric tests that drive a BaseActivity subclass through its lifecycle. They check three
 * things: the setup hooks run in order once the layout is in place, a resumed screen becomes the
 * analytics manager's current activity, and bus events reach the screen only until it is
 * destroyed. A last test checks that showLoading and hideLoading open and close a dialog. The
 * nested HookActivity writes each hook call into its own list, and the tests compare that list
 * with the expected sequence.
 */
package com.lib.wd.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;

import com.lib.wd.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsManager;
import event.EventMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /**
     * Public and static so Robolectric can create it through its no-argument constructor. A
     * non-static inner class would need an outer instance.
     */
    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            // The title-bar layout is used because it contains txt_top_center, the view that
            // initView looks up.
            return R.layout.layout_title_bar;
        }

        @Override
        public void initView() {
            // Records whether the view was found. "initView true" therefore proves the layout was
            // inflated before initView ran.
            calls.add("initView " + (findViewById(R.id.txt_top_center) != null));
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void initListener() {
            calls.add("initListener");
        }

        @Override
        public <T> void onEvent(EventMessage<T> event) {
            // Joins the code and the data into one entry, e.g. code 101 with data "paid" gives
            // "event 101 paid".
            calls.add("event " + event.getCode() + " " + event.getData());
        }
    }

    @Test
    public void hooksRunInOrderAndTheResumedScreenIsCurrent() {
        // setup() takes the activity through create, start and resume, so every hook and the
        // resume bookkeeping have run by the time get() returns.
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        assertEquals(List.of("initView true", "initData", "initListener"), activity.calls);
        // assertSame requires the very same instance, not just an equal one.
        assertSame(activity, AnalyticsManager.getInstance().getActivity());
    }

    @Test
    public void eventsReachTheScreenUntilItIsDestroyed() {
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class).setup();
        HookActivity activity = controller.get();
        // Drops the three hook entries that setup() recorded, so only event deliveries remain in
        // the list.
        activity.calls.clear();
        EventBus.getDefault().post(new EventMessage<>(101, "paid"));
        assertEquals(List.of("event 101 paid"), activity.calls);
        // After destroy, the post of code 102 must leave the list unchanged, holding only the
        // first event.
        controller.pause().stop().destroy();
        EventBus.getDefault().post(new EventMessage<>(102, "late"));
        assertEquals(List.of("event 101 paid"), activity.calls);
    }

    @Test
    public void loadingShowsUntilHidden() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        activity.showLoading();
        // The most recently created dialog, which is the one showLoading just opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertTrue(loading.isShowing());
        activity.hideLoading();
        assertFalse(loading.isShowing());
    }
}
