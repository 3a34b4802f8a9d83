/*
 * Tests the document tab of the main screen under Robolectric, with StubServer running. It saves
 * two documents as JSON text files, opens the tab, narrows the list with the search box and
 * deletes rows from it. Each document lives as a file in Util.documentDir and as an adapter row,
 * so the checks look at the adapter count and, for a delete, at the file on disk. The steps depend
 * on their order: the search filter stays in force through the first delete, and the second delete
 * expects its file to have been removed behind the list's back.
 */
package app.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.document.R;
import com.lib.wd.util.Util;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.MainScreen;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class, before any test builds the main activity.
        StubServer.start();
    }

    @Test
    public void listsSearchesAndDeletesTheSavedDocuments() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[] titles = {"租房合同", "会议纪要"};
        for (int i = 0; i < titles.length; i++) {
            // Each title is saved as "<title>.txt" with a minimal JSON body whose data and byte
            // arrays are empty.
            Util.saveTxt(context, "{\"title\":\"" + titles[i] + "\",\"time\":\"2024-05-01\",\"type\":\"pdf\",\"datas\":[],\"bytes\":[]}", titles[i]);
            // Gives the files distinct modification times that fall with the index. i = 0 gets
            // 2,000,000 ms and i = 1 gets 1,000,000 ms, so the first title is the newer file.
            new File(Util.documentDir(context), titles[i] + ".txt").setLastModified(2000_000L - i * 1000_000L);
        }
        MainActivity activity = MainScreen.start();
        // Switching to the word tab and then idling the main looper lets the fragment transaction
        // run, so documentFragment has a view.
        activity.findViewById(com.main.wd.R.id.tv_word).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.documentFragment.requireView();
        RecyclerView list = view.findViewById(R.id.rv_document);
        // MainScreen.until polls until both files show as rows. The assertEquals after it reports
        // the actual count if the wait ends without reaching it.
        MainScreen.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        EditText search = view.findViewById(R.id.et_search);
        search.setText("合同");
        // The filter is applied through the DONE editor action. Setting the text alone is not what
        // the test relies on.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = MainScreen.row(list, 0);
        assertEquals("租房合同", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // Delete removes the file and the document; once a file is gone a delete fails and says so.
        row.findViewById(R.id.iv_delete).performClick();
        assertFalse(new File(Util.documentDir(context), "租房合同.txt").exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // Only the filtered row was removed, so the empty layout shows even though "会议纪要" is still
        // on disk. The empty view follows the filtered list, not the files.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_empty).getVisibility());

        search.setText("");
        // Sending DONE again with an empty query brings back the one document that is left.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, list.getAdapter().getItemCount());
        // The file is deleted directly, so the row's delete button finds nothing to remove. The
        // expected result is the "删除失败" toast, with the row kept.
        new File(Util.documentDir(context), "会议纪要.txt").delete();
        MainScreen.row(list, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
