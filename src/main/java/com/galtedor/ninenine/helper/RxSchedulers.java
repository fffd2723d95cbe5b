/*
 * Supplies RxJava transformers that run subscription work off the main thread and deliver results
 * on the Android main thread; callers apply them with compose, as InstagramLoginDialog does for
 * its token check. The general transformers subscribe on the io pool, while readScheduler and
 * writeScheduler subscribe on the shared single-thread scheduler.
 */
package com.galtedor.ninenine.helper;

import io.reactivex.functions.Consumer;
import io.reactivex.CompletableTransformer;
import io.reactivex.FlowableTransformer;
import io.reactivex.MaybeTransformer;
import io.reactivex.SingleTransformer;

/**
 * The four apply*Schedulers transformers make the same two scheduler calls. Change them together
 * so Single, Maybe, Completable and Flowable streams stay consistent.
 */
public class RxSchedulers {
    public static <T> SingleTransformer<T, T> applySingleSchedulers() {
        // Results come back on the main thread, so subscribers may touch views.
        return observable -> observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static <T> MaybeTransformer<T, T> applyMaybeSchedulers() {
        return observable -> observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private final static Consumer<? super Throwable> ignoreError = throwable -> {
    };

    public static CompletableTransformer applyCompletableSchedulers() {
        return completable -> completable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static <T> FlowableTransformer<T, T> applyFlowableSchedulers() {
        return flowable -> flowable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Store reads and writes share one background thread, so a read sees every write made before it.
     */
    public static <T> MaybeTransformer<T, T> readScheduler() {
        // Using io() here would break that ordering, since the io pool can run a read and a write
        // in parallel.
        return observable -> observable.subscribeOn(io.reactivex.schedulers.Schedulers.single())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static CompletableTransformer writeScheduler() {
        // Must stay on the same scheduler as readScheduler for the read-after-write ordering to
        // hold.
        return completable -> completable.subscribeOn(io.reactivex.schedulers.Schedulers.single())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
