/*
 * Opens the text-translate screen with "good night" in the intent extra and waits for the target
 * field to fill. It then checks the field reads 晚安, taps copy, and checks the clipboard holds the
 * same text. StubServer.start runs once for the class, and startApp runs before each test, so the
 * activity is only built after both.
 */
package com.velsania;

import static org.junit.Assert.assertEquals;
import static translation.Screens.startApp;
import static translation.Screens.text;
import static translation.Screens.until;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TextTranslateActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        startApp();
    }

    @Test
    public void translatesTheRecognisedTextAndCopiesIt() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TextTranslateActivity.class)
                .putExtra(TextTranslateActivity.Companion.getExtraKey(), "good night");
        TextTranslateActivity activity = Robolectric.buildActivity(TextTranslateActivity.class, open).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The test polls with until rather than asserting right away, so the check is not made
        // before the translation is shown in the field.
        until(() -> !text(screen, R.id.et_to_content).isEmpty());
        assertEquals("晚安", text(screen, R.id.et_to_content));

        activity.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The copied text is read back as the first item of the clipboard's primary clip, and must
        // match the field exactly.
        assertEquals("晚安", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
