/*
 * Adapts an RxJava Observer to downloads. Each emitted value is passed to onDownloadSuccess and an
 * error to onDownloadError. Completion does nothing, and subclasses must handle subscription
 * themselves.
 */
package com.zaldanex.allclass.lib_common.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseDownloadObserver<T> implements Observer<T> {

    @Override
    public abstract void onSubscribe(Disposable d);

    @Override
    public void onNext(T value) {
        onDownloadSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        onDownloadError(e);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onDownloadSuccess(T t);

    protected abstract void onDownloadError(Throwable throwable);

}
