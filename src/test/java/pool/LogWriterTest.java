/*
 * Checks LogWriter, which sends each completed line to the Android log under its tag and holds an
 * unterminated tail until close. The log is read back through Robolectric's ShadowLog.
 */
package pool;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogWriterTest {

    @Test
    public void eachLineGoesToTheLogAndCloseFlushesTheRest() throws Exception {
        LogWriter w = new LogWriter("pdf");
        w.write("one\n\ntwo");
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("pdf")) lines.add(i.msg);
        // Only "one" has been logged at this point. The empty line between the two newlines gave
        // no entry, and "two" has no newline after it yet.
        assertEquals("[one]", lines.toString());
        w.close();
        assertEquals("two", ShadowLog.getLogsForTag("pdf").get(1).msg);
    }
}
