/*
 * Base for cancellable dialog fragments that inflate a subclass layout and hold a callback for
 * results. onCreateView removes the title bar, inflates getLayoutId and calls initView, initData
 * and initListener in order. releaseResources follows onDestroyView. show adds the fragment under
 * a tag unless one already exists there.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseDialogFragment extends DialogFragment {

    public View rootView;

    /**
     * Assigned through setCallBack or setOnClick; null until then.
     */
    public Function1<Object, Unit> callBack;

    public BaseDialogFragment() {
        super();
    }

    public final View getRootView() {
        return this.rootView;
    }

    public final Function1<Object, Unit> getCallBack() {
        Function1<Object, Unit> it = this.callBack;
        if (it == null) {
            // Reading the callback before it is set throws Kotlin's lateinit exception, so assign
            // it before any code calls getCallBack.
            Intrinsics.throwUninitializedPropertyAccessException("callBack");
        }
        return it;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        rootView = inflater.inflate(getLayoutId(), container, false);
        // Unlike the bottom-dialog base, this dialog closes on a back press or an outside touch.
        setCancelable(true);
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

    @Override
    public void show(FragmentManager manager, String tag) {

        // Reuse a fragment already added under this tag instead of adding a second one.
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();

        if (fragment == null) {
            transaction.add(this, tag);
        } else {
            // An existing fragment under the tag is shown rather than added again.
            transaction.show(fragment);
        }
        // Commits even after state is saved; the transaction may be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    public abstract void releaseResources();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public abstract int getLayoutId();

    /**
     * Alias of setCallBack.
     */
    public final void setOnClick(Function1<Object, Unit> callBack) {
        setCallBack(callBack);
    }

    public final void setCallBack(Function1<Object, Unit> callBack) {
        this.callBack = callBack;
    }

}
