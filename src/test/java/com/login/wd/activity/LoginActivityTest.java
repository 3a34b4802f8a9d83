/*
 * Robolectric tests of LoginActivity against the stub server. Before each test a blank UserData is
 * synced and the screen is opened through the jump helper's login entry from an AboutMeActivity.
 * The test checks that the started intent targets LoginActivity and builds the screen from that
 * intent. After each test the screen is destroyed. The tests cover the agreement check in front of
 * every sign-in path, SMS login with a wrong and then a right code, the two third-party buttons,
 * and the two agreement links. Server answers arrive on the main looper, and Screens.waitForToast
 * polls for the expected toast text.
 */
package com.login.wd.activity;

import static com.login.wd.activity.Screens.follow;
import static com.login.wd.activity.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import analytics.AnalyticsManager;

import com.alipay.sdk.app.AuthTask;
import com.brivotra.activity.AboutMeActivity;
import com.lib.wd.bean.UserData;
import com.login.wd.R;
import com.main.wd.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Kept so closeLogin can take the screen through pause, stop and destroy.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class, before any test sends a request.
        StubServer.start();
    }

    /** The login entry of the navigator opens the screen from whatever screen is showing. */
    @Before
    public void openLogin() {
        AboutMeActivity host = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // A blank UserData is synced first, so the binding checks below start from a user who is
        // not bound.
        AnalyticsManager.getInstance().syncUserData(new UserData());
        // "recharge" is the value passed to the login entry. The resulting intent is read back
        // from the host activity.
        AnalyticsManager.getInstance().getJumpHelper().gotoLogin("recharge");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(LoginActivity.class, next).setup();
        login = controller.get();
    }

    /** A screen left open would still get the sign-in answers of the next test. */
    @After
    public void closeLogin() {
        // controller is null if openLogin failed before building the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void type(int id, String text) {
        ((TextView) login.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        // Clears earlier toasts, so the following assertion or waitForToast can only match a toast
        // from this tap.
        ShadowToast.reset();
        login.findViewById(id).performClick();
    }

    @Test
    public void everyLoginWantsTheAgreementTicked() {
        type(R.id.et_phone, "13800138000");
        type(R.id.et_code, "123456");
        View agreement = login.findViewById(R.id.rl_agreement);
        // All four entries must refuse while the agreement is unticked. Clearing the animation
        // first makes assertNotNull prove that this tap started a new shake.
        for (int id : new int[] {R.id.tv_code, R.id.tv_confirm, R.id.iv_ali_login, R.id.iv_wechat_login}) {
            agreement.clearAnimation();
            tap(id);
            assertEquals(login.getString(R.string.please_select_agreement), ShadowToast.getTextOfLatestToast());
            assertNotNull(agreement.getAnimation());
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsLoginChecksThePhoneAndTheServerChecksTheCode() {
        // Tapping the agreement row ticks it, so the later taps get past the agreement check.
        tap(R.id.rl_agreement);
        // Ten digits gives the length error. The eleven-digit number below is accepted and a code
        // is sent.
        type(R.id.et_phone, "1390013900");
        tap(R.id.tv_code);
        assertEquals(login.getString(R.string.phone_number_length_error), ShadowToast.getTextOfLatestToast());

        type(R.id.et_phone, "13900139000");
        tap(R.id.tv_code);
        waitForToast("获取验证码成功");
        TextView code = login.findViewById(R.id.tv_code);
        // After sending, the code button is selected and shows a countdown of digits followed by
        // "s".
        assertTrue(code.isSelected());
        assertTrue(code.getText().toString().matches("\\d+s"));

        String sent = StubServer.smsCode("13900139000");
        // Picks a code that is sure to differ from the one the server sent, so the server must
        // reject it.
        type(R.id.et_code, sent.equals("000000") ? "111111" : "000000");
        tap(R.id.tv_confirm);
        waitForToast("验证码错误");
        assertFalse(UserData.isBinding());

        type(R.id.et_code, sent);
        tap(R.id.tv_confirm);
        waitForToast("登录成功");
        assertTrue(UserData.isBinding());
        // The nickname masks the middle four digits: "139" + "****" + "9000".
        assertEquals("139****9000", UserData.getInstance().getUserNickName());
        assertTrue(login.isFinishing());
    }

    /** No WeChat app here and Alipay's stand-in answers "cancelled" unless the test approves. */
    @Test
    public void weChatAndAlipayEndNotSignedInUnlessApproved() {
        tap(R.id.rl_agreement);
        tap(R.id.iv_wechat_login);
        // With no approval given, both tap(R.id.iv_wechat_login) and tap(R.id.iv_ali_login) end
        // with the "授权失败" toast and leave the user unbound.
        waitForToast("授权失败");
        tap(R.id.iv_ali_login);
        waitForToast("授权失败");
        assertFalse(UserData.isBinding());

        // AuthTask.approveNext() lets the next authorization through, so the following tap on
        // iv_ali_login signs the user in.
        AuthTask.approveNext();
        tap(R.id.iv_ali_login);
        waitForToast("登录成功");
        assertTrue(UserData.isBinding());
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheWebScreenAndBackLeaves() {
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.tv_agreement)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text carries exactly two clickable spans: the first leads to the
        // "-yhxy.html" page, the second to the "-ysxy.html" page.
        assertEquals(2, links.length);
        links[0].onClick(login.findViewById(R.id.tv_agreement));
        WebActivity web = follow(login, WebActivity.class);
        assertTrue(web.getIntent().getStringExtra(WebActivity.URL_KEY).contains("-yhxy.html"));
        // the navigator opens pages from the screen showing, now the web screen
        links[1].onClick(login.findViewById(R.id.tv_agreement));
        assertTrue(follow(web, WebActivity.class).getIntent().getStringExtra(WebActivity.URL_KEY).contains("-ysxy.html"));

        // The title bar's left view finishes the login screen.
        login.getTitleLeftView(login.findViewById(R.id.in_title)).performClick();
        assertTrue(login.isFinishing());
    }
}
