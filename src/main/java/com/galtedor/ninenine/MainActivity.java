/*
 * Shows a zoomable home screen that places nearby users as friend views around the current user's
 * picture, once location permission and a location fix are obtained. onStart clears old friend
 * views, shows a frame-animated loader, requests permission, gets the location and hands it to
 * loadNearbyFriends. That method lays out at most num_row × num_col users through DiscoveryLayout
 * and then starts random shake animations; onStop removes the friends again unless UserSession is
 * enabled. setupListeners, run once from onCreate, wires the gesture controller, the user's own
 * chat bubble, the notice button and the profile picture that later onStart and layout callbacks
 * rely on. Unread chat counts and the notification badge refresh in onResume and on EventBus
 * events.
 */
package com.galtedor.ninenine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.gun0912.tedpermission.TedPermissionResult;
import com.gun0912.tedpermission.TedPermissionBase;
import com.gun0912.tedpermission.rx2.TedRx2Permission;
import com.galtedor.ninenine.base.ActivityLifecycle;
import com.galtedor.ninenine.base.BaseActivity;
import com.galtedor.ninenine.helper.AnalyticsEvents;
import com.galtedor.ninenine.helper.DiscoveryLayout;
import com.galtedor.ninenine.helper.LoadingImageProvider;
import com.galtedor.ninenine.helper.LocationProvider;
import com.galtedor.ninenine.helper.RxSchedulers;
import com.galtedor.ninenine.marker.EventMarker;
import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.restApi.ApiClient;
import com.galtedor.ninenine.restApi.ApiService;
import com.galtedor.ninenine.room.ChatMessageStore;
import com.galtedor.ninenine.ui.FriendView;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;

public class MainActivity extends BaseActivity {

    @BindView(R.id.center_image)
    SimpleDraweeView centerView;

    @BindView(R.id.paper)
    RelativeLayout paperLayout;

    @BindView(R.id.loading_image)
    ImageView loadingImageView;

    @BindView(R.id.loading_text)
    TextView loadingTextView;

    @BindView(R.id.chat_bubble)
    View chatBubbleView;

    @BindView(R.id.chat_text)
    TextView myChatTextView;

    @BindView(R.id.chat_unread)
    TextView myUnreadTextView;

    @BindView(R.id.main_background)
    GestureFrameLayout mainBackgroundView;

    @BindView(R.id.noti_button)
    View noticeView;

    @BindView(R.id.unread_badge)
    View unreadView;

    /**
     * Friend views currently added to paperLayout, filled by loadNearbyFriends and emptied by
     * removeFriendViews; whether it is empty also decides whether centerBackground moves the
     * background and whether a shake tick does anything.
     */
    private List<FriendView> friendViews = new ArrayList<>();

    /**
     * Taken from mainBackgroundView in setupListeners; onStart and loadNearbyFriends change its
     * animation duration, so it must be set before onStart runs.
     */
    private GestureController gestureController;
    /**
     * Points at the ProfileDialog most recently opened from the center picture, which then
     * receives every result that onActivityResult forwards.
     */
    private ActivityResultHandler resultHandler;
    /**
     * Loader frame subscription created by setLoading(true) and disposed by setLoading(false), so
     * a hide must follow a show.
     */
    private Disposable loadSubscription;
    /**
     * Delayed update-check timer started in onCreate and disposed in onDestroy so the dialog
     * cannot appear after the activity is gone.
     */
    private Disposable updateDialogTimer;
    /**
     * Subscription to the current user's updates from setupListeners, disposed in onDestroy.
     */
    private Disposable userSubscription;
    /**
     * Set the first time the gesture state reaches zoom 1.038f; from then on centerBackground
     * animates back to savedPosition instead of recomputing a center.
     */
    private boolean positionSaved = false;
    private Pair<Float, Float> savedPosition;

    /**
     * Lets a dialog opened from this activity receive results that would otherwise only reach the
     * activity.
     */
    interface ActivityResultHandler {
        void handleActivityResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupListeners reads the bound views and the gesture controller, so it runs after the
        // layout is set; registering with EventBus here pairs with the unregister in onDestroy.
        super.onCreate(savedInstanceState);

        AppEventsLogger.activateApp(getApplication());

        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        setupListeners();

        // Giving some delay for version check
        updateDialogTimer = Completable.timer(4L, TimeUnit.SECONDS,
                AndroidSchedulers.mainThread()).subscribe(this::showUpdateDialog);
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and setupListeners created: the EventBus registration, the
        // update-dialog timer and the user subscription.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        updateDialogTimer.dispose();
        userSubscription.dispose();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // With UserSession enabled, the flag is cleared and the existing friends are kept; onStop
        // also skips removal under this flag, so one stop/start pair passes without a reload.
        if (UserSession.isEnabled()) {
            UserSession.setEnabled(false);
            return;
        }

        // Otherwise a fresh load starts: old friends are removed, the loader is shown and gesture
        // animations use 1500 ms until loadNearbyFriends succeeds and sets 500 ms.
        removeFriendViews();
        setLoading(true);
        gestureController.getSettings().setAnimationsDuration(1500L);

        // The permission result becomes a location Single; on denial the denied permissions are
        // shown and the activity finishes, and Single.never() leaves the chain without an emission
        // so loadNearbyFriends is not called.
        requestLocationPermission()
                .flatMap(result -> {
                    if (result.isGranted()) {
                        return LocationProvider.create(this).getLocation();
                    } else {
                        Toast.makeText(this, getString(R.string.permission_denied)
                                + result.getDeniedPermissions().toString(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    return Single.never();
                }).subscribe(
                this::loadNearbyFriends,
                Timber::e
        );
    }

    @Override
    protected void onStop() {
        // Mirrors onStart: friends are removed on stop only when UserSession is not enabled,
        // because the next onStart will then reload them.
        if (!UserSession.isEnabled()) {
            removeFriendViews();
        }

        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the ProfileDialog recorded in resultHandler after the base class has seen
        // them.
        resultHandler.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus delivers each posted EventMarker here on the main thread, so the badge view can be
     * touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotiReceived(EventMarker event) {
        refreshNotificationBadge();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badge and unread count are refreshed on every resume, so changes made on other screens
        // show when this one returns.
        refreshNotificationBadge();
        refreshUnreadCount();
    }

    /**
     * Set up listeners for all kinds of events.
     */
    private void setupListeners() {
        // Max zoom 1.038f is the exact value the state listener below and centerBackground compare
        // against; overzoom factor 1 is set alongside it.
        gestureController = mainBackgroundView.getController();
        gestureController.getSettings().setMaxZoom(1.038f).setAnimationsDuration(1500L).setOverzoomFactor(1f);
        // centerBackground runs on every global layout pass of the background and returns early
        // while animating or while friends are shown.
        mainBackgroundView.getViewTreeObserver()
                .addOnGlobalLayoutListener(this::centerBackground);

        gestureController.addOnStateChangeListener(new GestureController.OnStateChangeListener() {
            @Override
            public void onStateChanged(State position) {
                // Only the first state at exactly 1.038f zoom is recorded, because positionSaved
                // blocks later writes, so savedPosition keeps that first x and y.
                if (position.getZoom() == 1.038f && !positionSaved) {
                    /*
                     * Woah, that's the magic scale. We can use it later to center screen.
                     */
                    positionSaved = true;
                    savedPosition = new Pair<>(position.getX(), position.getY());
                }

                // Each friend shows its chat loading while zoom is 0.485 or less and hides it
                // above that, for example zoom 0.4 shows it and zoom 0.6 hides it.
                if (!friendViews.isEmpty()) {
                    // Changing visibility of chat loading bar by scale change for friends
                    for (FriendView friendView : friendViews) {
                        friendView.setChatLoading(position.getZoom() <= 0.485);
                    }
                }
            }

            @Override
            public void onStateReset(State oldPos, State newPos) { }
        });

        // Displaying my chat message
        userSubscription = UserSession.getUserProcessor().subscribe(user -> {
            // For each emitted user, a non-null, non-empty about text replaces the bubble text and
            // turns it white; an empty or null one leaves the previous text and color.
            if (user.getAbout() != null && !user.getAbout().isEmpty()) {
                myChatTextView.setText(user.getAbout());
                myChatTextView.setTextColor(getResources().getColor(R.color.white));
            }
        }, Timber::e);

        // Opens chat activity when you click your chat bubble
        com.jakewharton.rxbinding.view.RxView.clicks(chatBubbleView)
                .throttleFirst(1500L, TimeUnit.MILLISECONDS)
                .doOnNext(nothing -> {
                    // throttleFirst passes one click per 1.5 s window, so rapid taps log this
                    // event and open chat only once.
                    new AnalyticsEvents.EventBuilder<>("home__click_my_message")
                            .setCategory("home")
                            .setAction("click_my_message").send();
                })
                .subscribe(nothing -> {
                    // Profile, API service and store are read at click time, so the chat opens for
                    // whoever is the current user when tapped.
                    ApiService apiService = ApiClient.getInstance().getApiService();
                    User myProfile = UserSession.getCurrentUser();
                    ChatMessageStore chatMessageStore = ChatMessageStore.getInstance();

                    // getLastSequenceNo is a Maybe: with a stored sequence number only messages
                    // after it are fetched and the chat opens with that number; when it completes
                    // empty, the completion handler fetches the full list instead.
                    chatMessageStore.getLastSequenceNo(myProfile.getUserId())
                            .subscribe(seqno ->
                                    apiService.getMessages(myProfile.getUserId(), seqno).compose(RxSchedulers.applySingleSchedulers())
                                            .subscribe(chatMessageResponses -> Maybe.fromCallable(() -> {
                                        // Runs on the schedulers from applyMaybeSchedulers: the
                                        // new messages are saved first, then the list for the
                                        // current time is read before getChatMessagesBefore's
                                        // result for that same time is deleted, so the returned
                                        // list is captured before the deletion.
                                        chatMessageStore.saveChatMessages(chatMessageResponses);
                                        // Whole seconds since the epoch, truncated, for example
                                        // 5,999 ms becomes 5 s.
                                        long ts = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                                        List<ChatMessage> result =
                                                chatMessageStore.getChatMessages(myProfile.getUserId(), ts);
                                        chatMessageStore.deleteChatMessages(chatMessageStore.getChatMessagesBefore(myProfile.getUserId(), ts));
                                        return result;
                                    }).compose(RxSchedulers.applyMaybeSchedulers())
                                            .subscribe(messages ->
                                                    ChatActivity.startWithLastMessageSeqno(MainActivity.this, myProfile, messages, seqno), Timber::e), Timber::e),
                            Timber::e,
                            () -> apiService.getMessages(myProfile.getUserId())
                                    .flatMap(chatItems -> {
                                        // Without a stored sequence number the full list is saved
                                        // before ChatActivity.start, so the store has a last
                                        // sequence number on the next click.
                                        chatMessageStore.saveChatMessages(chatItems);
                                        return Single.just(chatItems);
                                    })
                                    .compose(RxSchedulers.applySingleSchedulers())
                                    .subscribe(messages ->
                                                    ChatActivity.start(MainActivity.this, myProfile, messages),
                                            Timber::e));
                });

        // Report the chat bubble's bounds to the discovery layout
        chatBubbleView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Window coordinates are re-read on every layout pass, so the rectangle given to
            // DiscoveryLayout.setClearRect follows the bubble when it moves or resizes.
            int[] xy = new int[2];
            chatBubbleView.getLocationInWindow(xy);
            DiscoveryLayout.setClearRect(xy[0], xy[1], chatBubbleView.getWidth(), chatBubbleView.getHeight());
        });

        noticeView.setOnClickListener(view -> {
            // The analytics event is sent before the dialog opens; NoticeDialog lists
            // notifications and refreshes this screen's badge when dismissed.
            new AnalyticsEvents.EventBuilder<>("home__click_notice")
                    .setCategory("home").setAction("click_notice").send();
            new NoticeDialog(MainActivity.this).show();
        });

        // The center picture is set once from the current user when the listeners are set up.
        centerView.setImageURI(Uri.parse(UserSession.getCurrentUser().getPicture()));
        centerView.setOnClickListener(view -> {
            new AnalyticsEvents.EventBuilder<>("home__click_my_profile")
                    .setCategory("home").setAction("click_my_profile").send();
            ProfileDialog dialog = new ProfileDialog(this, UserSession.getCurrentUser());
            dialog.show();
            // Recorded after show so onActivityResult forwards later results to this dialog.
            resultHandler = dialog;
        });
    }

    /**
     * Loading near users, retrying unless the request timed out.
     */
    private void loadNearbyFriends(Location location) {
        // The retry predicate resubscribes while its retry count is below 3 and never after a
        // TimeoutException; timeout sits after retry, so its 7 s limit covers all attempts
        // together and its TimeoutException goes to the error handler.
        ApiClient.getInstance().getApiService()
                .getDiscoveryResult(location.getLatitude(), location.getLongitude())
                .retry((retry, throwable) -> {
                    return (retry < 3) && !(throwable instanceof TimeoutException);
                })
                .timeout(7L, TimeUnit.SECONDS)
                .compose(RxSchedulers.applySingleSchedulers())
                .takeUntil(observeLifecycle(ActivityLifecycle.STOP))
                .subscribe(
                        nearbyUsers -> {
                            // Loader is hidden and gesture animations drop to 500 ms even when the
                            // list is empty.
                            setLoading(false);
                            gestureController.getSettings().setAnimationsDuration(500L);

                            if (!nearbyUsers.isEmpty()) {
                                // Grid size comes from remote config and caps the user count, for
                                // example 3 rows × 3 columns keeps the first 9 of 12 users.
                                int numRow = (int) FirebaseRemoteConfig.getInstance().getLong("num_row");
                                int numCol = (int) FirebaseRemoteConfig.getInstance().getLong("num_col");

                                if (nearbyUsers.size() > numRow * numCol) {
                                    nearbyUsers = nearbyUsers.subList(0, numRow * numCol);
                                }

                                // Each computed position takes the next user by index, so the list
                                // must not have more entries than nearbyUsers; positions are in dp
                                // and become pixel margins on a 170 dp wide view.
                                List<Pair<Float, Float>> positionList =
                                        (new DiscoveryLayout(numCol, numRow, nearbyUsers))
                                                .computePositions();
                                int index = 0;
                                for (Pair<Float, Float> p : positionList) {
                                    FriendView friend = new FriendView(this, nearbyUsers.get(index++));
                                    friendViews.add(friend);

                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            DiscoveryLayout.dpToPx(170),
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                                    params.setMargins(DiscoveryLayout.dpToPx(p.first),
                                            DiscoveryLayout.dpToPx(p.second),
                                            0,
                                            0);
                                    friend.setLayoutParams(params);
                                    paperLayout.addView(friend);
                                }
                                // Started after every friend is added, so the shake interval uses
                                // the final friend count.
                                animateRandomFriend();
                            }
                        },
                        throwable -> {
                            // Loader is hidden on any failure; timeouts and NoSuchElementException
                            // show a network toast through the application context, anything else
                            // is only logged.
                            setLoading(false);

                            if (throwable instanceof TimeoutException
                                    || throwable instanceof NoSuchElementException) {
                                Toast.makeText(HyperApplication.getInstance(),
                                        R.string.check_network_status, Toast.LENGTH_SHORT).show();
                            } else {
                                Timber.e(throwable);
                            }
                        });
    }

    @SuppressLint("Recycle")
    private void setLoading(boolean show) {
        if (show) {
            loadingImageView.setVisibility(View.VISIBLE);
            loadingTextView.setVisibility(View.VISIBLE);

            loadSubscription = new LoadingImageProvider(this).createDiscoveryLoader()
                    .takeUntil(observeLifecycle(ActivityLifecycle.STOP))
                    .subscribe(loadingImageView::setImageResource, Timber::e);
        } else {
            loadingImageView.setVisibility(View.GONE);
            loadingTextView.setVisibility(View.GONE);
            loadSubscription.dispose();
        }
    }

    /**
     * Called by the four-second timer from onCreate; the dialog appears only when the remote
     * config boolean update_needed is true.
     */
    private void showUpdateDialog() {
        if (FirebaseRemoteConfig.getInstance().getBoolean("update_needed")) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.update_needed)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    })
                    .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                        // Do nothing
                    })
                    .create().show();
        }
    }

    @SuppressWarnings("unchecked")
    private void refreshUnreadCount() {
        // One-element array carries the stored sequence number from the flatMap lambda to the
        // subscriber, since captured locals must be effectively final.
        final Integer[] lastSeqno = new Integer[1];

        ApiService apiService = ApiClient.getInstance().getApiService();
        User user = UserSession.getCurrentUser();
        ChatMessageStore chatMessageStore = ChatMessageStore.getInstance();

        chatMessageStore.getLastSequenceNo(user.getUserId())
                .flatMap(seqno -> {
                    lastSeqno[0] = seqno;
                    return apiService.getMessages(user.getUserId(), seqno)
                            .subscribeOn(Schedulers.io())
                            .toMaybe();
                })
                .compose(RxSchedulers.applyMaybeSchedulers())
                .subscribe(chatMessageResponses -> {
                    // An empty response means nothing newer, so the label is hidden.
                    if (chatMessageResponses.isEmpty()) {
                        myUnreadTextView.setVisibility(View.GONE);
                    } else {
                        // Count is the last response's sequence number minus the stored one, for
                        // example stored 40 and newest 43 shows 3; a zero or negative difference
                        // hides the label.
                        Integer newSeqno = chatMessageResponses.get(chatMessageResponses.size() - 1).getSequenceNo();
                        if (newSeqno.equals(lastSeqno[0]) || newSeqno - lastSeqno[0] <= 0) {
                            myUnreadTextView.setVisibility(View.GONE);
                        } else {
                            myUnreadTextView.setText(String.valueOf(newSeqno - lastSeqno[0]));
                            myUnreadTextView.setVisibility(View.VISIBLE);
                        }
                    }
                }, Timber::e);
    }

    private void centerBackground() {
        // Runs on every layout pass; an animation in progress or friends on screen stop it so it
        // cannot fight a running animation or move a laid-out grid.
        GestureController gc = mainBackgroundView.getController();
        if (gc.isAnimating() || !friendViews.isEmpty()) {
            return;
        }

        // Works on a copy so the controller's live state changes only through animateStateTo.
        State position = gc.getState().copy();
        // Before a position is saved, the background zooms to the controller's max zoom about the
        // viewport center; reaching 1.038f is what lets the state listener save the position.
        if (!positionSaved) {
            // Centering background
            if (!gc.isAnimating()) {
                PointF center = new PointF();
                center.x = mainBackgroundView.getController().getSettings().getViewportW() * 0.5f;
                center.y = mainBackgroundView.getController().getSettings().getViewportH() * 0.5f;
                float finalZoom = gc.getStateController().getMaxZoom(position);
                position.zoomTo(finalZoom, center.x, center.y);
                gc.setPivot(center.x, center.y);
                gc.animateStateTo(position);
            }
        } else {
            // Setting zoom back to 1.038
            if (savedPosition != null) {
                // Afterwards it animates straight back to the saved x and y at zoom 1.038f with
                // rotation 0.
                position.set(savedPosition.first, savedPosition.second, 1.038f, 0f);
                gc.animateStateTo(position);
            }
        }
    }

    private Single<TedPermissionResult> requestLocationPermission() {
        // Succeeds at once when both coarse and fine location are already granted; otherwise the
        // first result of the permission request becomes the Single's value and onStart checks
        // isGranted on it.
        return Single.create(emitter -> {
            if (TedPermissionBase.isGranted(this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
                emitter.onSuccess(new TedPermissionResult(null));
            } else {
                Observable<TedPermissionResult> permissionRequest =
                        TedRx2Permission.with(this)
                                .setPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").request();
                permissionRequest.subscribe(emitter::onSuccess, emitter::onError);
            }
        });
    }

    /**
     * Public so NoticeDialog can call it after marking notifications read; the badge is visible
     * only while the unread list is non-empty.
     */
    public void refreshNotificationBadge() {
        ChatMessageStore.getInstance()
                .getUnreadNotifications()
                .subscribe(items -> unreadView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the fullscreen flag on every focus change, since the system can show the
        // status bar again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Making pre-loaded discovery friends wobblewobble around.
     */
    private void animateRandomFriend() {
        // First shake after 1.5 s, then every rows × cols × 500 / friend count ms in integer math,
        // for example a 3×3 grid with 6 friends gives 750 ms; an empty list falls back to 500 ms.
        Flowable.interval(1500L,
                (friendViews.isEmpty() ? 500 : (int) FirebaseRemoteConfig.getInstance().getLong("num_row")
                        * (int) FirebaseRemoteConfig.getInstance().getLong("num_col") * 500 / friendViews.size()),
                TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.applyFlowableSchedulers())
                .takeUntil(observeLifecycle(ActivityLifecycle.STOP))
                .subscribe(num -> {
                    // Ticks that arrive after the friends are removed but before STOP ends the
                    // stream do nothing.
                    if (friendViews.isEmpty()) {
                        return;
                    }

                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
                    Random rand = new Random();
                    // Picks any friend uniformly on each tick, so the same friend can shake twice
                    // in a row.
                    FriendView nextFriend = friendViews.get(rand.nextInt(friendViews.size()));
                    nextFriend.startAnimation(animation);
                });
    }

    /**
     * Removing all the friend views.
     */
    private void removeFriendViews() {
        // Chat loading is turned off before each view is removed, and the list is cleared so later
        // code sees no friends.
        for(FriendView v : friendViews) {
            v.setChatLoading(false);
            paperLayout.removeView(v);
        }
        friendViews.clear();
    }
}
