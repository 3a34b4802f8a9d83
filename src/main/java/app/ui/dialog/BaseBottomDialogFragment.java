/*
 * Base for dialog fragments that cannot be cancelled and whose layout comes from a subclass.
 * onCreateView drops the title bar, inflates getLayoutId, then calls initView, initData and
 * initListener in that order. onStart makes the window three quarters of the screen width with
 * wrapped height, gives it a transparent background and dims what lies behind by dimAmount. show
 * adds the fragment under a tag only when no fragment already holds that tag. releaseResources
 * runs after the view is destroyed.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseBottomDialogFragment extends DialogFragment {

    public View rootView;
    /**
     * Read only in onStart, so a change takes effect the next time the dialog starts; 0.4 dims the
     * content behind to 40 percent.
     */
    public float dimAmount = 0.4F;

    public BaseBottomDialogFragment() {
        super();
    }

    public final View getRootView() {
        return this.rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        rootView = inflater.inflate(getLayoutId(), container, false);
        // Back presses and outside touches will not close this dialog, so subclasses must dismiss
        // it themselves.
        setCancelable(false);

        initView();
        initData();
        initListener();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    public abstract void releaseResources();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public abstract int getLayoutId();


    @Override
    public void show(FragmentManager manager, String tag) {

        // Reuse a fragment already added under this tag instead of adding a second one.
        Fragment fragment = manager.findFragmentByTag(tag);

        FragmentTransaction transaction = manager.beginTransaction();


        if (fragment == null) {
            transaction.add(this, tag);
        } else {
            transaction.show(fragment);
        }

        // Allows committing after the activity has saved its state, at the cost of the change
        // being lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置Dialog对象宽度为屏幕宽度的75%
        DisplayMetrics dm = new DisplayMetrics();
        Intrinsics.checkNotNull(getActivity());
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window window = getDialog().getWindow();

        Intrinsics.checkNotNull(window);

        // On a screen 1080 pixels wide this gives 810 pixels; the int cast drops any fraction.
        window.setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);

        Window window2 = getDialog().getWindow();
        Intrinsics.checkNotNull(window2);

        window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 获取窗口对象及参数对象以修改对话框布局设置

        Window dialogWindow = getDialog().getWindow();
        Intrinsics.checkNotNull(dialogWindow);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        Window window3 = getDialog().getWindow();
        Intrinsics.checkNotNull(window3);

        window3.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        lp.dimAmount = dimAmount;

        Window window4 = getDialog().getWindow();
        Intrinsics.checkNotNull(window4);

        window4.setAttributes(lp);

    }
}
