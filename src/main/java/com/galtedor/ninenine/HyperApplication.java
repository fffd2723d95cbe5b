/*
 * Sets up process-wide services when the app starts. onCreate stores the instance returned by
 * getInstance, then starts Stetho, Fresco and the Facebook SDK, plants a debug Timber tree, and
 * configures Remote Config before starting Crashlytics and Twitter. ContextHolder receives the
 * application context last. Remote Config fetches are serialized through configLatch, so a new
 * fetch waits up to 2.5 seconds for the previous one to finish.
 */
package com.galtedor.ninenine;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.FacebookSdk;
import com.facebook.stetho.Stetho;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galtedor.ninenine.helper.ContextHolder;
import com.twitter.sdk.android.core.Twitter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class HyperApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static HyperApplication instance;
    /**
     * Starts at 0; each fetch sets it to 1 and counts it down once that fetch completes, whether it
     * succeeded or failed.
     */
    private CountDownLatch configLatch = new CountDownLatch(0);

    public static HyperApplication getInstance() {
        return instance;
    }

    /**
     * 원격 설정 초기 설정 메소드
     */
    private void initRemoteConfig() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // Defaults are set before the first fetch, so values can be read before any fetch
        // succeeds.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        fetchRemoteConfig();

        // Crashlytics 설정
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
    }

    /**
     * 원격 설정 갱신 메소드
     */
    private void fetchRemoteConfig() {

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 개발자 모드가 켜져 있으면 캐시 만료 기한을 0으로, 아니면 3600초로 설정
        long cacheExpiration = firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600;

        try {
            // On the first call the latch count is 0 and this returns at once; later calls block
            // the calling thread for up to 2500ms while an earlier fetch is pending, then continue
            // either way.
            configLatch.await(2500, TimeUnit.MILLISECONDS);
            // Replaced only after the wait, so the completion listener below counts down the latch
            // made for this fetch.
            configLatch = new CountDownLatch(1);

            firebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Timber.d("RemoteConfig Fetch Succeeded");
                            // Fetched values become active only on success; after a failure the
                            // previously active values or the defaults remain.
                            firebaseRemoteConfig.activateFetched();
                        } else {
                            Timber.w("RemoteConfig Fetch Failed");
                        }
                        configLatch.countDown();
                    });
        } catch (InterruptedException e) {
            // An interrupt skips creating the new latch and starting the fetch.
            Timber.e(e);
        }
    }

    private void initLogging() {

        Timber.plant(new Timber.DebugTree());
    }

    private void initFacebook() {
        Timber.d("facebook init start");
        Fresco.initialize(this);

        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.sdkInitialize(getApplicationContext(), () -> {
            Timber.d("facebook init completed");
        });
    }

    private void initTwitter() {
        Twitter.initialize(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        Stetho.initializeWithDefaults(this);

        initFacebook();
        initLogging();
        initRemoteConfig();
        initTwitter();

        // helper classes
        ContextHolder.setContext(this);
    }
}
