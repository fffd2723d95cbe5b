/*
 * Forwards each value to the emitter as an error, cast to Throwable, so a value of any other type
 * throws ClassCastException; instances come only from create.
 */
package com.galtedor.ninenine;

import io.reactivex.functions.Consumer;
import io.reactivex.SingleEmitter;

final class PermissionErrorConsumer implements Consumer {
    private final SingleEmitter emitter;

    private PermissionErrorConsumer(final SingleEmitter emitter) {
        this.emitter = emitter;
    }

    static Consumer create(final SingleEmitter emitter) {
        return new PermissionErrorConsumer(emitter);
    }

    @Override
    public void accept(final Object o) {
        emitter.onError((Throwable) o);
    }
}
