/*
 * Checks that an event sent while the manager has only an application context does not throw and
 * leaves csjAppLog unset.
 */
package analytics;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsManagerTest {
    @Test
    public void anEventBeforeAnActivityIsBoundIsDroppedWithoutACrash() {
        // A fresh manager with no activity, so only setContext has run.
        AnalyticsManager analytics = new AnalyticsManager();
        analytics.setContext(RuntimeEnvironment.getApplication());
        analytics.uploadEvent("scan_done");
        assertNull(analytics.csjAppLog);
    }
}
