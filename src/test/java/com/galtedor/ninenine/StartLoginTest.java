package com.galtedor.ninenine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.facebook.AccessToken;
import com.galtedor.ninenine.facebook.FacebookLoginActivity;
import com.galtedor.ninenine.login.LoginFragment;
import com.galtedor.ninenine.restApi.ApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Start and routing, Facebook login, sign-in to the backend, and analytics on the way. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;

    @Before
    public void clearLog() {
        FirebaseAnalytics.LOGGED.clear();
    }

    @Test
    public void startFromNotificationShowsLoginAndLogsPushOpen() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication(), HyperApplication.getInstance());
        Method fetch = HyperApplication.class.getDeclaredMethod("fetchRemoteConfig");
        fetch.setAccessible(true);
        long begin = System.nanoTime();
        fetch.invoke(new HyperApplication()); // the first fetch, as onCreate makes it on the main thread
        assertTrue(System.nanoTime() - begin < 1_000_000_000L);
        assertEquals("4", FirebaseRemoteConfig.getInstance().getString("num_row"));
        AccessToken.setCurrentAccessToken(null);
        launch(new Intent().putExtra("enter_by_notification", true));
        assertTrue(loginShown());
        assertLogged("push__open_service", "push", "open_service");
    }

    @Test
    public void facebookSuccessSignsInAndOpensMain() {
        AccessToken.setCurrentAccessToken(null);
        launch(new Intent());
        Intent login = tapLogin();
        assertLogged("intro__click_login", "intro", "click_login");
        String token = "tok-t1-" + System.nanoTime();
        ShadowActivity page = playFacebookPage(login, Activity.RESULT_OK, new Intent().putExtra("access_token", token));
        assertEquals(0, page.getResultCode());
        returnToSplash(login, page);

        await(splash::isFinishing, 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        String id = UserSession.getCurrentUser().getUserId();
        assertEquals(id, splash.getSharedPreferences("USER_DATA", 0).getString("KEY_USER_ID", null));
        await(() -> ("/users/" + id + "/pinpoint/").equals(Host.backend().lastPath()), 3000);
        assertEquals(id, ApiClient.getInstance().getApiService().verifyUser(token).blockingGet().getUserId());
    }

    @Test
    public void facebookFailureCancelAndBackLeaveLoginUsable() {
        AccessToken.setCurrentAccessToken(null);
        launch(new Intent());
        Intent login = tapLogin();
        ShadowActivity page = playFacebookPage(login, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals(1, page.getResultCode());
        assertEquals("denied", page.getResultIntent().getStringExtra("error_message"));
        returnToSplash(login, page);

        login = tapLogin();
        page = playFacebookPage(login, Activity.RESULT_CANCELED, null);
        assertEquals(2, page.getResultCode());
        returnToSplash(login, page);

        login = tapLogin();
        FacebookLoginActivity back = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(2, shadowOf(back).getResultCode());
        returnToSplash(login, shadowOf(back));

        assertEquals(View.GONE, splash.findViewById(R.id.waiting_layout).getVisibility());
        assertFalse(splash.isFinishing());
        assertNull(AccessToken.getCurrentAccessToken());
        tapLogin();
    }

    @Test
    public void rejectedTokenShowsVerifyFailedAndLogsOut() {
        AccessToken.setCurrentAccessToken(new AccessToken(""));
        launch(new Intent());
        assertFalse(loginShown());
        await(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(splash.getString(R.string.verify_failed), ShadowToast.getTextOfLatestToast());
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void silentBackendIsRetriedThenNetworkToast() {
        Host.backend().stop();
        AccessToken.setCurrentAccessToken(new AccessToken("tok-t1-down"));
        long start = System.currentTimeMillis();
        launch(new Intent());
        await(() -> ShadowToast.getTextOfLatestToast() != null, 12000);
        assertTrue(System.currentTimeMillis() - start >= 6000);
        assertEquals(splash.getString(R.string.check_network_status), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        splash = controller.get();
        Host.settle(100);
    }

    private boolean loginShown() {
        return splash.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment;
    }

    /** Taps the login button; the waiting layout shows and the intent started for FacebookLoginActivity is returned. */
    private Intent tapLogin() {
        splash.findViewById(R.id.fb_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.waiting_layout).getVisibility());
        Intent login = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(FacebookLoginActivity.class.getName(), login.getComponent().getClassName());
        controller.pause();
        return login;
    }

    /** Opens FacebookLoginActivity, answers its Facebook page, and returns the finished activity's shadow. */
    private ShadowActivity playFacebookPage(Intent login, int resultCode, Intent data) {
        FacebookLoginActivity activity = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
        assertTrue(activity.isFinishing());
        return shadow;
    }

    private void returnToSplash(Intent login, ShadowActivity page) {
        shadowOf(splash).receiveResult(login, page.getResultCode(), page.getResultIntent());
        controller.resume();
        Host.settle(100);
    }

    private static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Host.settle(50);
        }
    }

    private static void assertLogged(String name, String category, String action) {
        for (Pair<String, Bundle> event : FirebaseAnalytics.LOGGED) {
            if (event.first.equals(name)) {
                assertEquals(category, event.second.getString("event_category"));
                assertEquals(action, event.second.getString("event_action"));
                return;
            }
        }
        fail(name + " not logged");
    }
}
