/*
 * Full-screen dialog that shows a user's picture, about text and social links, and behaves
 * differently when that user is the signed-in one. onCreate inflates the layout, binds the views
 * with ButterKnife and then runs setUpViews, which wires every listener. A tap on the chat bubble
 * loads messages through ChatMessageStore and the API before it opens ChatActivity. A tap on the
 * Instagram link opens the Instagram app, or an in-app web page when the app is missing. The user
 * field is replaced after a successful Instagram connect, and the listeners read it when they run.
 */
package com.galtedor.ninenine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtedor.ninenine.helper.AnalyticsEvents;
import com.galtedor.ninenine.helper.RxSchedulers;
import com.galtedor.ninenine.instagram.InstagramLogin;
import com.galtedor.ninenine.instagram.InstagramLoginDialog;
import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.restApi.ApiClient;
import com.galtedor.ninenine.restApi.ApiService;
import com.galtedor.ninenine.room.ChatMessageStore;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.reactivex.Maybe;

import java.util.List;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

public class ProfileDialog extends Dialog implements MainActivity.ActivityResultHandler {
    @BindView(R.id.connect_instagram_text) TextView connectInstagramTextView;
    @BindView(R.id.center_image) SimpleDraweeView profileImageView;
    @BindView(R.id.chat_text) TextView chatTextView;
    @BindView(R.id.profile_bg_ring) View profileRingView;
    @BindView(R.id.profile_bg_shadow) View profileShadowView;
    @BindView(R.id.chat_unread) TextView chatUnreadView;
    @BindView(R.id.chat_bubble) View chatBubbleView;
    @BindView(R.id.facebook_link) View facebookLinkView;
    @BindView(R.id.instagram_link) View instagramLinkView;
    @BindView(R.id.outer) View outerView;
    @BindView(R.id.btn_connect_instagram) View connectInstagramView;
    @BindView(R.id.settings) View settingsView;

    /**
     * Reassigned in the Instagram connect callback, so handlers that read it later see the
     * refreshed session user rather than the one passed to the constructor.
     */
    private User user;
    private Activity activity;
    /**
     * Used only to hand activity results on in handleActivityResult.
     */
    private TwitterAuthClient twitterAuthClient;

    public ProfileDialog(Activity activity, User user) {
        super(activity, R.style.AppTheme);
        this.user = user;
        this.activity = activity;
        this.twitterAuthClient = new TwitterAuthClient();
        UserSession.setEnabled(true);
    }

    private void setUpViews() {
        // Tapping outside the content dismisses the dialog, which fires the dismiss listener below
        // and its close event.
        outerView.setOnClickListener(view -> dismiss());
        setOnDismissListener(dialog -> {
            // isCurrentUser reads UserSession.getCurrentUser, which blocks on a server fetch when
            // no user is cached yet.
            if (UserSession.isCurrentUser(user)) {
                new AnalyticsEvents.EventBuilder<>("my_profile__close_my_profile")
                        .setCategory("my_profile")
                        .setAction("close_my_profile")
                        .send();
            } else {
                new AnalyticsEvents.EventBuilder<>("other_profile__close_other_profile")
                        .setCategory("other_profile")
                        .setAction("close_other_profile")
                        .send();
            }
        });
        profileImageView.setImageURI(user.getPicture());
        // The signed-in user gets their own ring style, and only other users' profiles show the
        // shadow view.
        if (UserSession.isCurrentUser(user)) {
            profileRingView.setBackgroundResource(R.drawable.bg_my_profile_ring);
        } else {
            profileRingView.setBackgroundResource(R.drawable.bg_friend_profile_ring);
            profileShadowView.setVisibility(View.VISIBLE);
        }
        // Without about text the whole bubble is hidden, so the chat click handler below cannot be
        // triggered.
        if (user.getAbout() != null) {
            chatTextView.setText(user.getAbout());
            chatTextView.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            chatBubbleView.setVisibility(View.GONE);
        }

        // throttleFirst passes the first tap and drops any others for 3.5 s, so quick repeated
        // taps do not start parallel fetches and several ChatActivity launches; the analytics in
        // doOnNext run only for accepted taps.
        com.jakewharton.rxbinding.view.RxView.clicks(chatBubbleView).throttleFirst(3500, TimeUnit.MILLISECONDS).doOnNext(aVoid -> {
            if (UserSession.isCurrentUser(user)) {
                new AnalyticsEvents.EventBuilder<>("my_profile__open_message")
                        .setCategory("my_profile")
                        .setAction("open_my_message")
                        .send();
            } else {
                new AnalyticsEvents.EventBuilder<>("other_profile__open_other_message")
                        .setCategory("other_profile")
                        .setAction("open_other_message")
                        .send();
            }
        }).subscribe(aVoid -> {
            ApiService apiService = ApiClient.getInstance().getApiService();
            ChatMessageStore chatMessageStore = ChatMessageStore.getInstance();
            // With a stored sequence number only the remaining messages are fetched; otherwise the whole history is loaded
            chatMessageStore.getLastSequenceNo(user.getUserId()).subscribe(lastSequenceNo ->
                apiService.getMessages(user.getUserId(), lastSequenceNo).compose(RxSchedulers.applySingleSchedulers())
                        .subscribe(messages -> Maybe.fromCallable(() -> {
                            // The fetched messages are saved before the store is read, so the list
                            // passed on includes them.
                            chatMessageStore.saveChatMessages(messages);
                            // Cutoff in whole seconds: for example, 12_345 ms becomes 12. The same
                            // value feeds both queries below.
                            long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                            List<ChatMessage> chatMessages = chatMessageStore.getChatMessages(user.getUserId(), now);
                            List<ChatMessage> chatMessagesBefore = chatMessageStore.getChatMessagesBefore(user.getUserId(), now);
                            // Messages that getChatMessagesBefore returns for this cutoff are
                            // deleted only after the list to show has already been read.
                            chatMessageStore.deleteChatMessages(chatMessagesBefore);
                            return chatMessages;
                        }).compose(RxSchedulers.applyMaybeSchedulers())
                                .subscribe(chats -> {
                                    // ChatActivity receives the list read back from the store, not
                                    // the raw server response.
                                    ChatActivity.start(activity, user, chats);
                                }, Timber::e), Timber::e), Timber::e, () ->
                apiService.getMessages(user.getUserId())
                        .flatMap(chats -> {
                            // Saved before ChatActivity opens, so the next open finds a stored
                            // sequence number and takes the incremental path.
                            chatMessageStore.saveChatMessages(chats);
                            return io.reactivex.Single.just(chats);
                        })
                        .compose(RxSchedulers.applySingleSchedulers())
                        .subscribe(chats -> {
                            ChatActivity.start(activity, user, chats);
                        }, Timber::e));
        });

        // The Instagram handler uses its own ApiService reference for the visit report.
        final ApiService apiService = ApiClient.getInstance().getApiService();
        // Taps within 2 s of an accepted tap are ignored.
        com.jakewharton.rxbinding.view.RxView.clicks(instagramLinkView).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(v -> {
            // Visits are reported only for other people's profiles, and the response is only
            // logged.
            if (!UserSession.isCurrentUser(user)) {
                apiService.sendVisitSocial(user.getUserId(), "instagram")
                        .compose(RxSchedulers.applySingleSchedulers())
                        .subscribe(response -> Timber.d(response.toString()), Timber::e);
            }
            // A null getInstagram() would fail here. Setup disables the link whenever
            // getInstagram() is null, so a tap on the link does not run this code in that case.
            String targetUrl = "http://instagram.com/_u/" + user.getInstagram().getInstaUserName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
            intent.setPackage("com.instagram.android");
            // When the Instagram app is not installed, startActivity throws
            // ActivityNotFoundException, and the same profile opens in SnsLinkActivity instead.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SnsLinkActivity.start(activity, String.format("https://instagram.com/%s", user.getInstagram().getInstaUserName()));
            }

            if (UserSession.isCurrentUser(user)) {
                new AnalyticsEvents.EventBuilder<>("my_profile__click_instagram")
                        .setCategory("my_profile")
                        .setAction("click_instagram")
                        .send();
            } else {
                new AnalyticsEvents.EventBuilder<>("other_profile__click_instagram")
                        .setCategory("other_profile")
                        .setAction("click_instagram")
                        .send();
            }
        }, Timber::e);

        // Only the signed-in user's own profile offers the settings view and the Instagram connect
        // flow.
        if (UserSession.isCurrentUser(user)) {
            settingsView.setOnClickListener(view -> {
            });

            if (user.getInstagram() == null) {
                instagramLinkView.setEnabled(false);
                connectInstagramView.setVisibility(View.VISIBLE);
                // Html.fromHtml renders the markup in the string resource instead of showing it as
                // plain text.
                connectInstagramTextView.setText(Html.fromHtml(activity.getString(R.string.connect_instagram)));
                connectInstagramView.setOnClickListener(view -> {
                    InstagramLogin.getInstance().showLoginDialog(activity, new InstagramLoginDialog.LoginCallback() {
                        @Override
                        public void onSuccess(String token) {
                            // Enables the link and hides the connect button. user is then replaced
                            // with the session user, so later link taps read that user's Instagram
                            // data.
                            instagramLinkView.setEnabled(true);
                            connectInstagramView.setVisibility(View.GONE);
                            user = UserSession.getCurrentUser();
                        }

                        @Override
                        public void onFailure(String message) {
                            Toast.makeText(activity, "Connection failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // This event is sent on every tap of the connect button, before the login
                    // outcome is known.
                    new AnalyticsEvents.EventBuilder<>("my_profile__click_connect_instagram")
                            .setCategory("my_profile")
                            .setAction("click_connect_instagram")
                            .send();
                });
            } else {
                instagramLinkView.setEnabled(true);
            }
        } else {
            // On another user's profile, the link is usable only when that user has an Instagram
            // account.
            instagramLinkView.setEnabled(user.getInstagram() != null);
        }
    }

    @Override
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Passes each result to the Twitter client that the constructor created.
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the views exist, and bind must run
        // before setUpViews so the annotated fields are non-null.
        setContentView(R.layout.layout_profile_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.white_95);
        }

        ButterKnife.bind(this);
        setUpViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen is set again on every focus change, because the flag can be cleared while the
        // dialog is showing.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
