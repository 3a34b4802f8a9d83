/*
 * A confirmation screen with two buttons, each of which closes it; one of them first sets the
 * splash-shown flag on the AnalyticsManager singleton. Closing goes through the overridden finish,
 * which clears the shared UserData byte list. Leaving this screen that way discards the images an
 * earlier screen stored there. Views are looked up through a small cache keyed by id.
 */
package com.velsania;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.UserData;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import analytics.AnalyticsManager;

public final class ScanSuccessActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Filled lazily by findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_success;
    }

    @Override
    public void initListener() {
        ((AnsenTextView) findCachedView(R.id.tv_go_document)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanSuccessActivity.onGoDocumentClick(ScanSuccessActivity.this, view);
            }
        });
        ((AnsenTextView) findCachedView(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ScanSuccessActivity.onConfirmClick(ScanSuccessActivity.this, view);
            }
        });
    }

    /**
     * Static, so the listener passes the activity in. Tracker.onClick records the click before the
     * activity's null check runs.
     */
    public static final void onGoDocumentClick(ScanSuccessActivity activity, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AnalyticsManager.getInstance().setSplashShown(true);
        activity.finish();
    }

    /**
     * Closes without touching the analytics flag.
     */
    public static final void onConfirmClick(ScanSuccessActivity activity, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * Returns the cached view when there is one; otherwise it calls findViewById and caches a
     * non-null result. A missing id is never stored, so each later call searches again.
     */
    public View findCachedView(int id) {
        Map map = this.viewCache;
        View view = (View) map.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        if (found == null) {
            return null;
        }
        map.put(Integer.valueOf(id), found);
        return found;
    }

    @Override
    public void finish() {
        // Cleared before super.finish, so the bytes are gone whichever button closed the screen.
        UserData.Companion.getInstance().getByteList().clear();
        super.finish();
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Starts the screen with no extras, since it reads none.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, ScanSuccessActivity.class));
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
