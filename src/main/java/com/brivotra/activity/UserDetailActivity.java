/*
 * Shows the signed-in user from UserData when the base screen's onCreate runs initView, initData
 * and initListener in turn: initView finds the title bar's parts, initData fills the title and
 * user fields, and initListener makes the title's start area close the screen. Views are found
 * through an id cache, and other screens open this one with Companion.start.
 */
package com.brivotra.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.GlideEngine;
import com.brivotra.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in user's details: head picture, nickname, user id and VIP state.
 */
public final class UserDetailActivity extends BaseActivity {

    /**
     * Starts the screen with an intent that carries no extras, so everything shown comes from
     * UserData.
     */
    public static final Launcher Companion = new Launcher();
    public TextView titleText;
    public View viewTopStart;
    public ImageView topStartIcon;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void initView() {
        // All three title views sit under the included title bar and must be set here, before
        // initData and initListener use them.
        viewTopStart = findCachedView(R.id.title_top).findViewById(R.id.view_top_start);
        topStartIcon = findCachedView(R.id.title_top).findViewById(R.id.iv_top_start);
        titleText = findCachedView(R.id.title_top).findViewById(R.id.txt_top_center);
    }

    @Override
    public void initData() {
        topStartIcon.setImageResource(R.mipmap.icon_back);
        titleText.setText(getString(R.string.string_user_detail));

        UserData user = UserData.getInstance();
        // With no head URL nothing is loaded and the layout's own image stays.
        if (!TextUtils.isEmpty(user.getHeadUrl())) {
            GlideEngine.createGlideEngine().loadImage(this, user.getHeadUrl(), (ImageView) findCachedView(R.id.iv_head));
        }
        // The nickname is shown when there is one, else the account name.
        String name = TextUtils.isEmpty(user.getUserNickName()) ? user.getUserName() : user.getUserNickName();
        ((TextView) findCachedView(R.id.tv_nickname)).setText(name);
        ((TextView) findCachedView(R.id.tv_user_id)).setText(String.valueOf(user.getUserId()));
        ((TextView) findCachedView(R.id.tv_vip)).setText(UserData.isVip()
                ? getString(R.string.string_user_vip, user.getVipDayRemain())
                : getString(R.string.string_user_not_vip));
    }

    @Override
    public void initListener() {
        viewTopStart.setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
    }

    public View findCachedView(int viewId) {
        // A hit returns the stored view with no search; a miss that finds nothing stores nothing,
        // so a later call searches again and still returns null.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        return view;
    }

    public static final class Launcher {

        public Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, UserDetailActivity.class));
        }
    }
}
