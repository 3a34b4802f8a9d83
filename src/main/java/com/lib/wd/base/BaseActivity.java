package com.lib.wd.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.wd.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import analytics.AnalyticsManager;
import dialog.LoadingDialog;
import event.EventMessage;
import mvp.BaseView;

/**
 * Every screen's base: sets the layout, then runs initView, initData and initListener in that
 * order, so listeners can use what the first two built. The resumed screen is the one the
 * navigator starts the next screen from.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements BaseView {

    public LoadingDialog loadingDialog;
    /**
     * Content is drawn under a transparent status bar unless a subclass turns this off before
     * super.onCreate.
     */
    public boolean immersive = true;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * 1: dark status-bar icons for light pages; 0: the system's light icons.
     */
    public int getStyleFlag() {
        return 1;
    }

    /**
     * Only records the choice; onCreate applies it.
     */
    @Override
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags are set before the layout is applied, so the first layout already has the status
        // bar settings.
        applyStatusBar();
        setContentView(getLayoutId());
        // EventBus requires a @Subscribe method to register. onEvent here gives every subclass
        // one.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    public void applyStatusBar() {
        Window window = getWindow();
        // Starts from the current flags, so flags set elsewhere are kept.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (immersive) {
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN draws the content under the status bar. LAYOUT_STABLE keeps the
            // insets the same when bars change.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // LIGHT_STATUS_BAR exists only from API 23.
        if (getStyleFlag() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to a screen makes it the current one again.
        onPageResumed();
    }

    /**
     * Marks this screen as the current one, which the navigator starts the next screen from.
     */
    public void onPageResumed() {
        AnalyticsManager.getInstance().setActivity(this);
    }

    @Override
    public void onDestroy() {
        // Dismissed before the window goes away, so the dialog does not outlive the screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; subclasses override to react to events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public <T> void onEvent(EventMessage<T> event) {
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            // Created once per screen on first use, then reused.
            loadingDialog = LoadingDialog.create(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    // Title bar helpers: each takes the root of an included layout_title_bar.

    public void setTitleText(View titleBar, String text) {
        ((TextView) titleBar.findViewById(R.id.txt_top_center)).setText(text);
    }

    public void setTitleLeftIcon(View titleBar, int resId) {
        ((ImageView) titleBar.findViewById(R.id.iv_top_start)).setImageResource(resId);
    }

    public View getTitleLeftView(View titleBar) {
        return titleBar.findViewById(R.id.view_top_start);
    }

    public void setTitleRightText(View titleBar, String text) {
        TextView right = titleBar.findViewById(R.id.txt_top_end);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
    }

    public View getTitleRightView(View titleBar) {
        return titleBar.findViewById(R.id.view_top_end);
    }
}
