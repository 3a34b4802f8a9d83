/*
 * Hosts four tab fragments under one bottom bar and sends camera and tool requests to the
 * presenter's jump helpers. A tab tap goes through onTabSelected. It marks the chosen text view as
 * selected, then hides every fragment created so far and shows or creates the target in one
 * transaction. A tool request goes through requestFunction. It checks three permissions and shows
 * a dialog when any is missing; otherwise it dispatches by request code, and the system's
 * permission result re-enters that same dispatch with the same code. Presenter callbacks forward
 * refreshes only to fragments that are already added.
 */
package com.main.wd.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsManager;

import callback.ClickCallback;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.bean.newBean.FunctionBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.log.KLog;
import com.lib.wd.view.ConfirmDialog;
import com.main.wd.R;

import contract.MainView;

import app.dialog.PrivacyPolicyDialog;
import app.document.DocumentFragment;

import app.home.HomeFragment;

import java.util.ArrayList;

import kotlin.Unit;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mine.MineFragment;

import permission.PermissionHelper;

import app.scan.ScanPresenter;

import app.tools.ToolsFragment;

public final class MainActivity extends BaseMvpActivity<MainView, ScanPresenter>
        implements MainView {
    /**
     * Static starter: launcher.start(context) opens this activity with a plain explicit intent.
     */
    public static final Launcher launcher = new Launcher();
    /**
     * Each fragment field stays null until its tab is first shown; showFragment then fills it from
     * a tag lookup or a new instance.
     */
    public HomeFragment homeFragment;
    public MineFragment mineFragment;
    public ToolsFragment toolsFragment;
    public DocumentFragment documentFragment;
    /**
     * Id of the tab text view now shown. It is 0 before any tab is picked, and resource ids are
     * never 0, so the first selection always passes the check in onTabSelected.
     */
    public int currentTabId;
    /**
     * showFragment looks a fragment up by its tag before creating one, so a fragment the manager
     * already holds is reused instead of being added a second time.
     */
    public String homeTag = "homeFragment";
    public String mineTag = "mineFragment";
    public String toolsTag = "toolsFragment";
    public String documentTag = "documentFragment";
    /**
     * Set for the span of onTabSelected so that a nested call during a switch is ignored.
     */
    public boolean isSwitching;
    /**
     * All three are checked together before a function opens; one missing entry is enough to show
     * the permission dialog.
     */
    public final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Filled by findCachedView, keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public ConfirmDialog permissionDialog;
    /**
     * Code of the latest permission prompt, read by the dialog's confirm listener when it calls
     * the system.
     */
    public int permissionRequestCode;

    /**
     * The home, word, tool and mine taps switch tabs. The camera tap leaves the tab alone and
     * requests code 26, which after the permission check opens image translation through
     * dispatchByRequestCode.
     */
    public final View.OnClickListener tabClickListener = view -> {
        Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_home) {
            onTabSelected(view);
        } else if (id == R.id.tv_camera) {
            requestFunction(26);
        } else if (id == R.id.tv_mine) {
            onTabSelected(view);
        } else if (id == R.id.tv_word) {
            onTabSelected(view);
        } else if (id == R.id.tv_tool) {
            onTabSelected(view);
        }
    };

    /**
     * Given to the home and tools fragments so they can ask the activity for a tab switch or a
     * function by code.
     */
    public final ClickCallback tabListener = new ClickCallback() {
        @Override
        public void onClick(int code) {
            // Code 27 switches to the tools tab, every other code opens a function
            if (code == 27) {
                if (currentTabId != R.id.tv_tool) {
                    onTabSelected(findCachedView(R.id.tv_tool));
                }
            } else {
                requestFunction(code);
            }
        }
    };

    @Override
    public ScanPresenter createPresenter() {
        return new ScanPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        // The config is requested before the privacy check; its result arrives later through
        // onUserConfigLoaded.
        getPresenter().loadUserConfig();
        // The SDKs start only once the privacy policy is agreed; the first start asks for it.
        if (AnalyticsManager.getInstance().isPrivacyAgreed()) {
            AnalyticsManager.getInstance().initSdks();
        } else {
            PrivacyPolicyDialog privacyDialog = new PrivacyPolicyDialog();
            // Only code 0 records the agreement and starts the SDKs; any other code leaves the
            // flag unset.
            privacyDialog.setPolicyCallback(code -> {
                if (code == 0) {
                    AnalyticsManager.getInstance().setPrivacyAgreed(true);
                    AnalyticsManager.getInstance().initSdks();
                }
                // The callback has a Kotlin function type, so it must return Unit.INSTANCE.
                return Unit.INSTANCE;
            });
            privacyDialog.show(getSupportFragmentManager(), "privacy_policy_dialog");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageResumed();
        // A logged-in user reloads user data on every resume; otherwise the presenter's
        // onRegistered path runs.
        if (UserData.Companion.isLogin()) {
            refreshData();
        } else {
            getPresenter().onRegistered();
        }


        // Three seconds after each resume, the ssid from AnalyticsManager is copied into the
        // shared params.
        new Handler().postDelayed(() -> {
            refreshConfig();
        }, 3000);
        // A null or empty device id starts an OAID fetch; a known id is only logged.
        if (TextUtils.isEmpty(AnalyticsManager.getInstance().getParams().deviceId)) {
            AnalyticsManager.getInstance().fetchOaid();
        } else {
            KLog.INSTANCE.d("devlog", "oaid---" + AnalyticsManager.getInstance().getParams().deviceId);
        }
        // The splash flag is used once: it is cleared, then the document tab is shown unless it is
        // already current.
        if (AnalyticsManager.getInstance().isSplashShown()) {
            AnalyticsManager.getInstance().setSplashShown(false);
            if (currentTabId != R.id.tv_word) {
                onTabSelected(findCachedView(R.id.tv_word));

            }
        }
        // A home fragment found by tag in showFragment does not get tabListener there, so it is
        // attached here when missing; a null fragment is skipped.
        HomeFragment homeFragment = this.homeFragment;
        if ((homeFragment != null ? homeFragment.getActionListener() : null) == null) {
            if (homeFragment != null) {
                homeFragment.setActionListener(tabListener);
            }
        }
    }

    @Override
    public void initListener() {
        findCachedView(R.id.tv_home).setOnClickListener(tabClickListener);

        findCachedView(R.id.tv_camera).setOnClickListener(tabClickListener);

        findCachedView(R.id.tv_mine).setOnClickListener(tabClickListener);

        findCachedView(R.id.tv_word).setOnClickListener(tabClickListener);

        findCachedView(R.id.tv_tool).setOnClickListener(tabClickListener);
    }

    @Override
    public void initView() {
        // Shows the home tab at startup through the same path as a tap.
        onTabSelected(findCachedView(R.id.tv_home));
    }

    @Override
    public void onUserDataLoaded() {
        hideLoading();
        int pageNum = getPresenter().getPageNum();
        // First launch of a non-VIP user opens the recharge page
        if (pageNum == 1 && !UserData.Companion.isVip()) {
            AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("from_first_open_auto");
        }
        // The new-user offer asks the server, once per start, whether to show its dialog.
        if (pageNum == 1) {
            AnalyticsManager.getInstance().getJumpHelper().initShowNewlywedsOnlyDialog();
        }
        // Only fragments already added are refreshed; a tab that was never opened is null and
        // skipped.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.initData();
        }
        if (toolsFragment != null && toolsFragment.isAdded()) {
            toolsFragment.onVisible();
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            mineFragment.onVisible();
        }
    }

    @Override
    public void onUserConfigLoaded() {
        // Same rule as onUserDataLoaded: a config refresh reaches only fragments that are added.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.loadTopTool();
        }
        if (toolsFragment != null && toolsFragment.isAdded()) {
            toolsFragment.loadTools();
        }

    }

    @Override
    public void onLoadFailed() {
        // A failure only hides the loading state; no retry is made here.
        hideLoading();
    }

    @Override
    public void refreshUser() {
        // Lets the presenter ask for a reload through the same call onResume uses.
        refreshData();
    }

    /**
     * Hides, inside the caller's transaction, each fragment created so far, so only the one shown
     * afterwards stays visible.
     */
    public final void hideFragments(FragmentTransaction ft) {
        if (homeFragment != null) ft.hide(homeFragment);
        if (mineFragment != null) ft.hide(mineFragment);
        if (toolsFragment != null) ft.hide(toolsFragment);
        if (documentFragment != null) ft.hide(documentFragment);
    }

    /**
     * Each branch first uses the cached field, then a fragment found by tag, and creates and adds
     * a new one only when both are missing. Only a new home or tools fragment gets tabListener
     * here. An unknown tabId just hides everything and commits.
     */
    public final void showFragment(int tabId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        hideFragments(ft);
        if (tabId == R.id.tv_home) {
            if (homeFragment == null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(homeTag);
                homeFragment = (fragment instanceof HomeFragment) ? (HomeFragment) fragment : null;
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    homeFragment.setActionListener(tabListener);
                    ft.add(R.id.frame_content, homeFragment, homeTag);
                } else {
                    ft.show(homeFragment);
                }
            } else {
                ft.show(homeFragment);
            }
        } else if (tabId == R.id.tv_mine) {
            if (mineFragment == null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(mineTag);
                mineFragment = (fragment instanceof MineFragment) ? (MineFragment) fragment : null;
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.frame_content, mineFragment, mineTag);
                } else {
                    ft.show(mineFragment);
                }
            } else {
                ft.show(mineFragment);
            }
        } else if (tabId == R.id.tv_tool) {
            if (toolsFragment == null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(toolsTag);
                toolsFragment = (fragment instanceof ToolsFragment) ? (ToolsFragment) fragment : null;
                if (toolsFragment == null) {
                    toolsFragment = new ToolsFragment();
                    toolsFragment.setCallback(tabListener);
                    ft.add(R.id.frame_content, toolsFragment, toolsTag);
                } else {
                    ft.show(toolsFragment);
                }
            } else {
                ft.show(toolsFragment);
            }
        } else if (tabId == R.id.tv_word) {
            if (documentFragment == null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(documentTag);
                documentFragment = (fragment instanceof DocumentFragment) ? (DocumentFragment) fragment : null;
                if (documentFragment == null) {
                    documentFragment = new DocumentFragment();
                    ft.add(R.id.frame_content, documentFragment, documentTag);
                } else {
                    ft.show(documentFragment);
                }
            } else {
                ft.show(documentFragment);
            }
        }
        // commit() schedules the transaction, so the fragment switch takes effect after this
        // method returns.
        ft.commit();
    }

    /**
     * All four selected states are cleared first, so at most one tab is marked; an unknown id
     * leaves none marked and the camera view is never touched.
     */
    public final void updateTabSelection(int tabId) {
        ((AnsenTextView) findCachedView(R.id.tv_home)).setSelected(false);
        ((AnsenTextView) findCachedView(R.id.tv_mine)).setSelected(false);
        ((AnsenTextView) findCachedView(R.id.tv_tool)).setSelected(false);
        ((AnsenTextView) findCachedView(R.id.tv_word)).setSelected(false);
        if (tabId == R.id.tv_home) {
            ((AnsenTextView) findCachedView(R.id.tv_home)).setSelected(true);
        } else if (tabId == R.id.tv_mine) {
            ((AnsenTextView) findCachedView(R.id.tv_mine)).setSelected(true);
        } else if (tabId == R.id.tv_tool) {
            ((AnsenTextView) findCachedView(R.id.tv_tool)).setSelected(true);
        } else if (tabId == R.id.tv_word) {
            ((AnsenTextView) findCachedView(R.id.tv_word)).setSelected(true);
        }
    }

    /**
     * Collects each permission that is not granted. If any is missing, it shows the dialog for the
     * activity's permissions field and returns false. Example: camera granted but both storage
     * permissions denied gives a list of two and false, so requestFunction stops there.
     */
    public final boolean checkPermissions(String[] permissions, int requestCode) {
        List<String> permissionList = new ArrayList<>();
        boolean result = true;
        for (String permission : permissions) {
            if (PermissionHelper.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            showPermissionDialog(this.permissions, requestCode);
            result = false;
        }
        return result;
    }

    public final void refreshData() {
        getPresenter().loadUserData();
    }

    /**
     * Runs the function at once only when every permission is held; otherwise
     * onRequestPermissionsResult resumes it with the same code once permission is granted.
     */
    public final void requestFunction(int requestCode) {
        if (checkPermissions(permissions, requestCode)) {
            dispatchByRequestCode(requestCode);
        }
    }

    /**
     * Without a loaded UserConfig nothing opens, including code 26, which does not read the
     * config. Codes 21 to 24 each pick a FunctionBean, and any other code does nothing.
     */
    public final void dispatchByRequestCode(int requestCode) {
        UserConfig userConfig = AnalyticsManager.getInstance().getUserConfig();
        if (userConfig == null) return;
        switch (requestCode) {
            case 24:
                openFunction(AnalyticsManager.getInstance().getFunctionBean());
                break;
            case 23:
                openFunction(userConfig.getHomeTool().getSecondTopTool());
                break;
            case 22:
                openFunction(userConfig.getHomeTool().getFirstTopTool());
                break;
            case 21:
                openFunction(userConfig.getHomeTool().getFirstBottomTool());
                break;
            case 26:
                getPresenter().getJump().gotoImgTraslate("home_photo_tra");
                break;
            default:
                break;
        }
    }

    /**
     * The bean must be non-null. When isNeedCamera is 0, it opens the file case for the code of
     * the first entry in its tool list, so that list must not be empty. Other beans go by isMenu:
     * 0 and 1 open tool lists, 2 to 5 open translation pages with fixed source labels, and any
     * other value does nothing.
     */
    public final void openFunction(FunctionBean bean) {
        if (bean.getIsNeedCamera() == 0) {
            AnalyticsManager.getInstance().getJumpHelper().gotoFileCase(bean.getToolList().get(0).getCode());
        } else {
            switch (bean.getIsMenu()) {
                case 0:
                    getPresenter().getJump().gotoMoreActivity(bean.getToolList(), bean.getToolsPos());
                    break;
                case 1:
                    getPresenter().getJump().gotoToolList(bean.getTools());
                    break;
                case 2:
                    getPresenter().getJump().gotoImgTraslate("home_photo_tra");
                    break;
                case 3:
                    getPresenter().getJump().gotoVoiceActivity("home_voice_tra");
                    break;
                case 4:
                    getPresenter().getJump().gotoVoiceConcurrentActivity("home_concurrent_tra");
                    break;
                case 5:
                    getPresenter().getJump().gotoTextTraslate("home_text_tra");
                    break;
                default:
                    break;
            }
        }
    }

    public final void onTabSelected(View view) {
        // Tapping the current tab again, or calling during a switch, does nothing; the new id is
        // stored only after the fragments change.
        if (view.getId() != currentTabId && !isSwitching) {
            isSwitching = true;
            updateTabSelection(view.getId());
            showFragment(view.getId());
            currentTabId = view.getId();
            isSwitching = false;
        }
    }

    /**
     * Builds the dialog once and reuses it. The listener requests with the code of the latest
     * call, kept in permissionRequestCode.
     */
    public final void showPermissionDialog(String[] permissions, int requestCode) {
        permissionRequestCode = requestCode;
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog.Builder()
                    .setTitle("权限")
                    .setMessage("请先授予摄像头与存储权限，用以文档扫描等功能。")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            // Requests the array captured on the first call; every call in this
                            // class passes the permissions field.
                            ActivityCompat.requestPermissions(MainActivity.this, permissions, permissionRequestCode);
                        }

                        @Override
                        public void onCancel(View view) {
                            ToastUtil.INSTANCE.showToast("需要授予权限");
                        }
                    })
                    .build();
        } else {
            // An open dialog is dismissed first, then shown again below under the same tag.
            permissionDialog.dismiss();
        }
        if (permissionDialog != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            permissionDialog.show(fragmentManager, "comfirm_permission_dialog");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome rests on the first entry of grantResults; an empty array, as when the
        // request is interrupted, counts as denied.
        if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dispatchByRequestCode(requestCode);
        } else {
            ToastUtil.INSTANCE.showToast("需要授予权限");
        }
    }

    /**
     * Copies the current ssid into the shared params object.
     */
    public static final void refreshConfig() {
        AnalyticsManager.getInstance().getParams().ssid = AnalyticsManager.getInstance().getSsid();
    }

    /**
     * A null result is not cached, so a view missing now is searched for again on the next call.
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

    /**
     * Holds no state; start builds the intent each time.
     */
    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, MainActivity.class));
        }
    }
}
