/*
 * Drives the new-user offer dialog under Robolectric against the StubServer. The tests cover its
 * text and pay channels, the login redirect for a guest, and the ThirdPartyRechargeDialog that
 * closing the offer shows. They also cover payment outcomes for a logged-in user. Each test builds
 * a fresh AboutMeActivity as host and syncs the device-id answer into AnalyticsManager before the
 * offer is requested.
 */
package recharge;

import static com.lanbefen.wd.activity.RechargeActivityTest.login;
import static com.lanbefen.wd.activity.RechargeActivityTest.newOrder;
import static com.lanbefen.wd.activity.RechargeActivityTest.rows;
import static com.login.wd.activity.Screens.await;
import static com.login.wd.activity.Screens.waitFor;
import static com.login.wd.activity.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import analytics.AnalyticsManager;

import app.remote.ApiRepository;

import com.alipay.sdk.app.PayTask;
import com.brivotra.activity.AboutMeActivity;
import com.login.wd.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewlywedsOnlyDialogTest {
    private AboutMeActivity host;

    /**
     * The server is started once for the whole class, before any activity asks it for data.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void newUser() throws Exception {
        host = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // await blocks on the upload call, so the user data is synced before the offer is
        // requested.
        AnalyticsManager.getInstance().syncUserData(await(ApiRepository.getSharedInstance().uploadDeviceIds()));
    }

    /** A dialog left open would take the next test's pay answers too. */
    @After
    public void close() {
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** The new-user offer, as the navigator asks the server for it, on the screen showing. */
    private NewlywedsOnlyDialog offer() {
        AnalyticsManager.getInstance().getJumpHelper().initShowNewlywedsOnlyDialog();
        // The server answers on another thread, so the cast waits until the newest dialog is the
        // offer.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewlywedsOnlyDialog);
        return (NewlywedsOnlyDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void offerShowsItsProductAndClosingItOffersTheThirdParty() {
        NewlywedsOnlyDialog offer = offer();
        assertEquals("新人专享", offer.titleView.getText().toString());
        assertEquals("新用户0.1元体验3天会员", offer.contentView.getText().toString());
        assertEquals("23", offer.hoursView.getText().toString());
        // The first channel starts selected. Tapping row 1 moves both payPosition and the selected
        // flag to the second channel.
        assertTrue(offer.payAdapter.channels.get(0).isSelect());
        rows(offer.payRecycler).getChildAt(1).performClick();
        assertEquals(1, offer.payPosition);
        assertTrue(offer.payAdapter.channels.get(1).isSelect());

        offer.confirmButton.performClick();
        // With no user logged in, confirming the offer opens LoginActivity instead of paying.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        offer.closeImage.performClick();
        assertTrue(offer.isDismissed());
        ThirdPartyRechargeDialog third = (ThirdPartyRechargeDialog) ShadowDialog.getLatestDialog();
        // Idling the main looper lets the third-party dialog fill its views before tvHours is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("23", third.tvHours.getText().toString());
        third.ivConfirm.performClick();
        // Confirming the third-party offer also leads to login, since this test never logs in.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        third.ivClose.performClick();
        assertTrue(third.isDismissed());
    }

    @Test
    public void thirdPartyOfferPaysWithAlipayAndStaysOpenWhenUnpaid() throws Exception {
        // PayTask is not told to approve in this test, so the tap ends in the failure toast.
        login();
        offer().closeImage.performClick();
        ThirdPartyRechargeDialog third = (ThirdPartyRechargeDialog) ShadowDialog.getLatestDialog();
        String before = StubServer.lastOrderNo();
        third.ivConfirm.performClick();
        waitForToast("支付失败");
        // The order number noted before the tap lets newOrder pick out the order this tap created.
        newOrder(before);
        // An unpaid order does not close the dialog.
        assertFalse(third.isDismissed());
    }

    @Test
    public void aPaidOfferClosesWithoutTheThirdParty() throws Exception {
        login();
        NewlywedsOnlyDialog offer = offer();
        // Row 1 selects the second pay channel. PayTask.approveNext lets the next payment go
        // through.
        rows(offer.payRecycler).getChildAt(1).performClick();
        PayTask.approveNext();
        String before = StubServer.lastOrderNo();
        offer.confirmButton.performClick();
        // The server is told the newly created order was paid before the test waits for the
        // success toast.
        StubServer.billingPays(newOrder(before));
        waitForToast("支付成功");
        assertTrue(offer.isDismissed());
        // The offer is still the newest dialog, so closing a paid offer did not open the
        // ThirdPartyRechargeDialog.
        assertSame(offer, ShadowDialog.getLatestDialog());
    }
}
