package com.galtedor.ninenine;

import io.reactivex.b.f;
import io.reactivex.v;

/**
 * Passes each value to emitter as a Throwable; a non-Throwable value throws ClassCastException.
 */
final class PermissionErrorConsumer implements f {
    private final v emitter;

    private PermissionErrorConsumer(final v emitter) {
        this.emitter = emitter;
    }

    static f create(final v emitter) {
        return new PermissionErrorConsumer(emitter);
    }

    @Override
    public void a(final Object o) {
        emitter.a((Throwable) o);
    }
}
