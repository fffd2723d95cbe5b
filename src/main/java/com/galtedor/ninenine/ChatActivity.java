/*
 * Shows a chat with one user in a full-screen activity. Callers launch it with start or
 * startWithLastMessageSeqno, which pack the user, a copy of the message list and an optional
 * sequence number into the Intent; onCreate reads them back and setupViews wires the list adapter,
 * layout manager and listeners. For the signed-in user's own chat only the empty-state text can
 * appear, while other users' chats also get the input area, send button and home button. The
 * adapter reports scroll start and stop through ScrollListener, which toggles canAutoScroll (read
 * by the layout manager) and the empty text. A sent message is posted to the API, then added to
 * the adapter and saved locally.
 */
package com.galtedor.ninenine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtedor.ninenine.base.BaseActivity;
import com.galtedor.ninenine.helper.AnalyticsEvents;
import com.galtedor.ninenine.helper.DiscoveryLayout;
import com.galtedor.ninenine.helper.KeyboardUtils;
import com.galtedor.ninenine.helper.RxSchedulers;
import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.restApi.ApiClient;
import com.galtedor.ninenine.room.ChatMessageStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

public class ChatActivity extends BaseActivity implements ChatListAdapter.ScrollListener {
    @BindView(R.id.chat_list)
    RecyclerView chatRecyclerView;

    @BindView(R.id.user_image)
    SimpleDraweeView userImageView;

    @BindView(R.id.profile_bg_small_ring)
    View profileSmallRingView;

    @BindView(R.id.profile_wrapper)
    View profileLayout;

    @BindView(R.id.input_wrapper)
    View inputLayout;

    @BindView(R.id.message_edit)
    EditText messageEditText;

    @BindView(R.id.send_button)
    View messageSendButton;

    @BindView(R.id.outer)
    View outer;

    @BindView(R.id.empty_text)
    View emptyTextView;

    @BindView(R.id.home_button)
    View homeButton;

    private ChatListAdapter listAdapter;
    private List<ChatMessage> chatList;
    /**
     * Cleared from onScrollStarted until onScrollStopped; the layout manager in setupViews reads
     * it on each animation check.
     */
    private boolean canAutoScroll = true;
    /**
     * Holds only the most recently opened profile dialog, which onDestroy dismisses.
     */
    private Dialog profileDialog;
    /**
     * Stays -1 when launched through start, because onCreate falls back to -1 if the extra is
     * absent; setupViews passes it to the adapter.
     */
    private long lastMessageSeqno = -1;
    private User user;

    /**
     * Launches without a sequence number, so the activity ends up with -1.
     */
    public static void start(Context context, User user, List<ChatMessage> chatList) {
        Intent intent = createIntent(context, user, chatList);
        context.startActivity(intent);
    }

    public static void startWithLastMessageSeqno(Context context, User user, List<ChatMessage> chatList, long lastMessageSeqno) {
        Intent intent = createIntent(context, user, chatList);
        intent.putExtra("INTENT_KEY_LAST_MESSAGE_SEQNO", lastMessageSeqno);
        context.startActivity(intent);
    }

    /**
     * On success the message goes into the adapter before ChatMessageStore saves it. Errors go to
     * Timber::e.
     */
    private void sendMessage(String text) {
        // Only the send button's listener calls this, with the edit text's contents, and that
        // button is enabled only for non-empty text.
        ApiClient.getInstance().getApiService().sendMessage(user.getUserId(), text)
            .compose(RxSchedulers.applySingleSchedulers())
            .subscribe(message -> {
                listAdapter.addMessage(message);
                // Position 0 is the first item, because the vertical layout manager is built with
                // reverseLayout false.
                chatRecyclerView.scrollToPosition(0);
                ChatMessageStore.getInstance().saveChatMessage(message);
            }, Timber::e);
    }

    /**
     * The list is copied into a new ArrayList, so a null chatList throws here; onCreate reads both
     * extras back with getSerializableExtra.
     */
    private static Intent createIntent(Context context, User user, List<ChatMessage> chatList) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("INTENT_KEY_CHAT_LIST", new ArrayList<>(chatList));
        intent.putExtra("INTENT_KEY_USER", user);
        return intent;
    }

    private void setProfileBottomMargin(int bottomMargin) {
        // The cast needs profileLayout's parent to be a RelativeLayout. The other three margins
        // are reset to 0, not kept.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) profileLayout.getLayoutParams();
        params.setMargins(0, 0, 0, bottomMargin);
        profileLayout.setLayoutParams(params);
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // Only the fullscreen flag is set, replacing any other visibility flags;
        // onWindowFocusChanged calls this on every focus change.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Needs user and chatList already set by onCreate; a null chatList fails at the isEmpty check
     * below.
     */
    private void setupViews() {
        listAdapter = new ChatListAdapter(this);
        // supportsPredictiveItemAnimations() answers false between onScrollStarted and
        // onScrollStopped, while canAutoScroll is cleared.
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return canAutoScroll && super.supportsPredictiveItemAnimations();
            }
        };
        // The adapter gets its user, sequence number and list before it is attached to the
        // RecyclerView.
        listAdapter.setUser(user);
        listAdapter.setLastMessageSeqno(lastMessageSeqno);
        listAdapter.setChatList(chatList);
        chatRecyclerView.setAdapter(listAdapter);
        chatRecyclerView.setLayoutManager(listLayoutManager);
        chatRecyclerView.addItemDecoration(new SpacingItemDecoration());
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any downward scroll hides the input area and sets the 20dp margin. A zero or
                // upward scroll restores the 86dp margin only in other users' chats, so the
                // signed-in user's own chat keeps 20dp.
                if (dy > 0) {
                    inputLayout.setVisibility(View.GONE);
                    setProfileBottomMargin(DiscoveryLayout.dpToPx(20));
                } else if(!UserSession.isCurrentUser(user)) {
                    inputLayout.setVisibility(View.VISIBLE);
                    setProfileBottomMargin(DiscoveryLayout.dpToPx(86));
                }
            }
        });

        // Tapping the outer area goes through onBackPressed, so its close-message analytics event
        // is sent as well.
        outer.setOnClickListener(v -> onBackPressed());

        // show empty text in my chatroom.
        if (chatList.isEmpty() && UserSession.isCurrentUser(user)) {
            emptyTextView.setVisibility(View.VISIBLE);
        }

        userImageView.setImageURI(Uri.parse(user.getPicture()));
        userImageView.setOnClickListener((view) -> {
            profileDialog = new ProfileDialog(this, user);
            profileDialog.show();

            // Each of the three values is chosen by its own isCurrentUser check: the signed-in
            // user gets the my_message names, anyone else the other_message names.
            String eventName = UserSession.isCurrentUser(user) ?
                "message__click_my_profile" : "other_message__click_other_profile";
            String category = UserSession.isCurrentUser(user) ? "my_message" : "other_message";
            String action = UserSession.isCurrentUser(user) ?"click_my_profile" : "click_other_profile";
            new AnalyticsEvents.EventBuilder<>(eventName)
                .setCategory(category).setAction(action).send();
        });

        // Own chat: my ring drawable and 20dp margin. Other user: friend ring and 86dp, the same
        // two values the scroll listener switches between.
        int bottomMarginPx;
        int profileSmallRingDrawable;
        if (UserSession.isCurrentUser(user)) {
            profileSmallRingDrawable = R.drawable.bg_my_chat_profile_ring;
            bottomMarginPx = DiscoveryLayout.dpToPx(20);
        } else {
            profileSmallRingDrawable = R.drawable.bg_friend_chat_profile_ring;
            bottomMarginPx = DiscoveryLayout.dpToPx(86);
            inputLayout.setVisibility(View.VISIBLE);
            // Stays disabled until afterTextChanged sees at least one character.
            messageSendButton.setEnabled(false);

            messageEditText.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only length is checked, so whitespace such as two spaces (length 2) still
                    // enables sending.
                    if (s.toString().length() > 0) {
                        messageSendButton.setEnabled(true);
                    } else {
                        messageSendButton.setEnabled(false);
                    }

                }
            });

            // An open keyboard hides the profile and sets the text to normal weight. On close,
            // both are restored after a 200ms timer, back to visible and bold.
            net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
                if (isOpen) {
                    profileLayout.setVisibility(View.GONE);
                    messageEditText.setTypeface(null, Typeface.NORMAL);

                    new AnalyticsEvents.EventBuilder<>("other_message__write_my_message")
                        .setCategory("other_message")
                        .setAction("write_ my_message").send();
                } else {
                    io.reactivex.Completable.timer(200L, TimeUnit.MILLISECONDS)
                        .compose(RxSchedulers.applyCompletableSchedulers())
                        .doOnComplete(() -> {
                            profileLayout.setVisibility(View.VISIBLE);
                            messageEditText.setTypeface(null, Typeface.BOLD);
                        })
                        .subscribe();
                }
            });

            messageEditText.setOnEditorActionListener((v, actionId, event) -> {
                boolean handled = false;
                // A null event means an IME action, not a key press. Of key events, only
                // ACTION_DOWN is handled, so Enter is not processed a second time on key up.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    // IME Done and the Enter key are both consumed even when the button is
                    // disabled; for example Enter on empty text returns true and sends nothing.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (messageSendButton.isEnabled()) {
                            messageSendButton.callOnClick();
                        }
                        handled = true;
                    }
                }
                return handled;
            });

            // The text is read before setText(""); clearing first would send an empty string.
            // Clearing also disables the button again through the TextWatcher.
            messageSendButton.setOnClickListener(v -> {
                KeyboardUtils.hideKeyboard(this, messageEditText);
                profileLayout.setVisibility(View.VISIBLE);
                sendMessage(messageEditText.getText().toString());
                messageEditText.setText("");
                new AnalyticsEvents.EventBuilder<>("other_message__leave_my_message")
                    .setCategory("other_message")
                    .setAction("leave_my_message").send();
            });

            // The home button is made visible only in other users' chats.
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setOnClickListener((view) -> {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(
                    // close the activities above an existing MainActivity.
                    Intent.FLAG_ACTIVITY_CLEAR_TOP

                    // reuse the existing MainActivity instead of creating a new one.
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                );
                startActivity(intent);
            });
        }

        // Runs after both branches, giving each case the margin and ring chosen above.
        setProfileBottomMargin(bottomMarginPx);
        profileSmallRingView.setBackgroundResource(profileSmallRingDrawable);
    }


    /**
     * Also hides the empty text for the length of the scroll.
     */
    @Override
    public void onScrollStarted() {
        canAutoScroll = false;
        if (emptyTextView.getVisibility() == View.VISIBLE) {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStopped() {
        // Brings the empty text back under the same condition setupViews used.
        canAutoScroll = true;
        // show empty text in my chatroom.
        if (chatList.isEmpty() && UserSession.isCurrentUser(user)) {
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the close event is then chosen by whether the chat is
        // the signed-in user's own.
        super.onBackPressed();

        // analytics
        if (UserSession.isCurrentUser(user)) {
            new AnalyticsEvents.EventBuilder<>("message_close_message")
                .setCategory("my_message")
                .setAction("close_message").send();
        } else {
            new AnalyticsEvents.EventBuilder<>("other_message__close_message")
                .setCategory("other_message")
                .setAction("close_message").send();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setupViews touches any view field.
        setContentView(R.layout.activity_chat);

        if (getIntent() == null) {
            finish();
        } else {
            user = (User) getIntent().getSerializableExtra("INTENT_KEY_USER");
            // Unchecked cast of the ArrayList that createIntent stored.
            chatList = (List<ChatMessage>) getIntent().getSerializableExtra("INTENT_KEY_CHAT_LIST");
            lastMessageSeqno = getIntent().getLongExtra("INTENT_KEY_LAST_MESSAGE_SEQNO", -1);
            setupViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (profileDialog != null) {
            profileDialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemUi();
    }
}
