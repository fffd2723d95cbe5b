package com.galtedor.ninenine.helper;

import io.reactivex.b.f;
import io.reactivex.d_2;
import io.reactivex.j;
import io.reactivex.n;
import io.reactivex.z;

/**
 * All four transformers make the same two scheduler calls. Change them together so Single,
 * Observable, Completable and Flowable streams stay consistent.
 */
public class RxSchedulers {
    public static <T> z<T, T> applySingleSchedulers() {
        return observable -> observable.b(io.reactivex.d.a_2.b())
            .a(io.reactivex.a.b.a_2.a());
    }

    public static <T> n<T, T> applyObservableSchedulers() {
        return observable -> observable.b(io.reactivex.d.a_2.b())
            .a(io.reactivex.a.b.a_2.a());
    }

    private final static f<? super Throwable> ignoreError = throwable -> {
    };

    public static d_2 applyCompletableSchedulers() {
        return completable -> completable.b(io.reactivex.d.a_2.b())
            .a(io.reactivex.a.b.a_2.a());
    }

    public static <T> j<T, T> applyFlowableSchedulers() {
        return flowable -> flowable.b(io.reactivex.d.a_2.b())
            .a(io.reactivex.a.b.a_2.a());
    }
}
