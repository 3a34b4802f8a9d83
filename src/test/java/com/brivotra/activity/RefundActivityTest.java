/*
 * Tests the refund list and the refund form against a stub server. Before each test, an about
 * screen is set up as host and a device user is registered through the API repository. paidOrder
 * creates a payment and tells the stub server that it was paid. The list test checks the empty
 * state, reloads through a pause and resume to pick up the new order, and opens the form from a
 * row. The form test walks through the field checks, the reason picker, the customer service sheet
 * and a successful submit.
 */
package com.brivotra.activity;

import static com.login.wd.activity.Screens.await;
import static com.login.wd.activity.Screens.findText;
import static com.login.wd.activity.Screens.follow;
import static com.login.wd.activity.Screens.waitFor;
import static com.login.wd.activity.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsManager;

import app.remote.ApiRepository;

import com.brivotra.R;
import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RefundBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RefundActivityTest {
    private AboutMeActivity host;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A new device user, as the app registers one at start. */
    @Before
    public void newUser() throws Exception {
        // The host activity is the starting point for follow and getNextStartedActivity.
        host = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // await blocks until the call returns, so the user data is synced before any test step
        // runs.
        AnalyticsManager.getInstance().syncUserData(await(ApiRepository.getSharedInstance().uploadDeviceIds()));
    }

    /** An order the user paid (the billing stand-in is told by the test). */
    private static String paidOrder() throws Exception {
        // The returned outTradeNo is both the id marked as paid on the stub server and the order
        // number the refund screens show.
        PaymentsP payment = await(ApiRepository.getSharedInstance().createPayment(1, "vip", "test", "2"));
        StubServer.billingPays(payment.getOutTradeNo());
        return payment.getOutTradeNo();
    }

    @Test
    public void listShowsPaidOrdersAndARowOpensTheForm() throws Exception {
        AnalyticsManager.getInstance().getJumpHelper().gotoRefundList();
        // The jump helper starts the list from the host, so the intent is taken from the host's
        // shadow and used to build the list activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<RefundListActivity> controller = Robolectric.buildActivity(RefundListActivity.class, intent).setup();
        RefundListActivity list = controller.get();
        View empty = list.findViewById(R.id.ll_empty);
        // Before any payment, the list shows its empty view.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        String order = paidOrder();
        // After the pause and resume, the test waits for the list to hold the new order.
        controller.pause().resume();
        waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());

        RecyclerView rows = list.findViewById(R.id.rv_refund);
        // A manual measure and layout at 1080 by 1920 gives the RecyclerView a child view to
        // click.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        RefundActivity form = follow(list, RefundActivity.class);
        assertEquals(order, ((TextView) form.findViewById(R.id.et_order)).getText().toString());
        // The amount must show two decimals, such as 9.90.
        assertTrue(((TextView) form.findViewById(R.id.tv_money)).getText().toString().matches("\\d+\\.\\d\\d"));
    }

    @Test
    public void formChecksItsFieldsPicksAReasonCallsServiceAndSubmits() throws Exception {
        // The user config is loaded first, because the service sheet later reads its number from
        // it.
        AnalyticsManager.getInstance().setUserConfig(await(ApiRepository.getSharedInstance().fetchUserConfig()));
        AnalyticsManager.getInstance().getJumpHelper().gotoRefund(new RefundBean(paidOrder(), "9.90", 1));
        RefundActivity form = follow(host, RefundActivity.class);
        View submit = form.findViewById(R.id.tv_confirm);
        // An empty form is refused for the missing name first; once name and phone are filled in,
        // it is refused for the missing reason.
        submit.performClick();
        assertEquals("请输入称呼", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_name)).setText("张三");
        ((TextView) form.findViewById(R.id.et_phone)).setText("13700137000");
        submit.performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.rl_cause).performClick();
        // The reason picker is a dialog, and its option and its confirm button are found by their
        // text.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(picker, "功能不好用").performClick();
        findText(picker, "确定").performClick();
        assertEquals("功能不好用", ((TextView) form.findViewById(R.id.tv_cause)).getText().toString());

        // customer service: the config says phone, so the sheet dials the configured number
        form.findViewById(R.id.tv_system_chat).performClick();
        // The sheet is a DialogFragment added under the tag system_chat, so the test waits until
        // it is attached before reading its view.
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("system_chat") != null);
        View sheet = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("system_chat")).requireView();
        String number = AnalyticsManager.getInstance().getUserConfig().getServiceContent();
        assertEquals(number, ((TextView) sheet.findViewById(R.id.tv_email)).getText().toString());
        sheet.findViewById(R.id.tv_confirm).performClick();
        Intent dial = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());

        // With every field set, submit shows the success toast and finishes the form.
        submit.performClick();
        waitForToast("退款申请成功，系统将在24小时内处理完成");
        assertTrue(form.isFinishing());
    }
}
