/*
 * Tests ChatMessageStore and its Room database under Robolectric. It checks that a new schema is
 * version 5 and passes Room's check when reopened through a migration, how chat messages split
 * around a ttl cut-off and how they are deleted, and how notifications are ordered and marked
 * read. The store is one shared instance, so unique room names and a narrow timestamp range pick
 * out this class's rows. The helpers handle threading: off runs synchronous calls on an io thread,
 * await pumps the main looper until a Maybe finishes, and eventually polls a read until
 * asynchronous writes have landed.
 */
package com.galtedor.ninenine;

import static org.junit.Assert.*;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.Instagram;
import com.galtedor.ninenine.model.SocialNotification;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.room.ChatMessageStore;
import com.galtedor.ninenine.room.HyperDatabase;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageStoreTest {
    private final ChatMessageStore store = ChatMessageStore.getInstance();

    /** The store's result once it is back on the main thread (null when it completed empty). */
    static <T> T await(Maybe<T> maybe) {
        TestObserver<T> observer = maybe.test();
        // The loop ends as soon as the Maybe has emitted or completed, or after 100 rounds of
        // Host.settle(50); a Maybe that never finishes then fails assertComplete.
        for (int i = 0; i < 100 && observer.completions() + observer.valueCount() == 0; i++) {
            Host.settle(50);
        }
        observer.assertNoErrors().assertComplete();
        // A Maybe emits at most one value, so the first value is the whole result.
        return observer.valueCount() == 0 ? null : observer.values().get(0);
    }

    /** Waits for the store's fire-and-forget writes until the read gives the expected value. */
    static <T> void eventually(T expected, Callable<T> read) throws Exception {
        T actual = read.call();
        // If the value never appears, the last read is what assertEquals reports.
        for (int i = 0; i < 100 && !expected.equals(actual); i++) {
            Host.settle(50);
            actual = read.call();
        }
        assertEquals(expected, actual);
    }

    /** Runs the store's synchronous calls off the main thread, as the app does. */
    private static <T> T off(Callable<T> call) {
        // blockingGet waits on the test thread and rethrows any error from the call, so a failing
        // store call fails the test.
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static ChatMessage message(String room, String id, int seq, long ttl, User user) {
        ChatMessage m = new ChatMessage();
        m.setRoomId(room);
        m.setMessageId(id);
        m.setSequenceNo(seq);
        m.setTtl(ttl);
        m.setUser(user);
        return m;
    }

    private static List<String> ids(List<ChatMessage> messages) {
        return messages.stream().map(ChatMessage::getMessageId).collect(Collectors.toList());
    }

    /** This class's notifications (timestamps 101..103), as "timestamp:read". */
    private List<String> mine(Maybe<List<SocialNotification>> query) {
        // Keeping only timestamps 101 to 103 stops rows with other timestamps in the same store
        // from changing the result.
        return await(query).stream().filter(n -> n.getTimestamp() > 100 && n.getTimestamp() < 104)
                .map(n -> n.getTimestamp() + ":" + n.isHasRead()).collect(Collectors.toList());
    }

    @Test
    public void createsVersion5WhoseTablesPassRoomsValidation() {
        Context app = RuntimeEnvironment.getApplication();
        // Deleting the file first makes the builder create the schema from scratch, so the version
        // read next comes from Room's creation path.
        app.deleteDatabase("t4-v4");
        HyperDatabase fresh = Room.databaseBuilder(app, HyperDatabase.class, "t4-v4").build();
        SupportSQLiteDatabase created = fresh.getOpenHelper().getWritableDatabase();
        assertEquals(5, created.getVersion());
        // Lowering the stored version to 4 turns the next open into an upgrade to 5.
        created.setVersion(4);
        fresh.close();
        // An empty 4 -> 5 step makes Room check the tables against HyperDatabase_Impl's columns.
        HyperDatabase migrated = Room.databaseBuilder(app, HyperDatabase.class, "t4-v4")
                .addMigrations(new Migration(4, 5) {
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                    }
                }).build();
        // Reaching version 5 without an exception shows that the tables created for version 5
        // match what Room expects.
        assertEquals(5, migrated.getOpenHelper().getWritableDatabase().getVersion());
        migrated.close();
    }

    @Test
    public void keepsMessagesSplitsAtTtlAndDeletesExpired() {
        // A nanoTime suffix gives each run its own room in the shared store.
        String room = "t4-room-" + System.nanoTime();
        User instaOnly = new User("hi");
        instaOnly.setUserId("u1");
        instaOnly.setInstagram(new Instagram());
        instaOnly.getInstagram().setInstaUserName("insta.only");
        long cut = 5000;
        off(() -> { store.saveChatMessages(Arrays.asList(message(room, "old", 1, cut - 1, instaOnly),
                message(room, "atCut", 2, cut, null), message(room, "live1", 3, cut + 1, instaOnly),
                message(room, "live2", 4, cut + 50, null))); return 0; });

        // Only rows with ttl strictly above cut are live: 5001 and 5050 stay, while atCut (5000)
        // and old (4999) go to getChatMessagesBefore. live2 (sequence 4) comes before live1
        // (sequence 3).
        List<ChatMessage> live = off(() -> store.getChatMessages(room, cut));
        assertEquals(Arrays.asList("live2", "live1"), ids(live));
        // The user makes a round trip through the store: a null user stays null, and an
        // Instagram-only user keeps its id and name while its other accounts stay null.
        assertNull(live.get(0).getUser());
        User back = live.get(1).getUser();
        assertEquals("u1", back.getUserId());
        assertEquals("insta.only", back.getInstagram().getInstaUserName());
        assertNull(back.getFacebook());
        assertNull(back.getTwitter());

        List<ChatMessage> expired = off(() -> store.getChatMessagesBefore(room, cut));
        // Sets compare the expired ids without relying on their order.
        assertEquals(new HashSet<>(Arrays.asList("atCut", "old")), new HashSet<>(ids(expired)));
        // The same Maybe is awaited twice to show that a second subscription still yields 4; a
        // room with no rows completes empty and gives null.
        Maybe<Integer> latest = store.getLastSequenceNo(room);
        assertEquals(Integer.valueOf(4), await(latest));
        assertNull(await(store.getLastSequenceNo(room + "-empty")));
        assertEquals(Integer.valueOf(4), await(latest)); // subscribed again

        off(() -> { store.deleteChatMessages(expired); return 0; });
        // After the two expired rows are deleted, a read with cut 0 returns only the two live
        // rows.
        assertEquals(Arrays.asList("live2", "live1"), ids(off(() -> store.getChatMessages(room, 0))));
    }

    @Test
    public void listsNotificationsNewestFirstAndMarksThemRead() throws Exception {
        // Saving the timestamps out of order means a newest-first result shows the store sorts
        // them.
        for (long ts : new long[] {101, 103, 102}) {
            SocialNotification n = new SocialNotification();
            n.setTimestamp(ts);
            n.setUser(ts == 102 ? null : new User("visitor"));
            if (ts == 102) {
                // 102 has no user and goes through saveNotifications, so the list call's insert
                // path and a null user are covered together.
                store.saveNotifications(Arrays.asList(n)); // new rows through the list call
            } else {
                store.saveNotification(n);
            }
        }
        eventually(Arrays.asList("103:false", "102:false", "101:false"), () -> mine(store.getNotifications()));

        List<SocialNotification> all = await(store.getNotifications());
        assertNull(all.stream().filter(n -> n.getTimestamp() == 102).findFirst().get().getUser());
        SocialNotification oldest = all.stream().filter(n -> n.getTimestamp() == 101).findFirst().get();
        oldest.setHasRead(true);
        // Only 101 changes, so the unread query then returns 103 and 102 alone.
        store.updateNotification(oldest);
        eventually(Arrays.asList("103:false", "102:false", "101:true"), () -> mine(store.getNotifications()));
        assertEquals(new HashSet<>(Arrays.asList("103:false", "102:false")), new HashSet<>(mine(store.getUnreadNotifications())));

        all.forEach(n -> n.setHasRead(true));
        // Saving the whole list with every row read shows that saveNotifications also updates rows
        // that already exist.
        store.saveNotifications(all);
        eventually(Arrays.asList("103:true", "102:true", "101:true"), () -> mine(store.getNotifications()));
        assertTrue(mine(store.getUnreadNotifications()).isEmpty());
    }
}
