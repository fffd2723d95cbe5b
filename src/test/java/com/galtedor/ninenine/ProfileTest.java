/*
 * Exercises ProfileDialog as opened from three places: a FriendView on MainActivity's paper, my
 * centre image, and a chat's user image. For another person it checks the bubble and the Instagram
 * link. Tapping the bubble fetches the room's messages, stores them and starts ChatActivity with
 * them as an extra; a later tap must include what was sent since, on top of what is stored. For my
 * own profile it checks the connect prompt. The link test reports a visit to the backend
 * replacement, then opens either the web profile or, once the package manager resolves the
 * Instagram app, the app itself.
 */
package com.galtedor.ninenine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galtedor.ninenine.ChatTest.contents;
import static com.galtedor.ninenine.ChatTest.stored;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.restApi.ApiClient;
import com.galtedor.ninenine.restApi.ApiService;
import com.galtedor.ninenine.ui.FriendView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Profiles opened from the paper, my centre image and the chat; the bubble and the Instagram link. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Used to read and send messages and fetch users directly from the backend replacement.
     */
    private final ApiService api = ApiClient.getInstance().getApiService();

    /** Taps the bubble of the shown profile and returns the chat list of the ChatActivity it starts. */
    private static List<ChatMessage> tapBubble(Dialog profile, Activity host) {
        // Settles 2000 ms so the fetch and store behind the tap finish before the started intent
        // is read. Its chat list extra is returned as an unchecked List.
        profile.findViewById(R.id.chat_bubble).performClick();
        Host.settle(2000);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return (List<ChatMessage>) chat.getSerializableExtra("INTENT_KEY_CHAT_LIST");
    }

    private static FriendView friendWithAbout(Activity main, String about) {
        // Matches a friend by exact about text. If none matches, it fails and reports how many
        // children the paper has.
        ViewGroup paper = main.findViewById(R.id.paper);
        for (int i = 0; i < paper.getChildCount(); i++) {
            View child = paper.getChildAt(i);
            if (child instanceof FriendView
                    && about.contentEquals(((TextView) child.findViewById(R.id.friend_about)).getText())) {
                return (FriendView) child;
            }
        }
        throw new AssertionError("no FriendView with " + about + " among " + paper.getChildCount());
    }

    @Test
    public void anotherPersonsProfileOpensTheirChatAndMineShowsTheConnectPrompt() {
        ChatTest.signIn("t3-profile-");
        UserSession.setEnabled(false);
        Host.grantLocationAndFeed(37.5665, 126.9780);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(500);
        Host.grantLocationAndFeed(37.5665, 126.9780); // a fix after its listener registered
        // Allows discovery time to answer and place the friends before one is looked up.
        Host.settle(3000);

        friendWithAbout(main, "Coffee near City Hall, anyone?").performClick();
        Host.settle(300);
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile instanceof ProfileDialog);
        // For another person, the background shadow is shown and the Instagram link is enabled in
        // instagram purple.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_bg_shadow).getVisibility());
        assertTrue(profile.findViewById(R.id.instagram_link).isEnabled());
        assertEquals(main.getColor(R.color.instagram_purple), ChatTest.backgroundColor(profile.findViewById(R.id.instagram_link)));
        List<String> first = contents(tapBubble(profile, main));
        // The first open must show exactly the room's messages as the API returns them.
        assertEquals(contents(api.getMessages("seed-minji").blockingGet()), first);

        // Something new in the room: the next tap fetches it on top of what is stored.
        api.sendMessage("seed-minji", "t3 new since last open").blockingGet();
        // LOGGED is cleared so the close event from tapping outside must be the first one logged.
        FirebaseAnalytics.LOGGED.clear();
        profile.findViewById(R.id.outer).performClick();
        Host.settle(100);
        assertEquals("other_profile__close_other_profile", FirebaseAnalytics.LOGGED.get(0).first);
        friendWithAbout(main, "Coffee near City Hall, anyone?").performClick();
        Host.settle(300);
        assertTrue(contents(tapBubble(ShadowDialog.getLatestDialog(), main)).contains("t3 new since last open"));
        // The store must keep the first batch and gain the newly sent message.
        assertTrue(stored("seed-minji").containsAll(first));
        assertTrue(stored("seed-minji").contains("t3 new since last open"));

        main.findViewById(R.id.center_image).performClick();
        Host.settle(300);
        Dialog mine = ShadowDialog.getLatestDialog();
        assertTrue(mine instanceof ProfileDialog);
        // My own profile hides the shadow, shows settings and the connect prompt, and disables the
        // link in grey.
        assertEquals(View.GONE, mine.findViewById(R.id.profile_bg_shadow).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.settings).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_connect_instagram).getVisibility());
        assertFalse(mine.findViewById(R.id.instagram_link).isEnabled());
        assertEquals(main.getColor(R.color.disabled_grey), ChatTest.backgroundColor(mine.findViewById(R.id.instagram_link)));
        ((MainActivity) main).onActivityResult(1, Activity.RESULT_CANCELED, null); // any result, passed to my profile
        assertTrue(mine.isShowing());
    }

    @Test
    public void instagramLinkReportsTheVisitAndFallsBackToTheWebProfile() {
        ChatTest.signIn("t3-link-");
        Activity chat = ChatTest.openChat(api.getUser("seed-minji").blockingGet(), new ArrayList<>());
        // From here on, startActivity succeeds only for intents that some registered activity
        // resolves, so the package manager's contents decide which way the link opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        chat.findViewById(R.id.user_image).performClick();
        Host.settle(1000); // its picture loads from the backend before the visit is reported
        Dialog profile = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.instagram_link).performClick();
        Host.settle(1000);
        // The visit is reported to the backend at this path before the web profile opens.
        assertEquals("/users/seed-minji/socials/instagram/visit/", Host.backend().lastPath());
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(SnsLinkActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://instagram.com/minji.daily", web.getStringExtra("INTENT_KEY_SNS_URL"));

        // Registering an activity in the com.instagram.android package for ACTION_VIEW on http
        // makes the app resolvable. The next tap must open it with the _u URL instead of
        // SnsLinkActivity.
        ComponentName app = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        Host.settle(2100);
        profile.findViewById(R.id.instagram_link).performClick();
        Intent instagram = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://instagram.com/_u/minji.daily", instagram.getDataString());

        // Someone without an about: no bubble to open the chat with.
        Activity quiet = ChatTest.openChat(api.getUser("seed-hyunwoo").blockingGet(), new ArrayList<>());
        // A person without an about gets a profile whose chat bubble is hidden.
        quiet.findViewById(R.id.user_image).performClick();
        Host.settle(300);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.chat_bubble).getVisibility());
    }
}
