/*
 * Test helpers shared by the collect and record-info tests: a new device user for each test,
 * translations and favourites created through ApiRepository, and a polling wait that advances
 * Robolectric's main looper. save and collect each block until the server has answered, so calls
 * made one after another reach the server in order.
 */
package com.home.collect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.bean.UserData;
import com.youdao.sdk.ydtranslate.Translate;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import app.remote.ApiRepository;
import app.remote.BaseCallback;

/**
 * Test support: a fresh user on the stand-in server and translations saved for it the way the
 * translate screens save them (ApiRepository.uploadTranslation).
 */
public final class Records {
    private Records() {
    }

    public static void newUser() throws Exception {
        // Clears the previous test's token before a new device user is registered.
        UserData.getInstance().setToken("");
        ApiRepository.getSharedInstance().uploadDeviceIds().subscribe(new BaseCallback<UserData>() {
            @Override
            public void onSuccess(UserData data, String msg) {
                UserData.getInstance().setToken(data.getToken());
            }
        });
        // Passes once UserData reports a login, after onSuccess has stored the new token.
        await(UserData::isLogin);
    }

    /** Saves one translation per text, the last one newest; its speech url is under stub.url. */
    public static void save(String... texts) throws Exception {
        AtomicInteger saved = new AtomicInteger();
        for (String text : texts) {
            // Each text is saved with one translation, "译 " followed by the text, and with its
            // speech url.
            Translate translate = new Translate(text, Collections.singletonList("译 " + text), speechUrl(text));
            ApiRepository.getSharedInstance().uploadTranslation(translate).subscribe(new BaseCallback<TranslateRecordBean>() {
                @Override
                public void onSuccess(TranslateRecordBean data, String msg) {
                    saved.incrementAndGet();
                }
            });
            // Waits for this upload before starting the next, so the server stores the texts in
            // call order and the last one is newest.
            int expected = saved.get() + 1;
            await(() -> saved.get() == expected);
        }
    }

    /** Collects a record the way the translate screen does. */
    public static void collect(long id) throws Exception {
        AtomicInteger done = new AtomicInteger();
        // The id is sent as a string: id 7 gives {"recordId":"7"}.
        String body = new JSONObject(Collections.singletonMap("recordId", String.valueOf(id))).toString();
        ApiRepository.getSharedInstance().collectRecord(body).subscribe(new BaseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data, String msg) {
                // 1 marks success and 2 an error code; only 1 ends the wait, so an error fails the
                // assertion once the wait runs out.
                done.set(data.getErrorCode() == 0 ? 1 : 2);
            }
        });
        await(() -> done.get() == 1);
    }

    public static String speechUrl(String text) {
        // Spaces become underscores: "e 1" gives .../speech/e_1.mp3.
        return System.getProperty("stub.url") + "/speech/" + text.replace(' ', '_') + ".mp3";
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds, each moving the main-looper clock 50 ms and sleeping 10 ms of
        // real time so work on other threads can finish; that is at most about 10 s of looper
        // time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // One more idle lets anything posted by the condition's change run before the final check,
        // which fails the test if the condition never held or no longer holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(done.getAsBoolean());
    }

    public static int rows(RecyclerView list) {
        // Counts the adapter's items, not the views that are laid out.
        return list.getAdapter().getItemCount();
    }
}
