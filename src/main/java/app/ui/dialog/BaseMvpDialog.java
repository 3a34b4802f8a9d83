/*
 * Dialog base paired with a presenter that createPresenter builds in onCreate and that is detached
 * on dismiss.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import mvp.BasePresenter;
import mvp.BaseView;

public abstract class BaseMvpDialog<V extends BaseView, P extends BasePresenter<V>> extends BaseDialog {
    public P presenter;

    public BaseMvpDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The presenter is detached after the window closes; before onCreate there is none to detach.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (this.presenter != null) {
            // detachView runs on every dismiss call once a presenter exists, including calls the
            // base ignores because the dialog is already dismissed.
            getPresenter().detachView();
        }
    }

    public final void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public final P getPresenter() {
        P p = this.presenter;
        if (p == null) {
            // Throws if read before onCreate assigns the presenter.
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
        }
        return p;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is set before super.onCreate, so the initView, initData and initListener
        // calls it makes can use getPresenter.
        setPresenter(createPresenter());
        super.onCreate(savedInstanceState);
    }

 public abstract P createPresenter();


}
