/*
 * Activity base that owns a presenter: the result of createPresenter is stored before the parent
 * onCreate runs, so anything that runs from there on can use it, and the presenter's view is
 * detached after the parent onDestroy.
 */
package com.lib.wd.base;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import mvp.BasePresenter;

public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity {

    public P presenter;

    /**
     * Throws if the presenter is read before onCreate has set it.
     */
    public final P getPresenter() {
        P presenter = this.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
        }

        return presenter;
    }

    public final void setPresenter(P presenter) {
        Intrinsics.checkNotNullParameter(presenter, "<set-?>");
        this.presenter = presenter;
    }

    public abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setPresenter(createPresenter());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().detachView();
    }


}
