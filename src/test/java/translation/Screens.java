package translation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.lib.wd.bean.UserData;

import com.main.wd.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import analytics.AnalyticsManager;
import dialogs.LanguageDialog;

/** What the translation screens' tests share: waiting, the language picker, the devices' inputs. */
public final class Screens {
    private Screens() {
    }

    /**
     * The program's start before a translation screen opens: the main screen, with the privacy
     * policy agreed so that the SDKs start, registers the device's user. Each test is a new
     * device, whose user starts with the configured free counts.
     */
    public static void startApp() throws Exception {
        // Clear any earlier login so the main screen registers a new user.
        UserData.getInstance().setToken("");
        // A random id on each call gives each test its own device.
        AnalyticsManager.getInstance().getParams().deviceId = UUID.randomUUID().toString();
        AnalyticsManager.getInstance().setPrivacyAgreed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Login alone is not enough: the presenter must also have loaded a page.
        until(() -> UserData.isLogin() && main.getPresenter().getPageNum() > 0);
        // Drain the started-activity queue so a test's first getNextStartedActivity sees only what
        // that test caused.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the main screen opened at its start (the first-open recharge page)
        }
    }

    /** Runs the main looper until done holds (the server and the SDK answer on other threads). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // This tries at most 1500 rounds of 10 ms, about 15 s, then returns whether or not done
        // holds.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever the last answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out so that its rows exist. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView has no child views until it is measured and laid out. Rows outside 1600
        // px are not created, and getChildAt returns null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1600);
        return list.getChildAt(position);
    }

    /** Opens the language picker with the button, searches for the text and taps the first hit. */
    public static void pick(FragmentActivity activity, int button, String search) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the one the dialog is shown with, or dialog is null.
        LanguageDialog dialog = (LanguageDialog) activity.getSupportFragmentManager().findFragmentByTag("language_text");
        // false sets the query without submitting it.
        dialog.svSearch.setQuery(search, false);
        // Row 0 is the first hit once the search has filtered the list.
        row(dialog.rvLanguages, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The microphone's input: a WAV of noise and, beside it, the text it says. */
    public static File speech(File dir, String text) throws IOException {
        // 9600 bytes of 16-bit mono at 16 kHz is 4800 samples, or 0.3 s.
        byte[] pcm = new byte[9600];
        new Random().nextBytes(pcm);
        // The 44-byte WAV header goes before the PCM data, and all RIFF numbers are little-endian.
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + data, which leaves out the first 8 bytes. The fmt chunk is 16
        // bytes: PCM (1), one channel, 16000 Hz, 16000 x 2 = 32000 bytes/s, blocks of 2 bytes, 16
        // bits.
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length).put(pcm);
        File file = new File(dir, "speech.wav");
        Files.write(file.toPath(), wav.array());
        // Written as UTF-8 so any script keeps its characters.
        Files.write(new File(dir, "speech.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The camera's picture: a photo of the text. */
    public static File photo(File dir, String text) throws IOException {
        // A single line of 80-point text with its baseline at 140 fits the height. Text longer
        // than 900 px is clipped on the right.
        BufferedImage image = new BufferedImage(900, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A new TYPE_INT_RGB image starts black, so fill it white before drawing.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 220);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 80));
        g.drawString(text, 40, 140);
        g.dispose();
        File file = new File(dir, "photo.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    public static String text(View root, int id) {
        return String.valueOf(((android.widget.TextView) root.findViewById(id)).getText());
    }
}
