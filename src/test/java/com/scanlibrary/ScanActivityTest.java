/*
 * Exercises the crop screen ScanActivity against the stub server. Each test puts a single
 * generated photo in the shared byte list, opens the screen with a scan type, and waits until the
 * corner polygon shows. It may drag corners, then taps confirm and waits for the started activity.
 * Recognition answers arrive on other threads, so the helpers keep running the main looper until
 * the expected state appears. The assertions check which result screen each type leads to, the
 * data it receives, and that the cropped image replaces the photo in the list.
 */
package com.scanlibrary;

import static com.scanlibrary.Scans.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static translation.Screens.row;
import static translation.Screens.text;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.wd.bean.IntentListP;
import com.lib.wd.bean.UserData;
import com.lib.wd.bean.newBean.ScanCountBean;
import com.velsania.ContentActivity;
import com.velsania.count.CountContentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        // Registers the user and stores the Baidu token before each test, as the recognition
        // requests go through the stub server.
        Scans.user();
    }

    /** The crop screen of the type over the photo, once its corners show. */
    private static ScanActivity scan(String type, byte[] photo) throws Exception {
        List<byte[]> photos = UserData.getInstance().getByteList();
        // The list must hold exactly the one photo this screen crops and later replaces with the
        // cropped image.
        photos.clear();
        photos.add(photo);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("scan_type", type)).setup().get();
        // The polygon becomes visible only after the photo is loaded and the corners placed, which
        // happens asynchronously; until polls for up to a minute.
        until(() -> scan.findViewById(R.id.polygonView).getVisibility() == View.VISIBLE);
        return scan;
    }

    private static Intent confirm(ScanActivity scan) throws Exception {
        scan.findViewById(R.id.tv_confirm).performClick();
        // peekNextStartedActivity does not consume the intent, so the wait leaves it for
        // getNextStartedActivity to return.
        until(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return shadowOf(scan).getNextStartedActivity();
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        // Down, a single move and up share one timestamp, which is enough for the polygon to treat
        // them as one drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theMovedCornersCropThePhotoWhoseTextIsThenRecognised() throws Exception {
        ScanActivity scan = scan("one_take", Scans.picture("HELLO WORLD", 3));
        PolygonView corners = scan.findViewById(R.id.polygonView);
        float pad = scan.getResources().getDimension(R.dimen.scanPadding);
        // Corner points are in the polygon's coordinates while touches land offset by scanPadding,
        // hence pad is added to each coordinate; point 2 gives the bottom edge and point 3 the
        // right edge.
        float bottom = corners.getPoints().get(2).y;
        float right = corners.getPoints().get(3).x;
        // Both bottom corners go up to the middle: the discs under the text are cut away.
        drag(corners, pad, bottom + pad, pad, bottom / 2 + pad);
        drag(corners, right + pad, bottom + pad, right + pad, bottom / 2 + pad);
        // The dragged bottom-right corner must sit at half height, within half a pixel.
        assertEquals(bottom / 2, corners.getPoints().get(3).y, 0.5f);

        Intent next = confirm(scan);
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        IntentListP result = (IntentListP) next.getSerializableExtra("content_p");
        // The stub OCR answers for the cropped image, whose text line is still inside the crop.
        assertEquals("HELLO WORLD", result.getDatas().get(0).getWords_result().get(0).getWords());
        byte[] cropped = UserData.getInstance().getByteList().get(0);
        Bitmap photo = BitmapFactory.decodeByteArray(cropped, 0, cropped.length);
        // Left and right corners keep the full 900 px width. The 400 px photo cut at half height
        // gives about 200 px, within 3, which drops the discs drawn from y 220 to 340.
        assertEquals(900, photo.getWidth());
        assertEquals(200, photo.getHeight(), 3);
    }

    @Test
    public void countingAndCurrencyOpenTheirResultScreens() throws Exception {
        // A picture with no text and three discs yields three counted results in the first data
        // entry.
        Intent count = confirm(scan("photo_count", Scans.picture("", 3)));
        assertEquals(CountContentActivity.class.getName(), count.getComponent().getClassName());
        ScanCountBean counted = (ScanCountBean) count.getSerializableExtra("bean_content");
        assertEquals(3, counted.getData().get(0).getResult().size());

        // The result intent for the currency type also carries the scan type, and the currency
        // name comes from the stub's answer for this picture.
        Intent money = confirm(scan("currency_recognition", Scans.picture("100 DOLLARS", 0)));
        IntentListP result = (IntentListP) money.getSerializableExtra("content_p");
        assertEquals("currency_recognition", money.getStringExtra("scan_type"));
        assertEquals("美元", result.getDatas().get(0).getResultOne().getCurrencyName());
    }

    @Test
    public void theImageClassifiersNameWhatThePictureShows() throws Exception {
        // The intent from confirm is used to build ContentActivity directly: the first recognition
        // row names the picture's text and three tool rows are shown.
        ContentActivity thing = Robolectric.buildActivity(ContentActivity.class,
                confirm(scan("all_recognition", Scans.picture("CAT", 0)))).setup().get();
        assertEquals("CAT", text(row(thing.findViewById(R.id.rv_recognition), 0), R.id.tv_name));
        assertEquals(3, ((RecyclerView) thing.findViewById(R.id.rv_tools)).getAdapter().getItemCount());

        // For the wine type, the picture's text comes back as the wine name.
        IntentListP wine = (IntentListP) confirm(scan("red_wine_recognition", Scans.picture("MERLOT", 0))).getSerializableExtra("content_p");
        assertEquals("MERLOT", wine.getDatas().get(0).getResultOne().getWineNameCn());
    }
}
