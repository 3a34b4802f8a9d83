/*
 * Drives CollectActivty under Robolectric against StubServer and checks its two pages: the
 * translation records list and the favourites list, each backed by a presenter. Each test starts
 * from a new user made by Records.newUser, saves translations through Records, then calls open()
 * and waits with Records.await, which keeps advancing the main looper until a condition holds.
 * Lists are read through their adapters and view holders, and row menus through the application's
 * latest popup window. Some tests call the presenters directly and point stub.url at an
 * unreachable server so that single requests fail.
 */
package com.home.collect;

import static com.home.collect.Records.await;
import static com.home.collect.Records.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.home.R;
import com.home.collect.recordinfo.RecordInfoActivity;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.view.ConfirmDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.collect.CollectPresenter;
import app.translate.RecordPresenter;
import audio.AudioPlayerManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CollectActivtyTest {
    private CollectActivty activity;

    /**
     * Starts the server once for the class; each test still gets its own user below.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void user() throws Exception {
        Records.newUser();
    }

    private void open() throws Exception {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs what those steps posted.
        activity = Robolectric.buildActivity(CollectActivty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(Fragment page) {
        // The record fragment's list has the id rv_record; any other page is taken to be the
        // favourites page, which uses rv_collect.
        return page.requireView().findViewById(page == activity.recordFragment ? R.id.rv_record : R.id.rv_collect);
    }

    private TextView text(RecyclerView list, int row, int id) {
        // Works only for rows that have a bound view holder; for a position that is not laid out,
        // the holder is null and this throws.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private void popup(RecyclerView list, int row, int item) {
        // A long press opens the row's popup menu, which is taken to be the newest popup the
        // application shows; the item with the given id is then clicked in its content.
        list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    @Test
    public void recordPageListsSavedTranslationsPagesAndRefreshes() throws Exception {
        // Eleven records, the last saved being newest, which is one more than the first page
        // holds.
        Records.save("a 1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9", "a10", "a 11");
        open();
        RecyclerView list = list(activity.recordFragment);
        // The first page holds ten rows, with the newest record on top.
        await(() -> rows(list) == 10);
        assertEquals("a11", text(list, 0, R.id.tv_from).getText().toString());
        assertEquals("译a11", text(list, 0, R.id.tv_to).getText().toString());

        SmartRefreshLayout layout = activity.recordFragment.requireView().findViewById(R.id.refreshLayout);
        layout.autoLoadMore();
        await(() -> rows(list) == 11);
        // Moves the main-looper clock two seconds so the layout has left its loading state;
        // autoLoadMore then returns true only if it started another load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(layout.autoLoadMore());
        // A load past the last page ends in this toast instead of more rows.
        await(() -> "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));

        Records.save("b1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Refresh reloads only the first page: twelve records now exist, yet the list goes back to
        // ten rows, with b1, the newest, on top.
        assertTrue(layout.autoRefresh());
        await(() -> rows(list) == 10 && "b1".contentEquals(text(list, 0, R.id.tv_from).getText()));
    }

    @Test
    public void emptyPagesShowEmptyViewAndRefuseToClear() throws Exception {
        // No records are saved, so both pages come back empty.
        open();
        View empty = activity.recordFragment.requireView().findViewById(R.id.ll_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        // v_end acts on the page that is showing; with nothing listed, it only shows a toast.
        activity.findViewById(R.id.v_end).performClick();
        assertEquals("暂无翻译记录", ShadowToast.getTextOfLatestToast());

        // Tapping the collect tab moves the pager to its second page, index 1.
        activity.findViewById(R.id.tv_collect).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        View emptyCollect = activity.collectFragment.requireView().findViewById(R.id.ll_empty);
        await(() -> emptyCollect.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.v_end).performClick();
        assertEquals("暂无收藏记录", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog was added to the empty favourites page.
        assertNull(activity.collectFragment.getChildFragmentManager().findFragmentByTag("confirm_dialog"));
    }

    @Test
    public void swipeSwitchesTabs() throws Exception {
        open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertTrue(activity.findViewById(R.id.tv_record).isSelected());
        pager.beginFakeDrag();
        // Dragging left by 70% of the width passes the halfway point, so the pager settles on the
        // next page.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        // The settle scroll is advanced by hand, up to 100 frames of 16 ms with computeScroll
        // called on each frame, stopping as soon as the collect tab turns selected.
        for (int i = 0; i < 100 && !activity.findViewById(R.id.tv_collect).isSelected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tv_collect).isSelected());
        assertFalse(activity.findViewById(R.id.tv_record).isSelected());
    }

    @Test
    public void endButtonClearsCurrentPageAfterConfirmation() throws Exception {
        Records.save("c1", "c2");
        open();
        RecyclerView list = list(activity.recordFragment);
        await(() -> rows(list) == 2);
        activity.findViewById(R.id.v_end).performClick();
        // Lets the dialog fragment's transaction commit so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog dialog = (ConfirmDialog) activity.recordFragment.getChildFragmentManager().findFragmentByTag("confirm_dialog");
        // The rows stay until the dialog is confirmed.
        assertEquals(2, rows(list));
        dialog.getDialog().findViewById(com.lib.wd.R.id.tv_confirm).performClick();
        await(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, activity.recordFragment.requireView().findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void rowPlaysCopiesAndIsDeletedAfterLongPress() throws Exception {
        Records.save("d1", "d2");
        // Gives the shadow media player a 1000 ms clip for d2's speech url, so that playing row 0
        // (d2, the newest) can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Records.speechUrl("d2")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        open();
        RecyclerView list = list(activity.recordFragment);
        await(() -> rows(list) == 2);

        // a tap on a row that waits for its layout after the list changed is dropped
        View waiting = list.findViewHolderForAdapterPosition(0).itemView;
        list.getAdapter().notifyDataSetChanged();
        waiting.findViewById(R.id.iv_sound).performClick();
        // After the idle, the list is laid out again and row 0 has a fresh holder, and a tap on
        // that holder plays.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sound).performClick();
        await(() -> AudioPlayerManager.getInstance().isPlaying());

        popup(list, 0, R.id.ll_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts row 0's translation on the clipboard.
        assertEquals("译 d2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        popup(list, 0, R.id.ll_delete);
        // Deleting row 0 removes d2 and leaves d1.
        await(() -> rows(list) == 1);
        assertEquals("d1", text(list, 0, R.id.tv_from).getText().toString());
    }

    @Test
    public void aRowDeletedWhileTheListReloadsLeavesTheOthers() throws Exception {
        Records.save("h1", "h2");
        open();
        RecordPresenter records = activity.recordFragment.getPresenter();
        await(() -> records.getRecords().size() == 2);
        // Thread.sleep does not run the main looper, so whatever the delete posts to it is still
        // waiting when the reload is requested.
        records.deleteRecord(2, 0);
        Thread.sleep(500);
        records.reloadFirstPage();
        // Once both have been handled, only h1 is left.
        await(() -> records.getRecords().size() == 1);
        assertEquals("h1", text(list(activity.recordFragment), 0, R.id.tv_from).getText().toString());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        Records.save("g1", "g2", "g3", "g4", "g5", "g6", "g7", "g8", "g9", "g10", "g11");
        open();
        RecordPresenter records = activity.recordFragment.getPresenter();
        await(() -> records.getRecords().size() == 10);
        // The second page fails here; asking again after stub.url is restored must still bring the
        // eleventh record, so a failed page is not counted as loaded.
        failing(records::loadNextPage);
        records.loadNextPage();
        await(() -> records.getRecords().size() == 11);

        // Iterates over a copy, because each Records.collect idles the main looper and could
        // change the presenter's list.
        for (RecordBean record : new ArrayList<>(records.getRecords())) {
            Records.collect(record.getId());
        }
        CollectPresenter favourites = activity.collectFragment.getPresenter();
        // Favourites load the first ten of the eleven collected records; the same failure and
        // retry is then checked for their second page.
        favourites.refresh();
        await(() -> favourites.getRecords().size() == 10);
        failing(favourites::loadNextPage);
        favourites.loadNextPage();
        await(() -> favourites.getRecords().size() == 11);
    }

    /** Runs the request while the server cannot be reached. */
    private static void failing(Runnable request) throws Exception {
        String server = System.getProperty("stub.url");
        System.setProperty("stub.url", "http://127.0.0.1:9");
        // The finally block puts stub.url back even if the request or the idle throws, so later
        // requests go to the server again.
        try {
            request.run();
            // Gives the failing call half a second, then idles the main looper so its outcome is
            // handled before the url is restored.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setProperty("stub.url", server);
        }
    }

    @Test
    public void favouriteRowOpensRecordInfoAndIsDeletedAfterLongPress() throws Exception {
        Records.save("f1", "f2");
        open();
        await(() -> activity.recordFragment.getPresenter().getRecords().size() == 2);
        // Records come newest first, so index 1 is f1.
        Records.collect(activity.recordFragment.getPresenter().getRecords().get(1).getId());
        activity.findViewById(R.id.tv_collect).performClick();
        // Refresh makes the favourites list fetch again so the newly collected record appears.
        activity.collectFragment.getPresenter().refresh();
        RecyclerView list = list(activity.collectFragment);
        await(() -> rows(list) == 1);
        assertEquals("f1", text(list, 0, R.id.tv_from).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent carries the row's record under record_data, with bookmark 1.
        assertEquals(1, ((RecordBean) intent.getParcelableExtra("record_data")).getBookmark());

        popup(list, 0, R.id.ll_delete);
        await(() -> rows(list) == 0);
        activity.recordFragment.getPresenter().reloadFirstPage();
        // After the favourite is deleted, the record list reloads with one record, so deleting
        // from favourites removed f1 itself and not only its bookmark.
        await(() -> activity.recordFragment.getPresenter().getRecords().size() == 1);
    }
}
