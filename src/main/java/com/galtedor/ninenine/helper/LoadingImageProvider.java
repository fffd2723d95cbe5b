/*
 * Produces endless streams of drawable resource IDs for loading animations, cycling through three
 * entries of a resource array every 500 ms on the main thread. Each stream recycles its TypedArray
 * through doFinally when it terminates or is cancelled.
 */
package com.galtedor.ninenine.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;

import com.galtedor.ninenine.R;

import io.reactivex.Flowable;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LoadingImageProvider {

    private Context context;

    public LoadingImageProvider(Context context) {
        this.context = context;
    }

    @SuppressLint("Recycle")
    public Flowable<Integer> createDiscoveryLoader() {
        // tick % 3 cycles the index 0, 1, 2, 0, and so on; getResourceId returns -1 when an entry
        // holds no resource.
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.loading_discovery_imgs);
        return Flowable
                .interval(500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(typedArray::recycle)
                .flatMap(tick -> Flowable
                                .just(typedArray.getResourceId((int) (tick % 3), -1))
                );
    }

    @SuppressLint("Recycle")
    public Flowable<Integer> createChatLoader() {
        // A random start from 0 to 2 shifts the cycle; with offset 2, ticks 0, 1, 2, 3 read
        // positions 2, 0, 1, 2.
        long chatOffset = new Random().nextInt(3);
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.loading_chat_imgs);
        return Flowable
                .interval(500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(typedArray::recycle)
                .flatMap(tick -> {
                    int position = (int) ((tick + chatOffset) % 3);
                    return Flowable
                            .just(typedArray.getResourceId(position, -1));
                });
    }

}
