/*
 * Lists tools passed in through the intent, lets the user filter them by title and opens the
 * tapped one after a camera and storage permission check. Companion.start puts an ArrayList of
 * FunctionBean under EXTRA_LIST, and initData keeps it as the full list in functions. initListener
 * and initData skip the adapter while toolAdapter is null, so the click handler and list are
 * attached only if initView has already created it. A tap stores the item in the AnalyticsManager
 * singleton; checkAndOpen then opens it at once or shows a permission dialog, and
 * onRequestPermissionsResult later reads the stored item back to open it. openFunction picks the
 * target screen from the item's getIsNeedCamera and getIsMenu values.
 */
package com.tools.search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenEditText;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.newBean.FunctionBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.view.ConfirmDialog;
import com.tools.R;

import kotlin.jvm.functions.Function1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import adapter.FunctionAdapter;
import analytics.AnalyticsManager;
import androidx.core.content.ContextCompat;

import kotlin.text.StringsKt;

import kotlin.Unit;

public final class SearchToolActivity extends com.lib.wd.base.BaseActivity {

    public static final Companion Companion = new Companion();
    public static final String EXTRA_LIST = "list_string";
    public ConfirmDialog permissionDialog;
    /**
     * Holds the full list from the intent; filterFunctions always filters from this list, not from
     * what the adapter currently shows.
     */
    public List<FunctionBean> functions = new ArrayList();
    /**
     * All three are checked on every item tap, whichever tool was tapped.
     */
    public final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public FunctionAdapter toolAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_tool;
    }

    @Override
    public int getStyleFlag() {
        return 0;
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = (RecyclerView) getCachedView( R.id.rv_tools);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        toolAdapter = new FunctionAdapter();

        recyclerView.setAdapter(toolAdapter);
    }

    @Override
    public void initListener() {
        FunctionAdapter toolAdapter = this.toolAdapter;
        if (toolAdapter != null) {
            // The adapter takes a Kotlin Function1; invoke casts the item and returns Unit, as a
            // Kotlin lambda would.
            toolAdapter.setOnItemClick(new Function1() {
                public final void onItemClick(FunctionBean it) {
                    AnalyticsManager.getInstance().setFunctionBean(it);
                    // 24 only travels through requestPermissions; onRequestPermissionsResult does
                    // not compare request codes.
                    SearchToolActivity.this.checkAndOpen(24);
                }

                @Override
                public Object invoke(Object item) {
                    this.onItemClick((FunctionBean) item);
                    return Unit.INSTANCE;
                }
            });
        }

        getCachedView( R.id.v_start).setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
        ((ImageView) getCachedView( R.id.iv_clear)).setOnClickListener(v -> {
            Tracker.onClick(v);
            ((AnsenEditText) getCachedView( R.id.et_search)).setText("");
            // Clearing the text re-runs the filter, and with an empty keyword that restores the
            // full list.
            filterFunctions();
        });
        ((AnsenEditText) getCachedView( R.id.et_search)).setOnEditorActionListener((tv, actionId, event) -> {
            // The keyboard's done action, or else only an Enter key-down, triggers the search.
            if (actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                return false;
            }

            // The keyboard is closed before filtering so the results are not covered.
            hideKeyboard();
            SearchToolActivity.this.filterFunctions();
            return true;
        });
    }

    @Override
    public void initData() {
        // A missing extra or any value that is not an ArrayList falls back to an empty list.
        Serializable extra = this.getIntent().getSerializableExtra(SearchToolActivity.EXTRA_LIST);
        ArrayList list;
        if (extra instanceof ArrayList) {
            list = (ArrayList) extra;
        } else {
            list = null;
        }

        if (list == null) {
            list = new ArrayList();
        }

        this.functions = list;
        // With an empty list the adapter is never given data, and the filter methods return early.
        if (!this.functions.isEmpty()) {
            FunctionAdapter adapter = this.toolAdapter;
            if (adapter != null) {
                adapter.setList(this.functions);
            }
        }

    }

    /**
     * Collects each permission not yet granted. If at least one is missing, it shows the dialog
     * and returns false, so the caller waits for the permission result; otherwise it returns true.
     * For example, with only the camera granted, the two storage permissions are collected and
     * false is returned.
     */
    public final boolean checkPermissions(String[] permissionList, int requestCode) {
        List requestList = new ArrayList();

        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(permission);
            }
        }

        boolean granted = true;
        if (requestList.size() > 0) {
            this.showPermissionDialog(this.permissions, requestCode);
            granted = false;
        }

        return granted;
    }

    public final void filterFunctions() {
        // With no functions at all, the search changes neither the list nor the empty view.
        if (this.functions.isEmpty()) {
            return;
        }
        String keyword = String.valueOf(((AnsenEditText) getCachedView( R.id.et_search)).getText());
        if (TextUtils.isEmpty(keyword)) {
            FunctionAdapter adapter = this.toolAdapter;
            if (adapter != null) {
                adapter.setList(functions);
            }

            LinearLayout emptyView = (LinearLayout) getCachedView( R.id.ll_empty);
            int visibility;
            // functions is non-empty here because of the early return above, so this branch always
            // hides the empty view.
            if (this.functions.isEmpty()) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            emptyView.setVisibility(visibility);
        } else {
            List matches = new ArrayList();
            Iterator iterator = this.functions.iterator();

            while (iterator.hasNext()) {
                FunctionBean bean = (FunctionBean) iterator.next();
                String title = bean.getTitle();
                // ignoreCase is false, so matching is case-sensitive: keyword "Scan" matches the
                // title "Scan PDF" but not "scan pdf".
                if (StringsKt.contains(title, keyword, false)) {
                    matches.add(bean);
                }
            }

            final FunctionAdapter adapter = this.toolAdapter;
            if (adapter != null) {
                adapter.setList(matches);
            }

            LinearLayout emptyView = (LinearLayout) getCachedView( R.id.ll_empty);
            int visibility;
            // The empty view shows when no title contains the keyword.
            if (matches.isEmpty()) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            emptyView.setVisibility(visibility);
        }

    }

    public final void hideKeyboard() {
        // getSystemService may return null, in which case the keyboard is left as it is.
        InputMethodManager input = (InputMethodManager) ContextCompat.getSystemService(this, InputMethodManager.class);
        if (input != null) {
            input.hideSoftInputFromWindow(((AnsenEditText) getCachedView( R.id.et_search)).getWindowToken(), 0);
        }
    }

    public final void checkAndOpen(int requestCode) {
        if (this.checkPermissions(this.permissions, requestCode)) {
            this.openCurrentFunction();
        }
    }

    public final void openCurrentFunction() {
        // Reads the item saved by the last click, so the same item is opened after the permission
        // round trip.
        openFunction(AnalyticsManager.getInstance().getFunctionBean());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry decides, which is the camera result when the permissions field is
        // requested. An empty array, as from a cancelled request, shows the toast instead.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCurrentFunction();
        } else {
            ToastUtil.INSTANCE.showToast("需要授予权限");
        }
    }

    public final void openFunction(FunctionBean bean) {
        // A value of 0 skips the menu switch and opens the first entry of getToolList by its code,
        // so that list must hold at least one entry here.
        if (bean.getIsNeedCamera() == 0) {
            AnalyticsManager.getInstance().getJumpHelper().gotoFileCase((bean.getToolList().get(0)).getCode());
        } else {
            // Values other than 0 to 5 open nothing.
            switch (bean.getIsMenu()) {
                // Cases 1 and 0 pass the item's own tool data on to the jump helper; cases 2 to 5
                // open fixed screens, each with its own tag string.
                case 1:
                    AnalyticsManager.getInstance().getJumpHelper().gotoToolList(bean.getTools());
                    break;
                case 2:
                    AnalyticsManager.getInstance().getJumpHelper().gotoImgTraslate("home_photo_tra");
                    break;
                case 3:
                    AnalyticsManager.getInstance().getJumpHelper().gotoVoiceActivity("home_voice_tra");
                    break;
                case 4:
                    AnalyticsManager.getInstance().getJumpHelper().gotoVoiceConcurrentActivity("home_concurrent_tra");
                    break;
                case 5:
                    AnalyticsManager.getInstance().getJumpHelper().gotoTextTraslate("home_text_tra");
                    break;
                case 0:
                    AnalyticsManager.getInstance().getJumpHelper().gotoMoreActivity(bean.getToolList(), bean.getToolsPos());
                    break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Whenever isSplashShown reports true on resume, this screen closes itself.
        if (AnalyticsManager.getInstance().isSplashShown()) {
            this.finish();
        }
    }

    public final void showPermissionDialog(final String[] grantPerms, final int requestCode) {
        // The dialog is built only once, and its listener keeps the grantPerms and requestCode
        // from that first call; later calls reuse the same instance.
        if (this.permissionDialog == null) {
            this.permissionDialog = (new ConfirmDialog.Builder()).setTitle("权限").setMessage("请先授予摄像头与存储权限，用以文档扫描等功能。").setCancelText("取消").setConfirmText("确定").setListener((ConfirmDialog.ConfirmListener) (new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(View view) {
                    // The confirm button starts the system permission request, whose answer
                    // arrives in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(SearchToolActivity.this, grantPerms, requestCode);
                }

                @Override
                public void onCancel(View view) {
                    ToastUtil.INSTANCE.showToast("需要授予权限");
                }
            })).build();
        } else {
            // An existing dialog is dismissed before show is called on the same instance again.
            ConfirmDialog dialog = this.permissionDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        ConfirmDialog dialog = this.permissionDialog;
        if (dialog != null) {
            // The tag names this dialog in the fragment manager.
            dialog.show(this.getSupportFragmentManager(), "comfirm_permission_dialog");
        }

    }

    public static final class Companion {

        public Companion() {
        }

        public void start(Context context, ArrayList<FunctionBean> list) {
            // The list goes in as a Serializable extra, which initData reads back as an ArrayList.
            context.startActivity(new Intent(context, SearchToolActivity.class).putExtra(getExtraKey(), list));
        }

        public String getExtraKey() {
            return SearchToolActivity.EXTRA_LIST;
        }
    }


    /**
     * Maps a view id to its view after the first lookup, for getCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    // Looks a view up once and keeps it by id for later calls.
    public View getCachedView(int resId) {
        // Returns null when the id is found neither in the cache nor in the layout, and nothing is
        // cached then.
        View view = this.viewCache.get(resId);
        if (view == null) {
            view = this.findViewById(resId);
            if (view != null) {
                this.viewCache.put(resId, view);
            } else {
                view = null;
            }
        }

        return view;
    }



}
