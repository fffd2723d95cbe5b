package com.galtedor.ninenine;

import static com.galtedor.ninenine.ChatMessageStoreTest.eventually;
import static com.galtedor.ninenine.NoticeTest.unread;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.galtedor.ninenine.cloud.PinpointTracker;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.restApi.ApiClient;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void appInFront(boolean front) {
        RunningAppProcessInfo process = new RunningAppProcessInfo();
        process.pkgList = new String[] {app.getPackageName()};
        process.importance = front ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Firebase delivering a push to the app's messaging service. */
    private static void push(String json) {
        Robolectric.buildService(HyperFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("pinpoint.jsonBody", json)));
    }

    private static long visit(int type, long secondsAgo) {
        long timestamp = System.currentTimeMillis() / 1000 - secondsAgo;
        push("{\"push_type\":" + type + ",\"user_id\":\"seed-minji\",\"timestamp\":" + timestamp
                + ",\"visit_social\":\"instagram\"}");
        return timestamp;
    }

    private Notification posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(1) == null; i++) {
            Host.settle(50);
        }
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void backgroundVisitShowsToastAndNotificationOpeningSplash() throws Exception {
        appInFront(false);
        // The visitor's picture can't be had: the notification falls back to the app icon.
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).experiment().setNativeCodeDisabled(true)
                .setNetworkFetcher(new BaseNetworkFetcher<FetchState>() {
                    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
                        return new FetchState(consumer, context);
                    }

                    public void fetch(FetchState state, NetworkFetcher.Callback callback) {
                        callback.onFailure(new IOException("offline"));
                    }
                }).build());
        long timestamp = visit(1, 1000);
        Notification notification = posted();
        assertEquals(app.getString(R.string.noti_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("She has visited your instagram",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("enter_by_notification", false));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(unread().contains(timestamp));
        Bitmap appIcon = BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_appicon_store);
        Bitmap largeIcon = notification.getLargeIcon().getBitmap();
        assertEquals(appIcon.getPixel(48, 48), largeIcon.getPixel(largeIcon.getWidth() / 2, largeIcon.getHeight() / 2));
    }

    @Test
    public void foregroundVisitShowsToastSilentNotificationAndBadge() throws Exception {
        NoticeTest.clearNotices();
        View badge = NoticeTest.startMain("tok-t4-push").findViewById(R.id.unread_badge);
        assertEquals(View.GONE, badge.getVisibility());
        appInFront(true);
        long timestamp = visit(1, 2000);
        Notification notification = posted();
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(View.VISIBLE, ShadowToast.getLatestToast().getView().findViewById(R.id.toast_picture).getVisibility());
        assertEquals(Collections.singletonList(timestamp), unread());
        eventually(View.VISIBLE, badge::getVisibility);
    }

    @Test
    public void otherPushTypesAndBadJsonOnlyLog() throws Exception {
        appInFront(true);
        long timestamp = visit(2, 3000);
        push("not json");
        push(null); // no pinpoint.jsonBody
        push("{\"push_type\":1}");
        Host.settle(1500);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(unread().contains(timestamp));
    }

    @Test
    public void tokenRefreshRegistersWithPinpointAndSignInSendsEndpoint() throws Exception {
        PinpointManager pinpoint = PinpointTracker.getInstance().getPinpointManager();
        String token = "t4-token-" + System.nanoTime();
        app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        Robolectric.buildService(HyperFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        Field prefs = PinpointManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        assertEquals(token, ((SharedPreferences) prefs.get(pinpoint)).getString("deviceToken", null));

        User user = ApiClient.getInstance().getApiService().verifyUser("tok-t4-endpoint").blockingGet();
        UserSession.setCurrentUser(user);
        eventually("users/" + user.getUserId() + "/pinpoint",
                () -> String.valueOf(Host.backend().lastPath()).replaceAll("^/+|/+$", ""));
    }
}
