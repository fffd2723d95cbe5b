/*
 * Tests the notification list. Stored SocialNotification rows drive MainActivity's unread badge
 * and the NoticeDialog's list. Each test empties that table, writes notices straight into the
 * shared store, waits with eventually until the unread query sees them, and then starts
 * MainActivity as a verified user with a location fed. items() binds every adapter position into a
 * fresh view holder, so rows can be read without layout. startMain, unread and clearNotices are
 * package-visible for reuse.
 */
package com.galtedor.ninenine;

import static com.galtedor.ninenine.ChatMessageStoreTest.await;
import static com.galtedor.ninenine.ChatMessageStoreTest.eventually;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.galtedor.ninenine.model.SocialNotification;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.restApi.ApiClient;
import com.galtedor.ninenine.room.ChatMessageStore;
import com.galtedor.ninenine.room.HyperDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** Empties the shared store's notifications. */
    static void clearNotices() throws Exception {
        // The store's database field is private, so it is reached by reflection. A raw DELETE then
        // removes every SocialNotification row, leaving tests on the shared singleton store none
        // from earlier ones.
        Field database = ChatMessageStore.class.getDeclaredField("database");
        database.setAccessible(true);
        ((HyperDatabase) database.get(ChatMessageStore.getInstance())).getOpenHelper().getWritableDatabase()
                .execSQL("DELETE FROM SocialNotification");
    }

    static MainActivity startMain(String token) {
        // Verifies the token against the backend and makes that user current, with the session
        // disabled, before the screen starts.
        UserSession.setCurrentUser(ApiClient.getInstance().getApiService().verifyUser(token).blockingGet());
        UserSession.setEnabled(false);
        Host.grantLocationAndFeed(37.5665, 126.9780);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(500);
        return main;
    }

    /**
     * Timestamps of the unread notifications, read through ChatMessageStoreTest.await; the tests
     * use only the count.
     */
    static List<Long> unread() {
        return await(ChatMessageStore.getInstance().getUnreadNotifications()).stream()
                .map(SocialNotification::getTimestamp).collect(Collectors.toList());
    }

    /** A stored visit by that backend user (or by one with no gender), given seconds ago. */
    private static void notice(String userId, long secondsAgo, String social) {
        // The timestamp is in seconds: now minus secondsAgo. A null id gives a User built from the
        // string "no gender" instead of a backend fetch.
        SocialNotification n = new SocialNotification();
        n.setTimestamp(System.currentTimeMillis() / 1000 - secondsAgo);
        n.setVisitSocial(social);
        n.setUser(userId == null ? new User("no gender")
                : ApiClient.getInstance().getApiService().getUser(userId).blockingGet());
        ChatMessageStore.getInstance().saveNotification(n);
    }

    private static NoticeDialog openNotices(MainActivity main) {
        main.findViewById(R.id.noti_button).performClick();
        Host.settle(500);
        return (NoticeDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's list items, bound by its adapter. */
    private static List<View> items(NoticeDialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.notice_recyclerview);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position gets a new holder of view type 0 and is bound directly, so every item
            // is produced as its own view even without layout.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            items.add(holder.itemView);
        }
        return items;
    }

    private static CharSequence text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText();
    }

    @Test
    public void listsNoticesTapOpensProfileAndDismissMarksAllRead() throws Exception {
        clearNotices();
        notice("seed-minji", 30, "instagram");
        notice("seed-junho", 600, "facebook");
        // Waits until both saved notices read as unread before the screen that sets the badge
        // starts.
        eventually(2, () -> unread().size());
        MainActivity main = startMain("tok-t4-notice");
        View badge = main.findViewById(R.id.unread_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());

        NoticeDialog dialog = openNotices(main);
        List<View> items = items(dialog);
        assertEquals(2, items.size());
        View newest = items.get(0);
        assertEquals("She visited your instagram.", text(newest, R.id.text_noti).toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.unread_badge).getVisibility());

        // Tapping a row must clear its badge, open a ProfileDialog and leave one unread.
        // Dismissing the dialog then marks the rest read and hides the main badge.
        newest.findViewById(R.id.noti_container).performClick();
        Host.settle(300);
        UserSession.setEnabled(false);
        assertEquals(View.GONE, newest.findViewById(R.id.unread_badge).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProfileDialog);
        eventually(1, () -> unread().size());

        dialog.dismiss();
        eventually(0, () -> unread().size());
        Host.settle(300);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void wordingFollowsGenderAndElapsedTime() throws Exception {
        clearNotices();
        // Ages of 0, 3590, 3610, 86390 and 86410 s are expected as 1 minute, 60, 2 hours, 24 hours
        // and 2 days. So 3590 s (59.8 min) shows as 60 minutes, 3610 s as 2 hours, and 86410 s as
        // 2 days: partial units round up.
        notice("seed-junho", 0, "instagram");
        notice("seed-minji", 3590, "instagram");
        notice(null, 3610, "twitter");
        notice("seed-junho", 86390, "facebook");
        notice("seed-junho", 86410, "facebook");
        eventually(5, () -> unread().size());

        List<String> shown = new ArrayList<>();
        for (View item : items(openNotices(startMain("tok-t4-wording")))) {
            shown.add(text(item, R.id.text_noti) + " | " + text(item, R.id.time_noti));
            Spanned visit = (Spanned) text(item, R.id.text_noti);
            // Each visit text must carry exactly one StyleSpan.
            assertEquals(1, visit.getSpans(0, visit.length(), StyleSpan.class).length);
        }
        assertEquals(Arrays.asList("He visited your instagram. | 1 minute ago",
                "She visited your instagram. | 60 minutes ago",
                "She visited your twitter. | 2 hours ago",
                "He visited your facebook. | 24 hours ago",
                "He visited your facebook. | 2 days ago"), shown);
    }

    @Test
    public void showsEmptyViewWhenNoNotices() throws Exception {
        // With no notices, the main badge is hidden and the dialog shows its empty view in place
        // of the list.
        clearNotices();
        MainActivity main = startMain("tok-t4-empty");
        assertEquals(View.GONE, main.findViewById(R.id.unread_badge).getVisibility());
        NoticeDialog dialog = openNotices(main);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.empty_noti).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.notice_recyclerview).getVisibility());
    }
}
