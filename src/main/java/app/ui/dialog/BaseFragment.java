package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.wd.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import mvp.BaseView;

/**
 * Inflates getLayoutId, then, once the view exists, runs initViews, initData and setupListeners in
 * that order, so the hooks may use requireView and listeners may use what the first two built.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    public abstract int getLayoutId();

    public void initViews() {
    }

    public void initData() {
    }

    public void setupListeners() {
    }

    /**
     * Refreshes what the user sees; it runs when the page shows again, and the host may call it too.
     */
    public void onVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for a fragment hidden with hide(), for example when the host resumes.
        // The check keeps onVisible for the page actually on screen.
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on show/hide, not on resume, so this and onResume together
        // cover both ways a page comes back.
        if (!hidden) {
            onVisible();
        }
    }

    /**
     * Subclasses that cache child views drop them here.
     */
    public void clearViewCache() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after super, once the view exists, so requireView works inside them.
        initViews();
        initData();
        setupListeners();
    }

    @Override
    public Context getViewContext() {
        // Null once the fragment is detached, so callers after detach get no context.
        return getContext();
    }

    /**
     * Ends the refresh and the load-more of the layout. A pull-up stays open on the last page too
     * (noMoreData), so the presenter's loadNextPage can say that it is the last page.
     */
    public void finishRefresh(SmartRefreshLayout refreshLayout, boolean noMoreData) {
        // Both are ended because the caller does not say which gesture started the load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    // Title bar helpers: each takes the root of an included layout_title_bar.

    public void setTitleText(View titleBar, String text) {
        getTitleTextView(titleBar).setText(text);
    }

    public TextView getTitleTextView(View titleBar) {
        return titleBar.findViewById(R.id.txt_top_center);
    }

    public void setTitleIcon(View titleBar, int resId) {
        ((ImageView) titleBar.findViewById(R.id.iv_top_start)).setImageResource(resId);
    }

    public View getTitleIconView(View titleBar) {
        return titleBar.findViewById(R.id.view_top_start);
    }

    public void setTitleActionIcon(View titleBar, int resId) {
        getTitleActionImage(titleBar).setImageResource(resId);
    }

    public View getTitleActionView(View titleBar) {
        return titleBar.findViewById(R.id.view_top_end);
    }

    public ImageView getTitleActionImage(View titleBar) {
        return titleBar.findViewById(R.id.iv_top_end);
    }
}
