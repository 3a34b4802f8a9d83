/*
 * Drives the camera screen MoreActivity through its tabs against the stub server, with the camera
 * stub pointed at a generated JPEG in a temporary folder. Each test opens the screen with a list
 * of tab beans and a selected index, then takes photos or picks album pictures. It checks that the
 * images collect in the shared UserData byte list and that ScanActivity starts with the tab's scan
 * type while MoreActivity finishes. Because shutter taps are told apart by the wall clock, a test
 * sleeps past two seconds between accepted shots. The byte list is a process-wide singleton, so
 * setup empties it first.
 */
package com.pelvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static translation.Screens.row;
import static translation.Screens.text;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.lib.wd.bean.IntentListP;
import com.lib.wd.bean.UserData;
import com.lib.wd.bean.newBean.TabTextBean;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.Scans;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import language.Language;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fresh picture of HELLO per test: its path feeds the camera stub and its file URI stands in
     * for album picks.
     */
    private File photo;

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class; every test in the class talks to the same stub server.
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        // Runs the app's start and stores the Baidu token from the fetched user data before any
        // screen is opened.
        Scans.user();
        // Emptied because the list outlives each test and would otherwise carry pictures into the
        // next one.
        UserData.getInstance().getByteList().clear();
        photo = tmp.newFile("photo.jpg");
        Files.write(photo.toPath(), Scans.picture("HELLO", 0));
        // The camera stub is pointed at this file through a system property, so every shot yields
        // the same HELLO picture.
        System.setProperty("stub.camera", photo.getPath());
    }

    private static MoreActivity open(int selected, TabTextBean... tabs) {
        // The screen reads an IntentListP under this key: an empty data list, the tabs in order
        // and the selected tab index.
        Intent intent = new Intent().putExtra("tab_list_p", new IntentListP(new ArrayList<>(), Arrays.asList(tabs), selected));
        return Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
    }

    private static void take(MoreActivity more) {
        more.findViewById(R.id.iv_take).performClick();
        // Capture work is posted to the main looper, so it is idled before any count, counter text
        // or toast is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app tells taps apart by the wall clock: a tap must come more than two seconds later. */
    private static void waitTwoSeconds() throws InterruptedException {
        // 2100 rather than 2000 ms leaves a margin over the two-second window, so the following
        // tap is not taken as too fast.
        Thread.sleep(2100);
    }

    private static Intent scanScreen(Activity activity, String type) {
        // getNextStartedActivity also removes the intent, so each started screen can be checked
        // only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("scan_type"));
        // The camera screen closes itself as it hands over to the crop screen.
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void theIdCardTabTakesItsTwoSidesThenOpensTheCropScreen() throws Exception {
        // Tab 0 is the ID card, which needs two shots: the counter reads 1/2 before any shot and
        // 2/2 after the first.
        MoreActivity more = open(0, new TabTextBean("id_card_scan", "身份证", "", 0), new TabTextBean("more_take", "多页文档", "", 0));
        View screen = more.getWindow().getDecorView();
        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_safety).getVisibility());
        assertEquals("请将人像面对准线框", text(screen, R.id.tv_title_first));
        assertEquals("1/2", text(screen, R.id.tv_num));

        take(more);
        assertEquals(1, UserData.getInstance().getByteList().size());
        assertEquals("2/2", text(screen, R.id.tv_num));
        // This tap comes within two seconds of the first and is refused with the too-fast toast;
        // no picture is added.
        take(more);
        assertEquals("点击速度过快", ShadowToast.getTextOfLatestToast());

        waitTwoSeconds();
        // After the wait the second side is taken, and with both sides present the crop screen
        // starts, leaving two pictures.
        take(more);
        scanScreen(more, "id_card_scan");
        assertEquals(2, UserData.getInstance().getByteList().size());
    }

    @Test
    public void aNewCameraSessionStartsWithoutTheCropsOfAnEarlierScan() throws Exception {
        // what the crop screen leaves when its result screen never comes (an error, then back)
        UserData.getInstance().getByteList().add(Scans.picture("OLD", 0));
        // The list already holds one stale picture, yet after one shot it holds exactly one, so
        // the session drops the earlier crops before adding its own.
        MoreActivity more = open(0, new TabTextBean("one_take", "单页", "", 0));
        take(more);
        scanScreen(more, "one_take");
        assertEquals(1, UserData.getInstance().getByteList().size());
    }

    @Test
    public void albumPicturesAndPhotosAreCountedUpToTenThenTheCropScreenOpens() throws Exception {
        MoreActivity more = open(0, new TabTextBean("more_take", "多页文档", "", 0));
        more.findViewById(R.id.rl_photo).performClick();
        // The album is opened for a result; its intent is kept so the picked pictures can be fed
        // back through receiveResult.
        Intent album = shadowOf(more).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(photo)));
        // newRawUri supplies the first item and the loop adds items for i = 1 to 8, giving nine
        // items, hence the counter reading 9.
        for (int i = 1; i < 9; i++) {
            picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(photo)));
        }
        shadowOf(more).receiveResult(album, Activity.RESULT_OK, picked);
        assertEquals("9", text(more.getWindow().getDecorView(), R.id.tv_photo_num));
        take(more);
        // One shot brings the total to the limit of ten.
        assertEquals("10", text(more.getWindow().getDecorView(), R.id.tv_photo_num));
        waitTwoSeconds();
        // An eleventh shot, after the wait, is refused with the maximum-ten toast and the list
        // stays at 10.
        take(more);
        assertEquals("最多只能拍10张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(10, UserData.getInstance().getByteList().size());

        // With pictures already collected, tapping the album button again starts the crop screen
        // instead of another album pick.
        more.findViewById(R.id.rl_photo).performClick();
        scanScreen(more, "more_take");
    }

    @Test
    public void tabsLanguagesTorchAndAPictureFromTheAlbum() {
        MoreActivity more = open(0, new TabTextBean("photo_translate", "外文", "", 0), new TabTextBean("bank_card_scan", "银行卡", "", 0));
        View screen = more.getWindow().getDecorView();
        // The language bar shows only on the translate tab; one exchange swaps the pair, so the
        // from side reads Chinese and the to side English.
        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_translate).getVisibility());
        more.findViewById(R.id.rl_exchange).performClick();
        assertEquals("中文", text(screen, R.id.tv_from));
        assertEquals("英语", text(screen, R.id.tv_to));
        more.findViewById(R.id.iv_flashlight).performClick();
        // The torch change is posted, so the looper is idled before the selected state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(more.findViewById(R.id.iv_flashlight).isSelected());

        // Selecting the bank card row switches the hint text and hides the language bar; row 0
        // then returns to translation for the album check.
        row(more.findViewById(R.id.rv_tab), 1).performClick();
        assertEquals("请将银行卡置于方框内拍摄", text(screen, R.id.tv_title_first));
        assertEquals(View.GONE, more.findViewById(R.id.ll_translate).getVisibility());
        row(more.findViewById(R.id.rv_tab), 0).performClick();

        more.findViewById(R.id.iv_photo).performClick();
        // The photo button opens a chooser for a result, and the picked file URI is handed back
        // through receiveResult.
        ShadowActivity.IntentForResult chooser = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(more).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent scan = scanScreen(more, "photo_translate");
        // The crop intent carries the source language as a serializable extra; it is Chinese
        // because of the exchange above.
        assertEquals(Language.CHINESE, scan.getSerializableExtra("from_language"));
    }
}
