/*
 * Fragment base that creates its presenter in onCreate, detaches it in onDestroy, and empties a
 * view cache when the view is destroyed.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import mvp.BasePresenter;

public abstract class BaseMvpFragment<V, P extends BasePresenter<V>> extends BaseFragment {
    public Map<Integer,View> viewCache = new LinkedHashMap<>();
    public P presenter;

    public final P getPresenter() {
        P p = this.presenter;
        if (p == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
        }
        return p;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      // Set after super.onCreate, so getPresenter throws until this line runs.
      setPresenter(createPresenter());
    }

    @Override
    public void onDestroy() {
    // Detaches before super.onDestroy; throws if onCreate never assigned a presenter.
    getPresenter().detachView();
        super.onDestroy();
    }

    public abstract P createPresenter();

    public final void setPresenter(P p) {
        // A null presenter fails here through Kotlin's parameter check.
        Intrinsics.checkParameterIsNotNull(p, "<set-?>");
        this.presenter = p;
    }

    @Override
    public void clearViewCache() {
       viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }


}
