package com.galtedor.ninenine;

import io.reactivex.functions.Consumer;
import io.reactivex.SingleEmitter;

/**
 * Passes each value to emitter, cast to TedPermissionResult; a value of any other type
 * throws ClassCastException.
 */
final class PermissionGrantedConsumer implements Consumer {
    private final SingleEmitter emitter;

    private PermissionGrantedConsumer(final SingleEmitter emitter) {
        this.emitter = emitter;
    }

    static Consumer create(final SingleEmitter emitter) {
        return new PermissionGrantedConsumer(emitter);
    }

    @Override
    public void accept(final Object o) {
        emitter.onSuccess((com.gun0912.tedpermission.TedPermissionResult) o);
    }
}
