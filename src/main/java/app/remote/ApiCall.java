package app.remote;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * An API request as callers start it: enqueue (or request) sends it and hands the answer to the
 * callback, the same as subscribe.
 */
public final class ApiCall<T> extends Observable<T> {

    private final Observable<T> source;

    public ApiCall(Observable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        // Each subscribe subscribes to source again. With a cold source, enqueue or request twice
        // sends the request twice.
        source.subscribe(observer);
    }

    public void enqueue(Observer<? super T> callback) {
        subscribe(callback);
    }

    public void request(Observer<? super T> callback) {
        subscribe(callback);
    }
}
