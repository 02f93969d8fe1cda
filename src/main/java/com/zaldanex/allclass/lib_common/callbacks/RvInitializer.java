/*
 * Singleton that passes a context to RvViewManager, then fetches its instance on an RxJava IO
 * thread, off the caller's thread.
 */
package com.zaldanex.allclass.lib_common.callbacks;

import android.content.Context;

import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvViewManager;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.Nullable;

/**
 * @Description RV初始化类
 */
public final class RvInitializer {
    public static final RvInitializer INSTANCE = new RvInitializer();

    private RvInitializer() {
    }

    private static final void warmUp(Integer num) {
        RvViewManager.getInstance();
    }

    private static final void handleError(Throwable th) {
    }

    public final void setup(@Nullable Context context) {
        RvViewManager.setContext(context);
        // This runs after setContext, so the instance is first fetched with the context already
        // set; any error is dropped by handleError.
        Flowable.just(1).subscribeOn(Schedulers.io()).subscribe(num -> warmUp(num), th -> handleError(th));
    }
}
