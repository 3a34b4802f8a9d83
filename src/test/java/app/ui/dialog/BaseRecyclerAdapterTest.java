/*
 * Checks that createHolderForView of BaseRecyclerAdapter builds the inner holder class declared by
 * the parent adapter when called on a subclass that declares none. Rows has an inner Row, and
 * MoreRows only extends Rows, so the holder built must be exactly Rows.Row.
 */
package app.ui.dialog;

import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRecyclerAdapterTest {
    /**
     * A minimal adapter with no layout and no items, used only for building holders.
     */
    static class Rows extends BaseRecyclerAdapter<Rows.Row> {
        /**
         * Row is a non-static inner class, so creating it needs an enclosing Rows instance.
         */
        class Row extends ViewHolder {
            Row(View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getDefaultLayoutId() {
            return 0;
        }

        @Override
        public void bindItem(Row holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }

    static class MoreRows extends Rows {
    }

    @Test
    public void aSubclassBuildsTheInnerHolderOfItsParent() {
        Rows.Row row = new MoreRows().createHolderForView(new View(RuntimeEnvironment.getApplication()));
        // assertSame on the class rules out any subclass of Row.
        assertSame(Rows.Row.class, row.getClass());
    }
}
