package app.remote;

import android.util.Log;

import com.lib.wd.bean.BaseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import mvp.RequestView;

/**
 * Receives one API answer. Subclasses override onSuccess (or onResult, the same hook) for the
 * answer, whose errorCode they check themselves, and onError for a request that got no answer:
 * by default it is logged and a waiting RequestView is told.
 */
public abstract class BaseCallback<T> implements Observer<T> {

    private final Object owner;

    public BaseCallback() {
        this(null);
    }

    /**
     * owner is the screen (or context) that asked, may be null.
     */
    public BaseCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
        // msg is the answer's errorMsg for a BaseBean and null for any other type.
        onSuccess(data, data instanceof BaseBean ? ((BaseBean) data).getErrorMsg() : null);
    }

    public void onSuccess(T data, String msg) {
        // A subclass that overrides onSuccess without calling super never reaches onResult.
        onResult(data, msg);
    }

    public void onResult(T data, String msg) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("BaseCallback", "request failed", e);
        // Only an owner that is a RequestView is told. With a null owner, the failure is only
        // logged.
        if (owner instanceof RequestView) {
            ((RequestView) owner).onRequestFailed();
        }
    }

    @Override
    public void onComplete() {
    }
}
