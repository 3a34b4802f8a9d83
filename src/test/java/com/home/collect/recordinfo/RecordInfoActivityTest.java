/*
 * Opens RecordInfoActivity the way the records list does, from the intent a row tap starts, and
 * checks what its buttons do: copy, play, preview, and collect or uncollect. The effect of
 * collecting is checked through the favourites list of a CollectActivty. A second test opens the
 * screen with no record. Each test gets a new user from Records against StubServer.
 */
package com.home.collect.recordinfo;

import static com.home.collect.Records.await;
import static com.home.collect.Records.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnodor.wd.activity.PreViewTextActivity;
import com.home.R;
import com.home.collect.CollectActivty;
import com.home.collect.Records;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import audio.AudioPlayerManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecordInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void user() throws Exception {
        Records.newUser();
    }

    @Test
    public void rowOpensRecordThatCopiesPlaysPreviewsAndCollects() throws Exception {
        Records.save("e 1");
        // A 1000 ms clip is registered for the record's speech url so the sound button can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Records.speechUrl("e 1")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        CollectActivty records = Robolectric.buildActivity(CollectActivty.class).setup().get();
        RecyclerView list = records.recordFragment.requireView().findViewById(R.id.rv_record);
        RecyclerView favourites = records.collectFragment.requireView().findViewById(R.id.rv_collect);
        await(() -> rows(list) == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(records).getNextStartedActivity();
        // The detail screen is built from the exact intent the list started, which carries the
        // record.
        RecordInfoActivity info = Robolectric.buildActivity(RecordInfoActivity.class, intent).setup().get();
        assertEquals("e 1", ((TextView) info.findViewById(R.id.tv_from)).getText().toString());
        assertEquals("译 e 1", ((TextView) info.findViewById(R.id.tv_to)).getText().toString());

        info.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("译 e 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        info.findViewById(R.id.iv_sound).performClick();
        await(() -> AudioPlayerManager.getInstance().isPlaying());
        info.findViewById(R.id.iv_preview).performClick();
        assertEquals(PreViewTextActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        View like = info.findViewById(R.id.iv_like);
        // A record that is not yet collected shows the like button unselected.
        assertFalse(like.isSelected());
        like.performClick();
        // The button turns selected only after the server's answer arrives, so the test waits for
        // it.
        await(like::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Refresh makes the favourites page fetch again so the new favourite shows.
        records.collectFragment.getPresenter().refresh();
        await(() -> rows(favourites) == 1);

        like.performClick();
        await(() -> !like.isSelected());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        records.collectFragment.getPresenter().refresh();
        await(() -> rows(favourites) == 0);
        // Uncollecting leaves the translation record itself in place.
        assertEquals(1, records.recordFragment.getPresenter().getRecords().size());
    }

    @Test
    public void withoutRecordClosesWithSystemError() {
        // Built without the record extra, the screen finishes during setup and shows this toast.
        RecordInfoActivity info = Robolectric.buildActivity(RecordInfoActivity.class).setup().get();
        assertTrue(info.isFinishing());
        assertEquals("系统错误", ShadowToast.getTextOfLatestToast());
    }
}
