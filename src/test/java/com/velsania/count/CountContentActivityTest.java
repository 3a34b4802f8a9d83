/*
 * Drives the count screen under Robolectric with native graphics, on a fixed 360×640 dp xhdpi
 * screen so pixel positions such as (320, 280) are stable. One photo is sent through the
 * scan-image API, and the returned ScanCountBean is handed to CountContentActivity under the
 * "bean_content" extra. The test then checks, in one chain, the count label, the drawn copy, both
 * rename buttons, PDF and JPG export from the tool rows, pinch zoom and a volume key. It ends by
 * checking that confirm starts ScanSuccessActivity. StubServer starts once per class, and
 * Scans.user() runs before each test.
 */
package com.velsania.count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static translation.Screens.row;
import static translation.Screens.text;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.wd.bean.UserData;
import com.lib.wd.bean.newBean.ScanCountBean;
import com.scanlibrary.Scans;
import com.velsania.R;
import com.velsania.ScanSuccessActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.remote.ApiRepository;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CountContentActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        Scans.user();
    }

    /** Two fingers on one line, the first at x 100 and the second at x. */
    private static MotionEvent twoFingers(int action, float x) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? 100 : x;
            at[i].y = 100;
        }
        // Times, meta state, button state, device id, edge flags, source and flags are all 0, and
        // both precisions are 1, so only the action and the two pointer positions vary between
        // events.
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theCountIsDrawnRenamedExportedAndSaved() throws Exception {
        byte[] photo = Scans.picture("", 3);
        // The shared byte list is emptied and then given this one photo, so the size check of 1
        // after the volume key shows that no photo was added or removed.
        UserData.getInstance().getByteList().clear();
        UserData.getInstance().getByteList().add(photo);
        // The photo goes to the API as Base64 with NO_WRAP, so there are no line breaks, and
        // Scans.await blocks until the call's result is available.
        ScanCountBean counted = Scans.await(ApiRepository.getSharedInstance().scanImage("https://count.example/scanImage",
                android.util.Base64.encodeToString(photo, android.util.Base64.NO_WRAP)));
        Intent open = new Intent().putExtra("bean_content", counted);
        CountContentActivity count = Robolectric.buildActivity(CountContentActivity.class, open).setup().get();
        View screen = count.getWindow().getDecorView();
        assertEquals("计数结果：3", text(screen, R.id.tv_num));
        // The middle of the second disc is now the orange tint over black.
        Bitmap drawn = count.copyBitmap;
        assertTrue(Color.red(drawn.getPixel(320, 280)) > 0);

        // Rename runs twice: closing the dialog with tv_left_confirm must leave et_name unchanged,
        // while tv_right_confirm must apply 零件.
        count.findViewById(R.id.ll_rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("零件");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_confirm).performClick();
        assertTrue(!text(screen, R.id.et_name).equals("零件"));
        count.findViewById(R.id.ll_rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("零件");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_confirm).performClick();
        assertEquals("零件", text(screen, R.id.et_name));

        // Tool row 1 shares a PDF, which is read back from the latest share sheet. It must have
        // one page and take its title from the new name, here 零件.pdf.
        row((RecyclerView) count.findViewById(R.id.rv_tools), 1).performClick();
        try (PDDocument pdf = PDDocument.load(Scans.shareSheet().shareData.getBytes())) {
            assertEquals(1, pdf.getNumberOfPages());
        }
        assertEquals("零件.pdf", Scans.shareSheet().shareData.getTitle());
        // Tool row 2 shares a JPEG of the photo, whose decoded width must be 900 pixels.
        row((RecyclerView) count.findViewById(R.id.rv_tools), 2).performClick();
        byte[] jpg = Scans.shareSheet().shareData.getBytes();
        assertEquals(900, BitmapFactory.decodeByteArray(jpg, 0, jpg.length).getWidth());

        // a pinch held still zooms by its spread once, and a volume key keeps the photo
        View shown = count.findViewById(R.id.iv_scan_photo);
        // The pointer index 1 is shifted into the action's index bits, so this is the second
        // finger going down. The starting spread is 200 − 100 = 100.
        shown.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        shown.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 250));
        shown.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 250));
        // The move widens the spread to 250 − 100 = 150, so the scale is 150 / 100 = 1.5. The
        // midpoint moves from (100 + 200) / 2 = 150 to (100 + 250) / 2 = 175, giving a translation
        // of 25. The repeated move at the same spread must leave both values unchanged.
        assertEquals(1.5f, shown.getScaleX(), 0.001f);
        assertEquals(25f, shown.getTranslationX(), 0.001f);
        count.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(1, UserData.getInstance().getByteList().size());

        count.findViewById(R.id.tv_confirm).performClick();
        // The next activity is read through the Robolectric shadow, because nothing is actually
        // launched in the test.
        Intent next = shadowOf(count).getNextStartedActivity();
        assertEquals(ScanSuccessActivity.class.getName(), next.getComponent().getClassName());
    }
}
