/*
 * Shows one web page in an embedded web view. The page address arrives as an intent extra under
 * URL_KEY, and the page's title query parameter becomes the screen title. WebLauncher builds that
 * intent. A missing or empty address shows an error toast and closes the activity before anything
 * loads.
 */
package com.main.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.applog.tracker.Tracker;
import com.just.agentweb.AgentWeb;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.util.ToastUtil;
import com.main.wd.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WebActivity extends BaseActivity {
    public static final WebLauncher launcher = new WebLauncher();
    public static final String URL_KEY = "web_url";
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        String url = getIntent().getStringExtra(URL_KEY);
        // A missing extra is treated like an empty one, so both end in the toast and finish.
        if (url == null) url = "";
        if (TextUtils.isEmpty(url)) {
            ToastUtil.INSTANCE.showToast("系统出错");
            finish();
            return;
        }
        AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) findCachedView(R.id.view_group), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
        // The title comes from the URL's own query string; for example, a link ending in
        // ?title=Help gives Help, and without the parameter the title is empty.
        String title = Uri.parse(url).getQueryParameter("title");
        if (title == null) title = "";
        setTitleText(findCachedView(R.id.in_title), title);
        setTitleLeftIcon(findCachedView(R.id.in_title), R.mipmap.icon_back);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // The back view may be null, in which case no listener is set.
        View backView = getTitleLeftView(findCachedView(R.id.in_title));
        if (backView != null) {
            backView.setOnClickListener(v -> {
                Tracker.onClick(v);
                finish();
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setImmersive(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Caches found views by id; a view that is not found is not stored and is looked up again on
     * the next call.
     */
    public View findCachedView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        return view;
    }

    public static final class WebLauncher {
        public WebLauncher() {
        }

        /**
         * getUrlKey returns URL_KEY, so the extra written here is the one initView reads.
         */
        public final void start(Context context, String url) {
            context.startActivity(new Intent(context, WebActivity.class).putExtra(getUrlKey(), url));
        }

        public final String getUrlKey() {
            return WebActivity.URL_KEY;
        }
    }
}
