/*
 * Turns off nested scrolling on a refresh layout whose content is a CoordinatorLayout, and reports
 * through a callback whether each AppBarLayout child sits fully expanded or fully collapsed as its
 * offset changes. Any exception during setup is printed and swallowed.
 */
package app.appbar;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.listener.CoordinatorLayoutListener;

public class AppBarHelper {

    /**
     * 内容 view 为 CoordinatorLayout 时，关闭刷新控件的嵌套滚动，并监听其中 AppBarLayout 的偏移
     * @param view 内容 view
     * @param refresher 刷新控件
     * @param callback AppBarLayout 偏移变化时的回调
     */
    public static void attachOffsetListener(View view, RefreshKernel refresher, CoordinatorLayoutListener callback) {
        try {
            if (view instanceof CoordinatorLayout) {
                // Only CoordinatorLayout content changes this setting; other views leave the
                // refresh layout untouched.
                refresher.getRefreshLayout().setEnableNestedScroll(false);
                ViewGroup parent = (ViewGroup) view;
                // Children are walked from last to first, and every direct AppBarLayout child gets
                // its own listener, so several may report; deeper descendants are not searched.
                for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                    View child = parent.getChildAt(i);
                    if (child instanceof AppBarLayout) {
                        ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                // The offset is 0 when expanded and negative while collapsing.
                                // Example: a scroll range of 300 at offset -300 gives 300 + -300 =
                                // 0, so isCanScrollUp is true; at offset -100 it gives 200, and
                                // both flags are false.
                                boolean isCanScrollDown =  verticalOffset >= 0;
                                boolean isCanScrollUp = appBarLayout.getTotalScrollRange() + verticalOffset <= 0;

                                callback.onCoordinatorUpdate(isCanScrollDown, isCanScrollUp);
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
