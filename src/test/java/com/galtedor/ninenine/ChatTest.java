/*
 * Runs ChatActivity under Robolectric against ApiClient and the shared ChatMessageStore. Each test
 * signs in a new user through verifyUser, starts the chat with the intent ChatActivity.start
 * builds, and then checks views, the adapter count and stored rows. In another person's room it
 * checks the profile hiding while the keyboard is up, the send button's state and colour, sending
 * by button, Enter and Done, the home intent, and closing on a tap outside the messages. In the
 * user's own room it checks that the input bar and home button are hidden and the empty text is
 * shown.
 */
package com.galtedor.ninenine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.restApi.ApiService;
import com.galtedor.ninenine.restApi.ApiClient;
import com.galtedor.ninenine.room.ChatMessageStore;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chatting in another person's room, and my own room without the input bar. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    static User signIn(String token) {
        ApiService api = ApiClient.getInstance().getApiService();
        // The nanoTime suffix means each call sends a token not sent before.
        User me = api.verifyUser(token + System.nanoTime()).blockingGet();
        UserSession.setCurrentUser(me);
        return me;
    }

    /** Starts ChatActivity as ChatActivity.start builds its intent. */
    static Activity openChat(User user, List<ChatMessage> messages) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.start(caller, user, messages);
        // The caller only records the intent it was asked to start, so launching ChatActivity from
        // that intent tests the extras exactly as start packs them.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Host.settle(300);
        return chat;
    }

    static List<String> contents(List<ChatMessage> messages) {
        List<String> result = new ArrayList<>();
        for (ChatMessage m : messages) {
            result.add(m.getContent());
        }
        // Sorting lets callers compare contents whatever order the store or API returns.
        Collections.sort(result);
        return result;
    }

    /** What ChatMessageStore holds for the room (read off the main thread, as Room requires). */
    static List<String> stored(String room) {
        return contents(Single.fromCallable(() -> ChatMessageStore.getInstance().getChatMessages(room, 0))
                .subscribeOn(Schedulers.io()).blockingGet());
    }

    private static String textAt(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.chat_item_text)).getText().toString();
    }

    /** The colour that the control's background shows in its present state. */
    static int backgroundColor(View control) {
        // getCurrent gives the layer that matches the view's present state, such as enabled or
        // disabled, when the background is a state list; a plain drawable returns itself.
        Drawable shown = control.getBackground().getCurrent();
        return shown instanceof ColorDrawable ? ((ColorDrawable) shown).getColor()
                : ((GradientDrawable) shown).getColor().getDefaultColor();
    }

    /** The soft keyboard opening (height > 0) or closing: the window's root grows past the visible frame. */
    private static void keyboard(Activity chat, int height) {
        View decor = chat.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(visible.height() + height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), visible.height() + height);
        // The global layout callback is fired by hand so that a listener comparing the root with
        // the visible frame runs at once.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void sendsInAnotherPersonsRoomAndStoresTheAnswer() {
        signIn("t3-chat-");
        ApiService api = ApiClient.getInstance().getApiService();
        User jiwoo = api.getUser("seed-jiwoo").blockingGet();
        List<ChatMessage> messages = api.getMessages("seed-jiwoo").blockingGet();
        Activity chat = openChat(jiwoo, messages);

        RecyclerView list = chat.findViewById(R.id.chat_list);
        EditText edit = chat.findViewById(R.id.message_edit);
        View send = chat.findViewById(R.id.send_button);
        assertEquals(messages.size(), list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.input_wrapper).getVisibility());
        View profile = chat.findViewById(R.id.profile_wrapper);
        // 800 px beyond the frame counts as an open keyboard and hides the profile; with 0 the
        // profile is expected back only after settling.
        keyboard(chat, 800);
        assertEquals(View.GONE, profile.getVisibility());
        keyboard(chat, 0);
        Host.settle(600);
        assertEquals(View.VISIBLE, profile.getVisibility());

        // With an empty field, send is disabled and grey; any text enables it and gives it the
        // bubble colour.
        assertFalse(send.isEnabled());
        assertEquals(chat.getColor(R.color.disabled_grey), backgroundColor(send));
        edit.setText("t3 by button");
        assertTrue(send.isEnabled());
        assertEquals(chat.getColor(R.color.bubble), backgroundColor(send));
        send.performClick();
        // After sending, the field is cleared, send is disabled again, the count rises by one and
        // the new message is at position 0, the newest row.
        Host.settle(1500);
        assertEquals("", edit.getText().toString());
        assertFalse(send.isEnabled());
        assertEquals(messages.size() + 1, list.getAdapter().getItemCount());
        assertEquals("t3 by button", textAt(list, 0));

        edit.setText("t3 by enter");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.settle(1500);
        assertEquals("", edit.getText().toString());
        assertEquals("t3 by enter", textAt(list, 0));
        edit.setText("t3 by done");
        // Done arrives as an editor action with no key event, so it takes a separate path from
        // Enter.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE); // the soft keyboard's Done: no key event
        Host.settle(1500);
        assertEquals("t3 by done", textAt(list, 0));
        // The store check covers the button and Enter messages; the Done message is checked only
        // in the list.
        assertTrue(stored("seed-jiwoo").containsAll(Arrays.asList("t3 by button", "t3 by enter")));

        chat.findViewById(R.id.home_button).performClick();
        Intent home = shadowOf(chat).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP removes the activities above an existing MainActivity, and SINGLE_TOP reuses
        // that instance instead of creating a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());

        // Clearing the analytics log makes index 0 below the event from this tap.
        FirebaseAnalytics.LOGGED.clear();
        // A person's tap below the messages, left of the profile and above the input bar.
        int[] list0 = new int[2];
        list.getLocationInWindow(list0);
        int[] input0 = new int[2];
        chat.findViewById(R.id.input_wrapper).getLocationInWindow(input0);
        // Halfway between the list's bottom and the input bar's top, at x 10 near the left edge:
        // inside neither the list nor the input bar.
        float y = (list0[1] + list.getHeight() + input0[1]) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a single tap.
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        Host.settle(100);
        assertTrue(chat.isFinishing());
        assertEquals("other_message__close_message", FirebaseAnalytics.LOGGED.get(0).first);
    }

    @Test
    public void myOwnRoomHasNoInputBarAndShowsTheEmptyText() {
        User me = signIn("t3-own-room-");
        // The signed-in user's own room, opened with no messages.
        Activity chat = openChat(me, new ArrayList<>());

        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.chat_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, chat.findViewById(R.id.input_wrapper).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.home_button).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.empty_text).getVisibility());
    }
}
