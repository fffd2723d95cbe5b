/*
 * Handles one incoming push message, given as a type and a JSON payload; only type 1 is acted on.
 * For that type it reads user_id, fetches that user from the API, attaches the user to a
 * SocialNotification parsed from the same payload, stores it, and then alerts. In the foreground
 * the alert is a toast, a bare notification and an EventBus marker. Otherwise it is a toast plus a
 * full notification showing the user's avatar. Each successful type-1 message also logs an
 * analytics event.
 */
package com.galtedor.ninenine.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.galtedor.ninenine.R;
import com.galtedor.ninenine.SplashActivity;
import com.galtedor.ninenine.marker.EventMarker;
import com.galtedor.ninenine.model.SocialNotification;
import com.galtedor.ninenine.restApi.ApiClient;
import com.galtedor.ninenine.room.ChatMessageStore;
import com.galtedor.ninenine.ui.NotificationToast;

import io.reactivex.Completable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PushNotifier {

    private int type;
    private String payload;
    private Context context;

    public PushNotifier(Context context, int type, String payload) {
        this.context = context;
        this.type = type;
        this.payload = payload;
    }

    /**
     * Any gender other than "male", including null, gets "She". For example, "male" with "profile"
     * gives "He has visited your <b>profile</b>". Since visitSocial sits inside the HTML, any
     * markup it contains is interpreted.
     */
    private Spanned formatVisitText(String gender, String visitSocial) {
        String pronoun;
        if ("male".equals(gender)) {
            pronoun = "He";
        } else {
            pronoun = "She";
        }

        String text = String.format("%s has visited your <b>%s</b>", pronoun, visitSocial);
        // From API 24 the overload with flags is used, because older versions have only the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }

        //noinspection deprecation
        return Html.fromHtml(text);
    }

    private void showNotification(Bitmap bitmap, SocialNotification socialNotification) {
        // Tapping opens SplashActivity with enter_by_notification set. With request code 0 and
        // FLAG_UPDATE_CURRENT, each new notification reuses the same PendingIntent and updates its
        // extras.
        Intent intent = new Intent(context, SplashActivity.class)
                .putExtra("enter_by_notification", true);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = context.getString(R.string.noti_title);
        Spanned text = formatVisitText(socialNotification.getUser().getGender(),
                socialNotification.getVisitSocial());
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating the "default" channel again with the same ID
        // only updates its name and description, so doing it on every notification is harmless.
        // The builder below must keep using the same ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default";
            NotificationChannel channel = new NotificationChannel(channelId, "99 Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 250, 125, 250});
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
        }

        Notification notification;
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(text);
        notification = new NotificationCompat.Builder(context, "default")
                .setColor(16531814)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setLargeIcon(bitmap)
                .setBadgeIconType(R.drawable.icon_notification_small)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(style)
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 250, 125, 250})
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pi)
                .build();
        // The fixed ID 1 is shared with showSilentNotification, so each new notification replaces
        // the previous one instead of stacking.
        manager.notify(1, notification);
    }

    /**
     * Has no title, text or tap action, so it shows only the small icon and vibrates, while the
     * toast carries the content.
     */
    private void showSilentNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.drawable.icon_notification_small)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{0, 250, 125, 250});
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, builder.build());
    }

    private void showToast(Context context, SocialNotification socialNotification, boolean isDump) {
        // The action is subscribed on the main thread, since toasts need a Looper thread, so this
        // works whichever thread calls showToast.
        Completable.fromAction(() -> NotificationToast.make(context, socialNotification, Toast.LENGTH_LONG, isDump).show())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Fetches and decodes the user's picture through Fresco's image pipeline. Both callbacks end
     * in showNotification, and the app icon is used when the bitmap is null or the fetch fails.
     */
    private void loadAvatarAndNotify(SocialNotification socialNotification) {

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(socialNotification.getUser().getPicture()))
                .build();

        ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();

        DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, null);

        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so
        // showNotification may run off the main thread.
        dataSource.subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_appicon_store);
                }

                showNotification(bitmap, socialNotification);
            }

            @Override
            protected void onFailureImpl(
                    DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {

                Bitmap fallbackBitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_appicon_store);
                showNotification(fallbackBitmap, socialNotification);
            }
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());

    }

    public void handlePayload() {
        Timber.e("payload : %s", payload);

        // Maps snake_case JSON keys to camelCase field names when the payload is parsed into
        // SocialNotification.
        final GsonBuilder gsonBuilder = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

        if (1 == type) {
            // Notification
            final JSONObject jsonObject;
            try {
                // A malformed payload or a missing user_id throws JSONException, which is logged,
                // and the message is dropped.
                jsonObject = new JSONObject(payload);
                String userId = jsonObject.getString("user_id");

                // An error anywhere in this chain, such as a failed user fetch, goes to Timber::e
                // and produces no alert.
                ApiClient.getInstance().getApiService().getUser(userId)
                        .map(user -> {
                            // The payload is parsed a second time, now as a SocialNotification,
                            // and its user is replaced by the fetched one, so the notification
                            // carries the full profile.
                            SocialNotification socialNotification =
                                    gsonBuilder.create().fromJson(payload, SocialNotification.class);
                            socialNotification.setUser(user);
                            return socialNotification;
                        })
                        .compose(RxSchedulers.applySingleSchedulers())
                        .subscribe(socialNotification -> {
                            // Saved before branching, so it is stored whichever alert path
                            // follows.
                            ChatMessageStore.getInstance().saveNotification(socialNotification);

                            if (AppRunningChecker.isOwnAppRunning(context)) {
                                showToast(context, socialNotification, false);
                                showSilentNotification();

                                // Posted only in the foreground branch, to signal EventBus
                                // subscribers in the running app.
                                EventBus.getDefault().post(new EventMarker());
                            } else {
                                showToast(context, socialNotification, true);

                                loadAvatarAndNotify(socialNotification);
                            }

                            // Logged in both branches for every type-1 message that reaches this
                            // subscriber.
                            new AnalyticsEvents.EventBuilder("push__receive_push")
                                    .setCategory("push")
                                    .setAction("receive_push")
                                    .send();
                        }, Timber::e);

            } catch (JSONException e) {
                Timber.e(e);
            }
        }
    }

}
