/*
 * Registers a device user against the stub server and opens the user detail screen from an about
 * screen through the jump helper. It then checks that the screen shows the synced nickname, the
 * user id and the non-VIP label.
 */
package com.brivotra.activity;

import static com.login.wd.activity.Screens.await;
import static com.login.wd.activity.Screens.follow;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import analytics.AnalyticsManager;

import app.remote.ApiRepository;

import com.brivotra.R;
import com.lib.wd.bean.UserData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void showsTheUser() throws Exception {
        AboutMeActivity host = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // Synced before the detail screen opens, so that screen reads the new user's data.
        AnalyticsManager.getInstance().syncUserData(await(ApiRepository.getSharedInstance().uploadDeviceIds()));
        UserData user = UserData.getInstance();
        AnalyticsManager.getInstance().getJumpHelper().gotoUserDetail();
        UserDetailActivity detail = follow(host, UserDetailActivity.class);
        assertEquals(user.getUserNickName(), ((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(String.valueOf(user.getUserId()), ((TextView) detail.findViewById(R.id.tv_user_id)).getText().toString());
        // A newly registered user is expected to have no VIP membership.
        assertEquals(detail.getString(R.string.string_user_not_vip), ((TextView) detail.findViewById(R.id.tv_vip)).getText().toString());
    }
}
