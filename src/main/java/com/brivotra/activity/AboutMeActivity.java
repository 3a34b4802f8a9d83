/*
 * Shows an about screen with the app icon, name and version taken from the analytics parameters,
 * plus links that open the user agreement and privacy policy pages in a web screen. initView takes
 * the back button, back icon and title out of the included title bar, initListener wires the taps,
 * and initData fills in the content, with views fetched through findCachedView. Two hidden tap
 * counters are kept in fields: five taps on the icon show the user id, and five taps on the title
 * switch debug logging.
 */
package com.brivotra.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.AnalyticsManager;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.log.KLog;
import com.brivotra.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AboutMeActivity extends BaseActivity {

    public static final Launcher Companion = new Launcher();
    public TextView titleText;
    public View viewTopStart;
    public ImageView topStartIcon;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Counts icon taps since the last reveal, with no time limit, for as long as this activity
     * instance lives.
     */
    public int clickCount;

    public int debugClickCount;

    /**
     * Starts from the logger's current setting, so the first toggle flips whatever state was
     * active when the screen opened.
     */
    public boolean debugLogEnabled = KLog.INSTANCE.getIS_SHOW_LOG();


    @Override
    public void initListener() {

        // 返回
        if(viewTopStart!=null){
            viewTopStart.setOnClickListener(v-> {
                Tracker.onClick(v);
                finish();
            });
        }

        // 用户协议
        RelativeLayout rlUserAgremment  = (RelativeLayout)findCachedView(R.id.rl_user_agremment);
        rlUserAgremment.setOnClickListener(v->{
            Tracker.onClick(v);
            AnalyticsManager.getInstance().getJumpHelper().gotoWebActivity("http://download.vendor.example/app/123/123-yhxy.html?title=\"用户协议\"");
        });

        // 隐私条例
        RelativeLayout rlPrivacyAgremment  = (RelativeLayout)findCachedView(R.id.rl_privacy_agremment);
        rlPrivacyAgremment.setOnClickListener(v->{
            Tracker.onClick(v);
            AnalyticsManager.getInstance().getJumpHelper().gotoWebActivity("http://download.vendor.example/app/123/123-ysxy.html?title=\"隐私协议\"");
        });

        ImageView ivLauncher  = (ImageView)findCachedView(R.id.iv_launcher);
        ivLauncher.setOnClickListener(v->{
            Tracker.onClick(v);
            clickCount ++;
            // Every fifth tap shows the id and resets the count to zero, so taps 5, 10, 15 and so
            // on each show it again.
            if(clickCount>= 5){
                clickCount = 0;
                ToastUtil.INSTANCE.showToast(String.valueOf(UserData.Companion.getInstance().getUserId()));
            }
        });

        if(titleText!=null){
            titleText.setOnClickListener(v->{
                Tracker.onClick(v);
                debugClickCount ++;
                if(debugClickCount>= 5){
                    debugClickCount = 0;
                    // The logger is re-initialised with the flipped flag, so the change applies to
                    // the whole logger and not just to this screen; the toast reports the new
                    // state.
                    debugLogEnabled = !debugLogEnabled;
                    KLog.INSTANCE.init(debugLogEnabled);

                    if(debugLogEnabled){
                        ToastUtil.INSTANCE.showToast("已开启DEBUG-LOG");
                    }else{
                        ToastUtil.INSTANCE.showToast("已关闭DEBUG-LOG");
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        viewTopStart = findCachedView(R.id.title_top).findViewById(R.id.view_top_start);
        topStartIcon = findCachedView(R.id.title_top).findViewById(R.id.iv_top_start);
        titleText = findCachedView(R.id.title_top).findViewById(R.id.txt_top_center);
    }

    @Override
    public int getLayoutId() {
        return  R.layout.activity_about_me;
    }

    @Override
    public void initData() {
        ImageView ivLauncher  = (ImageView)findCachedView(R.id.iv_launcher);
        ivLauncher.setImageResource(AnalyticsManager.getInstance().getParams().iconRes);

        TextView tvName  = (TextView)findCachedView(R.id.tv_name);
        tvName.setText(AnalyticsManager.getInstance().getParams().appName);

        TextView tvVersion  = (TextView)findCachedView(R.id.tv_version);
        tvVersion.setText(AnalyticsManager.getInstance().getParams().versionName);

        if(topStartIcon!=null){
            topStartIcon.setImageResource(R.mipmap.icon_back);
        }

        if(titleText!=null){
            titleText.setText(getString(R.string.string_about_me));
        }
    }

    /**
     * Calls findViewById only when the id is not already cached. A view that is not found is not
     * cached, so the next call searches again, and null is returned; callers here cast and use the
     * result directly, so the ids they ask for must exist in the layout.
     */
    public View findCachedView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public static final class Launcher {

        public Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, AboutMeActivity.class));
        }
    }
}
