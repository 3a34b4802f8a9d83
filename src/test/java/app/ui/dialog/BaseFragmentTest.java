/*
 * Checks two contracts of the base UI classes with plain FragmentActivity hosts. One is that
 * BaseFragment calls its hooks in a fixed order, and only after its view exists. The other is that
 * BaseDialogFragment adds a dialog only once when it is shown twice under the same tag. The test
 * subclasses give just a layout and, for the fragment, hooks that record their calls.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lib.wd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    /**
     * Records the name of each hook in the order it is called.
     */
    public static class HookFragment extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.layout_title_bar;
        }

        @Override
        public void initViews() {
            // The boolean shows whether the layout's view could be found when initViews ran.
            // "true" means the view existed by then.
            calls.add("initViews " + (requireView().findViewById(R.id.txt_top_center) != null));
        }

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public void setupListeners() {
            calls.add("setupListeners");
        }
    }

    /**
     * A dialog with a layout and empty hooks, used only to count how many times it gets added.
     */
    public static class TagDialog extends BaseDialogFragment {
        @Override
        public int getLayoutId() {
            return R.layout.dialog_loading;
        }

        @Override
        public void releaseResources() {
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void initListener() {
        }
    }

    private FragmentManager fragments() {
        // Builds a new activity on each call, so every test starts with an empty FragmentManager.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    @Test
    public void hooksRunInOrderOnceTheViewExists() {
        HookFragment fragment = new HookFragment();
        // commitNow runs the transaction synchronously, so all the hooks have run before the
        // assert.
        fragments().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(List.of("initViews true", "initData", "setupListeners"), fragment.calls);
    }

    @Test
    public void aDialogShownTwiceUnderOneTagIsAddedOnce() {
        FragmentManager fm = fragments();
        new TagDialog().show(fm, "language_dialog");
        // Idling between the two show calls lets the first transaction finish, so the second call
        // finds a dialog already under "language_dialog".
        ShadowLooper.idleMainLooper();
        new TagDialog().show(fm, "language_dialog");
        ShadowLooper.idleMainLooper();
        assertEquals(1, fm.getFragments().size());
    }
}
