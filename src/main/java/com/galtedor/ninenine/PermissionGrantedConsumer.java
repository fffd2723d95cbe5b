package com.galtedor.ninenine;

import io.reactivex.b.f;
import io.reactivex.v;

/**
 * Passes each value to emitter, cast to com.gun0912.tedpermission.f; a value of any other type
 * throws ClassCastException.
 */
final class PermissionGrantedConsumer implements f {
    private final v emitter;

    private PermissionGrantedConsumer(final v emitter) {
        this.emitter = emitter;
    }

    static f create(final v emitter) {
        return new PermissionGrantedConsumer(emitter);
    }

    @Override
    public void a(final Object o) {
        emitter.a((com.gun0912.tedpermission.f) o);
    }
}
