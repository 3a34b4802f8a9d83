package com.scanlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.UserData;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.dialog.ShareDialog;
import app.remote.ApiClient;
import app.remote.ApiRepository;
import app.remote.BaseCallback;
import io.reactivex.Observable;
import stubserver.StubServer;

/** What the scan tests share: the user, the pictures they draw, the files the app shares. */
public final class Scans {
    /**
     * One repository serves every helper here.
     */
    private static final ApiRepository repository = ApiRepository.getSharedInstance();

    private Scans() {
    }

    /** The device's user as the app's start registers it, with the Baidu token of its data. */
    public static void user() throws Exception {
        // The app start must run first; only then does the user's data carry the token.
        translation.Screens.startApp();
        UserData.getInstance().setBaiduAccessToken(await(repository.fetchUserData()).getBaiduAccessToken());
    }

    /** A user signed in by SMS who has paid for VIP. */
    public static void vip(String phone) throws Exception {
        await(repository.sendSmsCode(phone));
        // The SMS code is read back from the stub server instead of a phone.
        UserData user = await(repository.loginWithSms(phone, StubServer.smsCode(phone)));
        UserData.getInstance().setToken(user.getToken());
        UserData.getInstance().setUserId(user.getUserId());
        long product = await(repository.fetchRecharge("mine_vip")).getProducts().get(0).getId();
        PaymentsP order = await(repository.createPayment(product, "log_pay_int", "test", "2"));
        // The stub marks the order as paid before the client reports it. The report must come back
        // with error code 0.
        StubServer.billingPays(order.getOutTradeNo());
        String report = new JSONObject().put("payInfo", order.getPayInfo()).put("resultStatus", "9000").put("memo", "").toString();
        assertEquals(0, ApiClient.getInstance().getApiService().reportPayResult(report).blockingFirst().getErrorCode());
        // The VIP level is read from the server again after payment, not set locally.
        UserData.getInstance().setVipLevel(await(repository.fetchUserData()).getVipLevel());
    }

    /** Runs the main looper until done holds, for a minute at most (servers answer on other threads). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 6000 rounds of 10 ms is one minute. A timeout does not throw: the caller's next
        // assertion fails instead.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever the last check left posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first answer, the main looper running meanwhile (answers come to the main thread). */
    public static <T> T await(Observable<T> request) throws Exception {
        AtomicReference<T> answer = new AtomicReference<>();
        // Only onSuccess stores a value. An error or a null answer leaves it empty, so await waits
        // the full minute and returns null.
        request.subscribe(new BaseCallback<T>() {
            @Override
            public void onSuccess(T data, String msg) {
                answer.set(data);
            }
        });
        until(() -> answer.get() != null);
        return answer.get();
    }

    /** A JPEG photo: black text on white, and that many black discs below it. */
    public static byte[] picture(String text, int discs) throws Exception {
        // 900×400 white. The 80 pt text sits on a baseline at y 140, and the 120 px discs span y
        // 220 to 340, 200 px apart from x 60. Only four discs fit: a fifth would run to x 980.
        BufferedImage image = new BufferedImage(900, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 400);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 80));
        g.drawString(text, 40, 140);
        for (int i = 0; i < discs; i++) {
            g.fillOval(60 + i * 200, 220, 120, 120);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG is lossy, so pixel checks on these photos need some slack.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The share sheet last shown and the file it hands out. */
    public static ShareDialog shareSheet() {
        // If another dialog was shown last, this cast throws.
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }
}
