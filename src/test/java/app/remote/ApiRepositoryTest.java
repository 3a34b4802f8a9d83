/*
 * Calls ApiRepository and ApiService over the network stack against StubServer, blocking on each
 * Observable with blockingFirst. The login helper copies the signed-in user's tokens into the
 * UserData singleton, and the later requests of a test depend on them. Each test signs in with its
 * own phone number, so records, free counts and orders on the server stay separate between tests.
 * StubServer's smsCode, lastOrderNo and billingPays let a test read or change server state that
 * the app itself cannot reach. The tests cover SMS login, record paging, free quotas, payment and
 * refund, and Baidu recognition.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RechargeBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.bean.UserData;
import com.lib.wd.bean.newBean.CurrencyRecognitionP;
import com.lib.wd.bean.newBean.ScanCountBean;
import com.lib.wd.bean.newBean.WordRecognitionP;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

/**
 * The data layer against the stand-in server, through the real Retrofit stack. Plain JUnit: the
 * main thread of switchThread is the calling thread here. Each test signs in a user of its own.
 */
public class ApiRepositoryTest {
    /**
     * Both are shared singletons, so every test uses the same client configuration.
     */
    private static final ApiRepository repository = ApiRepository.getSharedInstance();
    private static final ApiService api = ApiClient.getInstance().getApiService();

    @BeforeClass
    public static void startServer() throws Exception {
        // RxAndroid lets the main-thread scheduler be replaced only before it is first created.
        // Setting trampoline here, before any request, makes observeOn to the main thread run on
        // the calling thread, with no Looper needed.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        StubServer.start();
    }

    // Signs in by SMS and makes the user the app's user, as the login screen does.
    private static UserData login(String phone) throws Exception {
        // A code must be requested before a login; StubServer.smsCode then reads back the code it
        // issued.
        assertEquals(0, repository.sendSmsCode(phone).blockingFirst().getErrorCode());
        UserData user = repository.loginWithSms(phone, StubServer.smsCode(phone)).blockingFirst();
        UserData.getInstance().setToken(user.getToken());
        UserData.getInstance().setUserId(user.getUserId());
        // All three values go into the singleton. The Baidu token is needed too: the OCR test
        // shows that recognizeWords fails with a wrong one.
        UserData.getInstance().setBaiduAccessToken(user.getBaiduAccessToken());
        return user;
    }

    private static void upload(String text) throws Exception {
        // The translated text is just the upper-case original. translateType 1 is the kind whose
        // free count each upload lowers, as the quota test checks.
        JSONObject body = new JSONObject().put("originalText", text).put("translatedText", text.toUpperCase())
                .put("contentUrl", "").put("translateType", 1);
        assertEquals(0, api.uploadTranslation(body.toString()).blockingFirst().getErrorCode());
    }

    @Test
    public void smsLoginTakesOnlyTheSentCode() throws Exception {
        // A malformed number is refused with a message in the body, so blockingFirst still returns
        // a value instead of throwing.
        assertEquals("请输入正确的手机号", repository.sendSmsCode("12345").blockingFirst().getErrorMsg());
        String phone = "13800000001";
        repository.sendSmsCode(phone).blockingFirst();
        String code = StubServer.smsCode(phone);
        // Picks a code that cannot equal the sent one: "111111" when the sent code is "000000",
        // otherwise "000000".
        UserData refused = repository.loginWithSms(phone, code.equals("000000") ? "111111" : "000000").blockingFirst();
        assertEquals("验证码错误", refused.getErrorMsg());

        // As LoginPresenter asks: ApiClient's call, enqueued with a BaseCallback.
        BlockingQueue<UserData> answers = new LinkedBlockingQueue<>();
        // The callback runs on another thread, and the queue carries the result back. poll returns
        // null after 20 seconds without an answer, and the next line then throws.
        ApiClient.Companion.getInstance().loginByPhoneCode(phone, code).enqueue(new BaseCallback<UserData>() {
            @Override
            public void onResult(UserData data, String msg) {
                answers.add(data);
            }
        });
        UserData user = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(0, user.getErrorCode());
        assertEquals(1, user.getThirdPartyAuth());
        UserData.getInstance().setToken(user.getToken());
        assertEquals(user.getUserId(), repository.fetchUserData().blockingFirst().getUserId());
        // A successful login uses up the code, so reusing it is refused as if no code had been
        // sent.
        assertEquals("请先获取验证码", repository.loginWithSms(phone, code).blockingFirst().getErrorMsg());
    }

    @Test
    public void recordsPageCollectDeleteAndClear() throws Exception {
        login("13800000002");
        for (int i = 0; i < 12; i++) {
            upload("word" + i);
        }
        RecordListP first = repository.fetchTranslateRecords(0).blockingFirst();
        // 12 uploads with a page size of 10 give 2 pages. Page 0 is newest first, so it starts
        // with word11, and page 1 holds the remaining 2.
        assertEquals(2, first.getTotalPages());
        assertEquals(10, first.getContent().size());
        assertEquals("word11", first.getContent().get(0).getOriginalText());
        assertEquals(2, repository.fetchTranslateRecords(1).blockingFirst().getContent().size());

        String id = String.valueOf(first.getContent().get(0).getId());
        repository.collectRecord(new JSONObject().put("recordId", id).toString()).blockingFirst();
        RecordListP favourites = repository.fetchCollectRecords(0).blockingFirst();
        assertEquals(1, favourites.getContent().size());
        // A collected record is listed in the favourites with its bookmark flag set to 1.
        assertEquals(1, favourites.getContent().get(0).getBookmark());
        repository.uncollectRecord(id).blockingFirst();
        assertTrue(repository.fetchCollectRecords(0).blockingFirst().getContent().isEmpty());

        // Type 2 deletes the record with the given id. word10 is then the newest, and a second
        // delete of the same id reports that the record does not exist.
        assertEquals(0, repository.deleteRecords(2, id).blockingFirst().getErrorCode());
        assertEquals("word10", repository.fetchTranslateRecords(0).blockingFirst().getContent().get(0).getOriginalText());
        assertEquals("记录不存在", repository.deleteRecords(2, id).blockingFirst().getErrorMsg());
        // Type 1 with an empty id clears every record, which leaves zero pages.
        repository.deleteRecords(1, "").blockingFirst();
        assertEquals(0, repository.fetchTranslateRecords(0).blockingFirst().getTotalPages());
    }

    @Test
    public void freeCountsGoDownWithUploadsAndSeconds() throws Exception {
        login("13800000003");
        // Kind 1 counts free uploads. A single upload lowers the count by exactly one.
        int free = repository.fetchRemainFreeTimes(1).blockingFirst().getFreeTimes();
        upload("one");
        assertEquals(free - 1, repository.fetchRemainFreeTimes(1).blockingFirst().getFreeTimes());
        assertEquals(0, repository.requestTranslateStatus().blockingFirst().getErrorCode());
        // Starting at 1 uses the remaining free - 1 uploads. With free = 5, for example, that is
        // four more uploads, and the quota reaches zero.
        for (int i = 1; i < free; i++) {
            upload("more");
        }
        assertEquals(0, repository.fetchRemainFreeTimes(1).blockingFirst().getHasFreeTimes());
        // The translate status turns from errorCode 0 to 1 once no free uploads are left.
        assertEquals(1, repository.requestTranslateStatus().blockingFirst().getErrorCode());

        int seconds = repository.fetchRemainFreeTimes(2).blockingFirst().getFreeTimes();
        repository.reportUseSeconds(10).blockingFirst();
        // Kind 2 counts seconds, and reporting 10 of them lowers it by 10.
        assertEquals(seconds - 10, repository.fetchRemainFreeTimes(2).blockingFirst().getFreeTimes());
    }

    @Test
    public void onlyAPaidOrderMakesVipAndIsRefundable() throws Exception {
        login("13800000004");
        assertEquals(1, repository.fetchNewlywedsInfo().blockingFirst().isShowDialog());
        // Takes the third product of the "mine_vip" list, whose end time must still be in the
        // future.
        RechargeBean product = repository.fetchRecharge("mine_vip").blockingFirst().getProducts().get(2);
        assertTrue(product.getEndTime() > System.currentTimeMillis());
        PaymentsP order = repository.createPayment(product.getId(), "log_pay_int", "test", "2").blockingFirst();
        assertEquals(order.getOutTradeNo(), StubServer.lastOrderNo());
        String report = new JSONObject().put("payInfo", order.getPayInfo()).put("resultStatus", "9000").put("memo", "").toString();
        // A report with status "9000" is refused while the server has not marked the order paid.
        // The user stays at VIP level 0 and has no refundable orders.
        assertEquals("订单未支付", api.reportPayResult(report).blockingFirst().getErrorMsg());
        assertEquals(0, repository.fetchUserData().blockingFirst().getVipLevel());
        assertTrue(repository.fetchRefundInfo().blockingFirst().getUserOrder().isEmpty());

        // Marks the order paid on the server side, so the same report is now accepted and raises
        // the VIP level to 1.
        StubServer.billingPays(order.getOutTradeNo());
        assertEquals(0, api.reportPayResult(report).blockingFirst().getErrorCode());
        assertEquals(1, repository.fetchUserData().blockingFirst().getVipLevel());
        assertEquals(0, repository.fetchAccountStatus().blockingFirst().getErrorCode());
        assertEquals(0, repository.fetchNewlywedsInfo().blockingFirst().isShowDialog());

        RefundBean refundable = repository.fetchRefundInfo().blockingFirst().getUserOrder().get(0);
        assertEquals(order.getOutTradeNo(), refundable.getOutTradeNo());
        JSONObject apply = new JSONObject().put("outTradeNo", refundable.getOutTradeNo()).put("nickName", "张三")
                .put("phoneNum", "13800000004").put("RefundReason", "不想用了").put("appCode", "aitranslate").put("otoher", "");
        assertEquals(0, repository.postJsonObject(apply).blockingFirst().getErrorCode());
        // A second refund request for the same order is refused, and the order's status becomes 2.
        assertEquals("该订单已申请退款", repository.postJsonObject(apply).blockingFirst().getErrorMsg());
        assertEquals(2, repository.fetchRefundInfo().blockingFirst().getUserOrder().get(0).getOrderStatus());
    }

    @Test
    public void baiduOcrReadsTheImageAndCountingFindsTheObjects() throws Exception {
        String generalBasic = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";
        UserData user = login("13800000005");
        UserData.getInstance().setBaiduAccessToken("wrong");
        // A wrong access token yields Baidu error code 110. The real token is put back before the
        // next call.
        assertEquals(110, repository.recognizeWords(generalBasic, image("HELLO WORLD", 0)).blockingFirst().getError_code());
        UserData.getInstance().setBaiduAccessToken(user.getBaiduAccessToken());

        WordRecognitionP words = repository.recognizeWords(generalBasic, image("HELLO WORLD", 0)).blockingFirst();
        assertEquals("HELLO WORLD", words.getWords_result().get(0).getWords());
        // The Excel result comes as a base64 XLSX file. The two words end up in separate cells, so
        // cell 1 of the first row holds "WORLD".
        try (XSSFWorkbook excel = new XSSFWorkbook(new ByteArrayInputStream(Base64.getDecoder().decode(words.getExcel_file())))) {
            assertEquals("WORLD", excel.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
        }
        CurrencyRecognitionP money = repository.recognizeCurrency("https://aip.baidubce.com/rest/2.0/image-classify/v1/currency",
                image("100 DOLLARS", 0)).blockingFirst();
        assertEquals("美元", money.getResult().getCurrencyName());
        assertEquals("100", money.getResult().getCurrencyDenomination());

        // An image with no text and three discs must come back with three counted objects.
        ScanCountBean count = repository.scanImage("https://count.example/scanImage", image("", 3)).blockingFirst();
        assertEquals(3, count.getData().get(0).getResult().size());
    }

    // A white PNG with the text, or with that many black discs, as base64.
    private static String image(String text, int discs) throws Exception {
        // A 600 x 140 canvas. Discs are 80 px wide and start at x = 40 + 150 * i: 40, 190 and 340
        // for three discs. The right edge is 40 + 150 * i + 80, which stays within 600 up to i =
        // 3, so at most four discs fit.
        BufferedImage image = new BufferedImage(600, 140, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 140);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 56));
        // The text is drawn at x 20 with its baseline at y 95, in 56 pt bold sans-serif, so it
        // fits the 140 px height.
        g.drawString(text, 20, 95);
        for (int i = 0; i < discs; i++) {
            g.fillOval(40 + i * 150, 30, 80, 80);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
