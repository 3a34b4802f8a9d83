/*
 * Tests RechargeActivity, opened from AboutMeActivity through RechargeActivity.Starter, against
 * StubServer, whose products, orders and SMS codes the tests read or steer. Each test starts with
 * a new device user; tests that pay first sign in through login(), and open() waits until the
 * product list is filled. As they run here, payments stay unpaid unless PayTask.approveNext is
 * called or WeChat's entry screen reports success, and VIP follows only when
 * StubServer.billingPays marks the order paid. host, screen and recharge are set for each test,
 * and @After destroys the open screen.
 */
package com.lanbefen.wd.activity;

import static com.login.wd.activity.Screens.await;
import static com.login.wd.activity.Screens.follow;
import static com.login.wd.activity.Screens.waitFor;
import static com.login.wd.activity.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import analytics.AnalyticsManager;

import app.recharge.ui.PayChannelAdapter;
import app.recharge.ui.RechargeAdapter;
import app.remote.ApiRepository;

import com.alipay.sdk.app.PayTask;
import com.brivotra.activity.AboutMeActivity;
import com.lanbefen.wd.R;
import com.lib.wd.bean.RechargeBean;
import com.lib.wd.bean.UserData;
import com.lib.wd.dialog.PrivateAgreementDialog;
import com.login.wd.activity.LoginActivity;
import com.main.wd.activity.WebActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wx.wxpay.WXPayEntryActivity;

import java.time.Duration;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import recharge.RechargeDialog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    /**
     * Starts the recharge screen; open() builds the screen from the intent this activity started.
     */
    private AboutMeActivity host;
    /**
     * Kept so the screen can be paused, stopped and destroyed after each test.
     */
    private ActivityController<RechargeActivity> screen;
    private RechargeActivity recharge;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A new device user, as the app registers one at start, on the "mine" screen. */
    @Before
    public void newUser() throws Exception {
        host = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // Screens.await blocks until the observable yields the registered user, which is then
        // passed to AnalyticsManager.syncUserData.
        AnalyticsManager.getInstance().syncUserData(await(ApiRepository.getSharedInstance().uploadDeviceIds()));
    }

    /** A screen left open would take the next test's pay answers too. */
    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** Signs the device user in with a new phone number through the server's SMS flow. */
    public static void login() throws Exception {
        // Builds a random 11-digit number starting with 137, for example 13700000042 when nextInt
        // gives 42, so each test signs in as a new user.
        String phone = String.format(Locale.ROOT, "137%08d", ThreadLocalRandom.current().nextInt(100000000));
        await(ApiRepository.getSharedInstance().sendSmsCode(phone));
        // The code is read from StubServer rather than from an SMS.
        AnalyticsManager.getInstance().syncUserData(await(ApiRepository.getSharedInstance().loginWithSms(phone, StubServer.smsCode(phone))));
    }

    /** Lays the rows out so they can be tapped. */
    public static RecyclerView rows(View list) {
        // Measures to exactly 1080 wide and at most 1920 high, then lays out; this makes the
        // RecyclerView create and bind child views for getChildAt and taps.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return (RecyclerView) list;
    }

    /** Waits, without running the main thread, for the server to create an order. */
    public static String newOrder(String before) throws InterruptedException {
        // Checks up to 1500 times, 10 ms apart, for about 15 s in all; the main looper is not
        // idled, so nothing queued on it runs meanwhile.
        for (int i = 0; i < 1500 && Objects.equals(before, StubServer.lastOrderNo()); i++) {
            Thread.sleep(10);
        }
        // Fails if no new order number appeared; Objects.equals also handles a null value from
        // before the first order.
        assertFalse(Objects.equals(before, StubServer.lastOrderNo()));
        return StubServer.lastOrderNo();
    }

    private void open() {
        RechargeActivity.Starter.start(host, "vip_entry_2");
        // Robolectric records the started intent instead of launching it, and the screen is built
        // from that intent.
        screen = Robolectric.buildActivity(RechargeActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        recharge = screen.get();
        // The product list arrives from the server, so its adapter starts out empty.
        waitFor(() -> products().getItemCount() > 0);
    }

    private RechargeAdapter products() {
        return (RechargeAdapter) ((RecyclerView) recharge.findViewById(R.id.rv_recharge)).getAdapter();
    }

    private PayChannelAdapter channels() {
        return (PayChannelAdapter) ((RecyclerView) recharge.findViewById(R.id.rv_pay)).getAdapter();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersOfferWithPricesCountdownsAndChannels() {
        open();
        RecyclerView list = rows(recharge.findViewById(R.id.rv_recharge));
        shadowOf(Looper.getMainLooper()).idle();
        // StubServer's offer has four products, with the yearly card preselected.
        assertEquals(4, products().getItemCount());
        assertEquals("年卡会员", products().getSelect().getName());
        // Row 1 is the monthly product.
        View monthly = list.getChildAt(1);
        assertEquals("¥19.9", text(monthly, R.id.tv_current));
        assertEquals("热销", text(monthly, R.id.tv_tag));
        assertEquals("每天仅需0.66元", text(monthly, R.id.tv_tip));
        assertEquals(View.GONE, monthly.findViewById(R.id.ll_count_down).getVisibility());
        Spanned original = (Spanned) ((TextView) monthly.findViewById(R.id.tv_original)).getText();
        // The original price is struck through with a single span.
        assertEquals(1, original.getSpans(0, original.length(), StrikethroughSpan.class).length);
        View yearly = list.getChildAt(2);
        // Row 2 has a countdown, and while it shows, the daily tip is hidden.
        assertEquals(View.VISIBLE, yearly.findViewById(R.id.ll_count_down).getVisibility());
        assertEquals(View.GONE, yearly.findViewById(R.id.tv_tip).getVisibility());
        assertEquals("00", text(yearly, R.id.tv_hours));
        // rows bound again count down once each, and leaving stops every countdown
        products().notifyDataSetChanged();
        // Laying the list out again rebinds each row after notifyDataSetChanged.
        rows(list);
        products().cancelCountDown();
        for (int i = 0; i < list.getChildCount(); i++) {
            ((TextView) list.getChildAt(i).findViewById(R.id.tv_seconds)).setText("--");
        }
        // After cancelCountDown, the "--" written into every seconds field must survive three
        // seconds of looper time, showing that no timer still writes there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("--", text(list.getChildAt(i), R.id.tv_seconds));
        }

        assertEquals(4, ((RecyclerView) recharge.findViewById(R.id.rv_privilege)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) recharge.findViewById(R.id.rv_evaluate)).getAdapter().getItemCount());
        assertEquals(2, ((android.view.ViewGroup) recharge.findViewById(R.id.dotsLayout)).getChildCount());
        // Alipay, the second channel, is selected by default.
        assertEquals("支付宝支付", channels().channels.get(1).getName());
        assertTrue(channels().channels.get(1).isSelect());
        // A product without renewal shows this plain note instead of agreement links.
        assertEquals("开通后立即生效，到期不自动续费", ((TextView) recharge.findViewById(R.id.tv_item_content)).getText().toString());

        // the new user's 0.1 trial comes first, and its offer dialog counts down
        RechargeDialog trial = (RechargeDialog) ShadowDialog.getLatestDialog();
        // The dialog's hours field reads 23 at the start of its countdown, and closing the dialog
        // dismisses it.
        assertEquals("立即领取3天VIP试用体验", trial.confirmButton.getText().toString());
        assertEquals("23", trial.tvHours.getText().toString());
        trial.closeButton.performClick();
        assertTrue(trial.isDismissed());
    }

    @Test
    public void choosingARenewingProductAsksForAgreementThenPaysWithTheChosenChannel() throws Exception {
        login();
        open();
        RecyclerView pay = rows(recharge.findViewById(R.id.rv_pay));
        // Row 0 is WeChat and row 1 is Alipay.
        View weChat = pay.getChildAt(0);
        View alipay = pay.getChildAt(1);
        weChat.performClick();
        // a second tap before the list is drawn again finds its row without a position
        alipay.performClick();
        // Only the first tap took effect: WeChat is selected and Alipay is not.
        assertTrue(channels().channels.get(0).isSelect());
        assertFalse(channels().channels.get(1).isSelect());

        // Row 3 is a renewing product; choosing it hides the channel list and turns the note into
        // the agreement line.
        rows(recharge.findViewById(R.id.rv_recharge)).getChildAt(3).performClick();
        assertEquals(View.GONE, recharge.findViewById(R.id.rv_pay).getVisibility());
        assertEquals("开通即表示同意《自动续订协议》和《隐私协议》", ((TextView) recharge.findViewById(R.id.tv_item_content)).getText().toString());

        String before = StubServer.lastOrderNo();
        recharge.findViewById(R.id.tv_recharge).performClick();
        PrivateAgreementDialog agreement = (PrivateAgreementDialog) ShadowDialog.getLatestDialog();
        assertEquals(products().getSelect().getDescriptionExt(), agreement.contentView.getText().toString());
        // The agreement dialog shows the product's extended description, and no order is made
        // until the user agrees.
        assertEquals(before, StubServer.lastOrderNo());
        agreement.findViewById(R.id.tv_agree).performClick();
        // no WeChat app here: WeChat's answer is "not paid"
        waitForToast("支付失败");
        // Agreeing created a new order before the payment failed.
        assertFalse(Objects.equals(before, StubServer.lastOrderNo()));
        assertFalse(UserData.isVip());
    }

    @Test
    public void alipaysUnpaidAnswerLeavesTheUserWithoutVip() throws Exception {
        login();
        open();
        // Read before paying, so newOrder can spot the order this tap creates.
        String before = StubServer.lastOrderNo();
        recharge.findViewById(R.id.tv_recharge).performClick();
        waitForToast("支付失败");
        newOrder(before);
        // After three seconds of looper time the user still has no VIP and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(UserData.isVip());
        assertFalse(recharge.isFinishing());

        // Alipay saying paid is not enough while billing has not been paid
        PayTask.approveNext();
        // Clears the earlier failure toast so the wait below needs a new one.
        ShadowToast.reset();
        recharge.findViewById(R.id.tv_recharge).performClick();
        waitForToast("支付失败");
        assertFalse(UserData.isVip());
    }

    @Test
    public void billingsPaymentMakesTheUserVip() throws Exception {
        login();
        open();
        // Alipay reports the next payment as paid.
        PayTask.approveNext();
        String before = StubServer.lastOrderNo();
        recharge.findViewById(R.id.tv_recharge).performClick();
        // Marks the newly created order as paid on the server; only then does success come, and
        // the screen finishes.
        StubServer.billingPays(newOrder(before));
        waitForToast("支付成功");
        assertTrue(recharge.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // VIP status arrives later than the success toast.
        waitFor(UserData::isVip);
    }

    @Test
    public void weChatsAnswerReachesTheWaitingScreen() throws Exception {
        login();
        open();
        RechargeDialog trial = (RechargeDialog) ShadowDialog.getLatestDialog();
        RechargeBean product = trial.rechargeBean;
        // The trial product costs 0.1.
        assertEquals(0.1, product.getDiscountPrice(), 0.001);
        trial.confirmButton.performClick();
        waitForToast("支付失败");
        // Confirming closes the dialog, and the payment fails at first.
        assertTrue(trial.isDismissed());

        // WeChat answers through its entry screen
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // A success answer delivered to WeChat's entry screen closes that screen and reaches the
        // recharge screen, still open, which shows success and finishes.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        entry.onResp(paid);
        assertTrue(entry.isFinishing());
        waitForToast("支付成功");
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void aSignedOutUserIsSentToLogin() {
        // Without login(), the device user counts as signed out.
        open();
        String before = StubServer.lastOrderNo();
        recharge.findViewById(R.id.tv_recharge).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
        // Paying sends the user to login and creates no order.
        assertEquals(before, StubServer.lastOrderNo());
    }

    @Test
    public void theBannersStopTurningWhenTheScreenCloses() throws Exception {
        open();
        ViewPager banners = recharge.findViewById(R.id.vp_banner);
        int shown = banners.getCurrentItem();
        screen.pause().stop().destroy();
        // Cleared so that @After does not destroy the screen a second time.
        screen = null;
        // Waits 5.5 s of real time, then lets the looper run whatever is due; the current page
        // must be unchanged, so no banner timer outlived the screen.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, banners.getCurrentItem());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        open();
        // The VIP terms link opens a web page whose url contains -hyxy.html.
        recharge.findViewById(R.id.tv_vip_provisions).performClick();
        WebActivity web = follow(recharge, WebActivity.class);
        assertTrue(web.getIntent().getStringExtra(WebActivity.URL_KEY).contains("-hyxy.html"));
        TextView detail = recharge.findViewById(R.id.tv_item_content);
        // a product without renewal links to no renewal agreement
        assertEquals(0, links(detail).length);
        // Selecting the renewing product in row 3 adds two links to the note.
        rows(recharge.findViewById(R.id.rv_recharge)).getChildAt(3).performClick();
        ClickableSpan[] links = links(detail);
        assertEquals(2, links.length);
        // the navigator opens pages from the screen showing, now the web screen
        links[0].onClick(detail);
        web = follow(web, WebActivity.class);
        assertTrue(web.getIntent().getStringExtra(WebActivity.URL_KEY).contains("-zdxf.html"));
        links[1].onClick(detail);
        // The second link's page is also opened from the web screen.
        assertTrue(follow(web, WebActivity.class).getIntent().getStringExtra(WebActivity.URL_KEY).contains("-ysxy.html"));
    }

    private static ClickableSpan[] links(TextView view) {
        CharSequence text = view.getText();
        // Text that is not Spanned has no links, which gives an empty array.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
    }
}
