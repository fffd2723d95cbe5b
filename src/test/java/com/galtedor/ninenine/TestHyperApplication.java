package com.galtedor.ninenine;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * The host's side of HyperApplication under Robolectric (picked up by its Test-prefix rule): the
 * device's native libraries are missing here, so Fresco runs with its Java decoders, and each
 * test gets a fresh backend replacement before the app's first call.
 */
public class TestHyperApplication extends HyperApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Host.restartBackend();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
