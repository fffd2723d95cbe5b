/*
 * Runs MainActivity against the backend replacement at a fixed point where exactly one seed person
 * sits at distance 0. Tests sign in a fresh backend user and set it as the session's current user.
 * They start the screen with location granted and a fix fed after its listener exists, then let
 * background work return through Host.settle. The shared ApiService plays the other side: it sends
 * messages, reads discovery and fetches messages, while ChatMessageStore is written on the io
 * scheduler to stage what is already stored. Holding the backend replacement's monitor is how
 * tests keep discovery from being answered.
 */
package com.galtedor.ninenine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.galtedor.ninenine.base.ActivityLifecycle;
import com.galtedor.ninenine.helper.LocationProvider;
import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.Discovery;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.restApi.ApiClient;
import com.galtedor.ninenine.restApi.ApiService;
import com.galtedor.ninenine.room.ChatMessageStore;
import com.galtedor.ninenine.ui.FriendView;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Nearby people and my own message, from MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    // Exactly where the seed's "seed-jiwoo" is: the only seed person at distance 0 from here.
    private static final double LAT = 37.5720, LNG = 126.9769;
    /**
     * One client shared by every test, used to act on the backend directly rather than through the
     * screen.
     */
    private static final ApiService API = ApiClient.getInstance().getApiService();

    /**
     * The token gets a nanoTime suffix, so each call verifies a different token. The about is set
     * locally before the user becomes current, and that about is what the screen shows as my
     * message.
     */
    private static User signIn(String about) {
        User me = API.verifyUser("tok-t2-" + System.nanoTime()).blockingGet();
        me.setAbout(about);
        UserSession.setEnabled(false);
        UserSession.setCurrentUser(me);
        return me;
    }

    /** Starts the screen with location granted, and feeds a fix once it listens for one. */
    private static ActivityController<MainActivity> startMain() {
        // The first feed grants permissions and enables the providers before the screen asks. The
        // second feed, after settling, is the fix that reaches the listener the screen registered
        // during setup.
        Host.grantLocationAndFeed(LAT, LNG);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(300);
        Host.grantLocationAndFeed(LAT, LNG);
        return controller;
    }

    /**
     * Keeps only FriendView children, in child order, skipping any other views laid on the paper.
     */
    private static List<FriendView> friends(MainActivity main) {
        ViewGroup paper = main.findViewById(R.id.paper);
        List<FriendView> friends = new ArrayList<>();
        for (int i = 0; i < paper.getChildCount(); i++) {
            if (paper.getChildAt(i) instanceof FriendView) {
                friends.add((FriendView) paper.getChildAt(i));
            }
        }
        return friends;
    }

    private static String about(FriendView friend) {
        return ((TextView) friend.findViewById(R.id.friend_about)).getText().toString();
    }

    /**
     * Writes on the io scheduler and blocks until the write completes, so the stored messages are
     * there before the next step reads them.
     */
    private static void store(List<ChatMessage> messages) {
        Completable.fromAction(() -> ChatMessageStore.getInstance().saveChatMessages(messages))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    /**
     * Runs a store query on the io scheduler and blocks for its result, keeping the database call
     * off the main thread.
     */
    private static <T> T onIo(java.util.concurrent.Callable<T> work) {
        return Single.fromCallable(work).subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void nearbyPeopleArePlacedWobbleShowChatLoadingWhenZoomedOutAndLeaveAtStop() throws InterruptedException {
        signIn(null);
        ActivityController<MainActivity> controller;
        ImageView loading;
        // While this monitor is held, the loading image must be visible with a drawable after 1200
        // ms. Once the block is left, 1500 ms more must be enough for it to be gone.
        synchronized (Host.backend()) { // the backend holds its answer a moment: loading runs
            controller = startMain();
            Host.settle(1200);
            loading = controller.get().findViewById(R.id.loading_image);
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertNotNull(loading.getDrawable());
        }
        Host.settle(1500);
        MainActivity main = controller.get();
        assertEquals(View.GONE, loading.getVisibility());

        List<String> expected = new ArrayList<>();
        // The expected order is the API's own discovery order for the same point. A null about is
        // shown as an empty string.
        for (Discovery d : API.getDiscoveryResult(LAT, LNG).blockingGet()) {
            expected.add(d.getUser().getAbout() == null ? "" : d.getUser().getAbout());
        }
        List<FriendView> friends = friends(main);
        List<String> shown = new ArrayList<>();
        for (FriendView friend : friends) {
            shown.add(about(friend));
        }
        // Between 5 and 12 people are placed. The first must be the distance-0 seed person, and
        // the shown list must equal the same-length prefix of the API's order.
        assertTrue(shown.size() >= 5 && shown.size() <= 12);
        assertEquals("Board games tonight at Gwanghwamun", shown.get(0));
        assertEquals(expected.subList(0, shown.size()), shown);

        ShadowChoreographer.setPaused(true); // no frames: a started shake stays on its view
        Thread.sleep(2000); // the first wobble comes after 1.5 s
        shadowOf(Looper.getMainLooper()).idle();
        boolean wobbled = false;
        for (FriendView friend : friends) {
            // At least one friend must have an animation attached; with frames paused it has not
            // been cleared yet.
            wobbled |= friend.getAnimation() != null;
        }
        assertTrue("no friend wobbled", wobbled);

        GestureController gestures = ((GestureFrameLayout) main.findViewById(R.id.main_background)).getController();
        // Zooming out to 0.4 and applying the state must show the chat-loading indicator on the
        // first friend.
        gestures.getState().zoomTo(0.4f, 0f, 0f);
        gestures.updateState();
        assertEquals(View.VISIBLE, friends.get(0).findViewById(R.id.friend_chat_loading).getVisibility());

        // Five seconds of looper time pass, and no update dialog may appear in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // update_needed is false

        // The STOP stream emits once and completes at stop, not at pause. Friends stay on the
        // paper through pause and are all removed by stop.
        TestSubscriber<ActivityLifecycle> stop = main.observeLifecycle(ActivityLifecycle.STOP).test();
        controller.pause();
        stop.assertNoValues().assertNotComplete();
        assertFalse(friends(main).isEmpty());
        controller.stop();
        stop.assertValue(ActivityLifecycle.STOP).assertComplete();
        assertTrue(friends(main).isEmpty());
    }

    @Test
    public void discoveryWithoutAnswerTimesOutStopsLoadingAndAsksToCheckNetwork() {
        signIn(null);
        // The backend is held for the whole 8 seconds. The screen must give up on its own: loading
        // hidden, the check-network toast shown, and no friends placed.
        synchronized (Host.backend()) {
            MainActivity main = startMain().get();
            Host.settle(8000);
            assertEquals(View.GONE, main.findViewById(R.id.loading_image).getVisibility());
            assertEquals(main.getString(R.string.check_network_status), ShadowToast.getTextOfLatestToast());
            assertTrue(friends(main).isEmpty());
        }
    }

    @Test
    public void deniedLocationShowsPermissionDeniedAndFinishes() {
        signIn(null);
        // No permission is granted here, so setup requests it. Both results are -1
        // (PackageManager.PERMISSION_DENIED), which must toast the denial and finish the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(200);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1, -1});
        Host.settle(200);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission denied: ["));
        assertTrue(main.isFinishing());
    }

    /**
     * Each call reads the next started activity, so every earlier tap's intent must already have
     * been taken. The 1600 ms settle lets consecutive calls each start a room.
     */
    private static Intent tapMyBubble(MainActivity main) {
        main.findViewById(R.id.chat_bubble).performClick();
        Host.settle(1600); // past the bubble's 1500 ms throttle
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), room.getComponent().getClassName());
        return room;
    }

    /**
     * A TreeSet makes the comparison independent of the order and of duplicates in the extra's
     * list.
     */
    @SuppressWarnings("unchecked")
    private static TreeSet<String> contents(Intent room) {
        TreeSet<String> contents = new TreeSet<>();
        for (ChatMessage m : (List<ChatMessage>) room.getSerializableExtra("INTENT_KEY_CHAT_LIST")) {
            contents.add(m.getContent());
        }
        return contents;
    }

    @Test
    public void myAboutShowsAndATapOnMyBubbleOpensMyRoom() {
        User me = signIn("Lunch at noon?");
        String myId = me.getUserId();
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        Host.settle(1000);
        TextView myText = main.findViewById(R.id.chat_text);
        assertEquals("Lunch at noon?", myText.getText().toString());

        Intent room = tapMyBubble(main); // nothing in my room yet
        assertEquals(myId, ((User) room.getSerializableExtra("INTENT_KEY_USER")).getUserId());
        assertTrue(contents(room).isEmpty());
        assertFalse(room.hasExtra("INTENT_KEY_LAST_MESSAGE_SEQNO"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, room).setup().get();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.empty_text).getVisibility());

        // Two messages reach my room while nothing is stored. The tap must fetch both, store them,
        // and pass no last-number extra.
        API.sendMessage(myId, "one").blockingGet();
        API.sendMessage(myId, "two").blockingGet();
        room = tapMyBubble(main); // none stored: all are fetched and stored
        assertEquals(new TreeSet<>(Arrays.asList("one", "two")), contents(room));
        assertFalse(room.hasExtra("INTENT_KEY_LAST_MESSAGE_SEQNO"));

        API.sendMessage(myId, "three").blockingGet();
        long now = System.currentTimeMillis() / 1000;
        // Stored numbers are now 1 and 2, and "three" is 3 on the server. A stored message with a
        // ttl 60 s in the past is added; the tap must pass 2 as the last number, fetch 3, and drop
        // the expired one. Afterwards nothing in my room may be stored before now.
        ChatMessage expired = new ChatMessage();
        expired.setMessageId("t2-expired-" + System.nanoTime());
        expired.setRoomId(myId);
        expired.setContent("expired");
        expired.setTtl(now - 60);
        store(Arrays.asList(expired));
        room = tapMyBubble(main); // fetched after the stored number 2, expired one dropped
        assertEquals(2L, room.getLongExtra("INTENT_KEY_LAST_MESSAGE_SEQNO", -1));
        assertEquals(new TreeSet<>(Arrays.asList("one", "two", "three")), contents(room));
        assertTrue(onIo(() -> ChatMessageStore.getInstance().getChatMessagesBefore(myId, now)).isEmpty());

        // After destroy, a new current user with another about must leave the old text in place.
        controller.destroy(); // a closed screen no longer follows my message
        me.setAbout("Dinner instead?");
        UserSession.setCurrentUser(me);
        assertEquals("Lunch at noon?", myText.getText().toString());
    }

    @Test
    public void aLocationRequestLeftBeforeItsFixStopsListening() {
        // Granting first lets LocationProvider register one listener. Disposing before any fix
        // must remove it again.
        Host.grantLocationAndFeed(LAT, LNG);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Disposable request = LocationProvider.create(RuntimeEnvironment.getApplication()).getLocation()
                .subscribe(location -> { }, error -> { });
        Host.settle(100);
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        request.dispose(); // the screen closed before a fix came
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void unreadCountIsWhatArrivedAfterTheHighestStoredNumber() {
        // With three messages numbered 1 to 3 on the server, nothing stored hides the count.
        // Storing only number 1 gives 2 unread, and storing all gives none; each pause and resume
        // makes the screen count again.
        String myId = signIn(null).getUserId();
        for (String text : new String[] {"one", "two", "three"}) {
            API.sendMessage(myId, text).blockingGet();
        }
        ActivityController<MainActivity> controller = startMain();
        TextView unread = controller.get().findViewById(R.id.chat_unread);
        Host.settle(1000);
        assertEquals(View.GONE, unread.getVisibility()); // none stored

        List<ChatMessage> all = API.getMessages(myId).blockingGet();
        store(all.subList(0, 1));
        controller.pause().resume();
        Host.settle(1000);
        assertEquals(View.VISIBLE, unread.getVisibility()); // 2 and 3 are new
        assertEquals("2", unread.getText().toString());

        store(all);
        controller.pause().resume();
        Host.settle(1000);
        assertEquals(View.GONE, unread.getVisibility()); // none new
    }
}
