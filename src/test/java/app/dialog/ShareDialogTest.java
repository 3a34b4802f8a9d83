/*
 * Runs the share sheet against a stub HTTP server and fake installed apps on Robolectric's package
 * manager. It checks that a file is handed to the chosen package through the file provider, or
 * that a toast says no app can take it. Images are fetched, saved and sent as a stream list that
 * follows the current selection. The dialog is subscribed to EventBus only while it is showing.
 */
package app.dialog;

import static com.scanlibrary.Scans.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static translation.Screens.row;
import static translation.Screens.text;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.wd.bean.ShareB;
import com.lib.wd.bean.newBean.ShareUrlBean;
import com.main.wd.R;
import com.scanlibrary.Scans;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareDialogTest {
    private Activity host;

    @BeforeClass
    public static void server() throws Exception {
        // The server is started once for all tests; the image test uploads to it.
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        Scans.user();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Makes the app of the package take the action on the type, as if it were installed. */
    private void install(String pkg, String action, String type) throws Exception {
        // A ShareActivity inside the given package, so intents aimed at that package can resolve.
        ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        // Registers the activity first; the filter below makes it match the action, the default
        // category and the MIME type.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    @Test
    public void aFileGoesToWeChatWholeOrTheSheetSaysNoAppTakesIt() throws Exception {
        ShareB file = new ShareB();
        file.setTitle("合同.pdf");
        file.setBytes(new byte[]{'%', 'P', 'D', 'F'});
        ShareDialog sheet = new ShareDialog(host, file);
        sheet.show();
        // With nothing installed, the click only shows the toast and starts no activity.
        sheet.findViewById(R.id.tv_share_to_wechat).performClick();
        assertEquals("没有可以处理该pdf文件的应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        // After the filter is registered, the same click resolves and starts the package.
        install("com.tencent.mm", Intent.ACTION_SEND, "application/pdf");
        sheet.findViewById(R.id.tv_share_to_wechat).performClick();
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The file is shared as a content URI from the app's file provider, and its last segment
        // is the title.
        Uri pdf = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.main.wd.fileprovider", pdf.getAuthority());
        assertEquals("合同.pdf", pdf.getLastPathSegment());
    }

    @Test
    public void theChosenImagesAreSavedThenHandedToQq() throws Exception {
        List<ShareUrlBean> urls = new ArrayList<>();
        for (String name : Arrays.asList("a.jpg", "b.jpg")) {
            // Each image is uploaded to the stub server under the stub.url property, then
            // referenced by its URL.
            String url = System.getProperty("stub.url") + "/share/" + name;
            HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            try (OutputStream out = put.getOutputStream()) {
                out.write(Scans.picture(name, 0));
            }
            assertEquals(200, put.getResponseCode());
            urls.add(new ShareUrlBean(url));
        }
        ShareB images = new ShareB();
        // The urls field is private, so reflection sets it.
        Field field = ShareB.class.getDeclaredField("urls");
        field.setAccessible(true);
        field.set(images, urls);
        ShareDialog sheet = new ShareDialog(host, images);
        sheet.show();
        assertEquals("已选择2张图", text(sheet.getWindow().getDecorView(), R.id.tv_select_num));
        // Clicking a row toggles its selection; the first image is dropped, so 2 becomes 1.
        row((RecyclerView) sheet.findViewById(R.id.rv_imgs), 0).performClick();
        assertEquals("已选择1张图", text(sheet.getWindow().getDecorView(), R.id.tv_select_num));

        install("com.tencent.mobileqq", Intent.ACTION_SEND_MULTIPLE, "image/*");
        sheet.findViewById(R.id.tv_share_to_qq).performClick();
        // Saving runs off the main thread, so the test waits until an activity start is queued.
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        List<Uri> saved = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, saved.size());

        // another image of the same count is saved anew, not answered with the first one
        row((RecyclerView) sheet.findViewById(R.id.rv_imgs), 0).performClick();
        // Row 0 is selected again (2) and row 1 dropped (1): still one image, but a different one.
        row((RecyclerView) sheet.findViewById(R.id.rv_imgs), 1).performClick();
        assertEquals("已选择1张图", text(sheet.getWindow().getDecorView(), R.id.tv_select_num));
        sheet.findViewById(R.id.tv_share_to_qq).performClick();
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        List<Uri> other = shadowOf(host).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, other.size());
        // A different saved URI proves the second image was written instead of reusing the first
        // result.
        assertNotEquals(saved.get(0), other.get(0));
    }

    @Test
    public void aDialogHearsEventsOnlyWhileItShows() {
        ShareDialog sheet = new ShareDialog(host, new ShareB());
        // Dismissing a dialog that was never shown must not leave it subscribed.
        sheet.dismiss();
        assertFalse(EventBus.getDefault().isRegistered(sheet));
        sheet.show();
        assertTrue(EventBus.getDefault().isRegistered(sheet));
        // Each show and dismiss pair subscribes and unsubscribes again, so the cycle can repeat.
        sheet.dismiss();
        assertFalse(EventBus.getDefault().isRegistered(sheet));
        sheet.show();
        assertTrue(EventBus.getDefault().isRegistered(sheet));
    }
}
