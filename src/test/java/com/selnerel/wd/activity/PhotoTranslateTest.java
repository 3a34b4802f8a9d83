/*
 * Tests photo translation against the stub server. Taking a photo on ImgTranslateActivity starts
 * PhotoActivity, which shows the recognised source and its translation, and whose export dialog
 * copies the translation; a gallery pick reaches the same screen. The second test opens
 * TextEditTranslateActivity with a ready pair and edits the source in EditTextActivity, where a
 * volume key changes nothing and back asks before leaving. The edited text is then translated
 * again once the editor's result is passed back. Each test first runs the app's start.
 */
package com.selnerel.wd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static translation.Screens.startApp;
import static translation.Screens.photo;
import static translation.Screens.text;
import static translation.Screens.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.selnerel.wd.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import language.Language;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoTranslateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        startApp();
    }

    @Test
    public void takesAPhotoThenShowsAndCopiesItsTranslation() throws Exception {
        // photo writes a picture of the phrase into the temporary folder; the same path later
        // backs the gallery pick's input stream.
        System.setProperty("stub.camera", photo(tmp.getRoot(), "thank you").getPath());
        ImgTranslateActivity camera = Robolectric.buildActivity(ImgTranslateActivity.class).setup().get();
        camera.findViewById(R.id.tv_confirm).performClick();
        // The confirm tap does not wait for recognition: the photo screen is started at once and
        // does that work itself.
        Intent shown = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), shown.getComponent().getClassName());

        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, shown).setup().get();
        View screen = photo.getWindow().getDecorView();
        // The translation arrives asynchronously, so the test polls until the to field is no
        // longer empty.
        until(() -> !text(screen, R.id.tv_to).isEmpty());
        assertEquals("thank you", text(screen, R.id.tv_from));
        assertEquals("谢谢你", text(screen, R.id.tv_to));

        photo.findViewById(R.id.tv_export).performClick();
        Dialog export = ShadowDialog.getLatestDialog();
        export.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = photo.getSystemService(ClipboardManager.class);
        assertEquals("谢谢你", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also closes the export dialog.
        assertTrue(!export.isShowing());

        camera.findViewById(R.id.iv_photo).performClick();
        // The gallery button starts a plain pick intent rather than a chooser, so it is read with
        // getNextStartedActivity.
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content URI is made up; the registered supplier makes the content resolver return
        // the camera picture for it. The lambda cannot throw the checked exception, so it rethrows
        // as an AssertionError.
        shadowOf(camera.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(System.getProperty("stub.camera"));
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(PhotoActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedSourceIsTranslatedAgain() throws Exception {
        // The texts go under fixed string keys and the languages under keys taken from
        // PhotoActivity's companion.
        Intent open = new Intent().putExtra("FROM_STRING", "thank you").putExtra("TOSTRING", "谢谢你")
                .putExtra(PhotoActivity.Companion.getFromLanguageKey(), Language.ENGLISH)
                .putExtra(PhotoActivity.Companion.getToLanguageKey(), Language.CHINESE);
        TextEditTranslateActivity texts = Robolectric.buildActivity(TextEditTranslateActivity.class, open).setup().get();
        View screen = texts.getWindow().getDecorView();
        assertEquals("谢谢你", text(screen, R.id.tv_to));

        texts.findViewById(R.id.tv_from).performClick();
        Intent edit = shadowOf(texts).getNextStartedActivity();
        EditTextActivity editor = Robolectric.buildActivity(EditTextActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_from)).setText("good morning");
        // A volume key must neither raise the confirm dialog nor close the editor.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("confirm_dialog") == null && !editor.isFinishing());
        // With the source edited, back shows a confirm dialog fragment instead of finishing; the
        // looper is idled so the fragment is added before the lookup.
        editor.getTitleLeftView(editor.findViewById(R.id.ll_title)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        assertTrue(ask != null && !editor.isFinishing());

        // The right title view saves and sets a result, which the test hands back to the translate
        // screen itself with the pick intent it started.
        editor.getTitleRightView(editor.findViewById(R.id.ll_title)).performClick();
        shadowOf(texts).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The new translation comes from the stub server asynchronously, so the test waits for it.
        until(() -> "早上好".equals(text(screen, R.id.tv_to)));
        assertEquals("good morning", text(screen, R.id.tv_from));
        assertEquals("早上好", text(screen, R.id.tv_to));
    }
}
