package com.galtedor.ninenine.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtedor.ninenine.ProfileDialog;
import com.galtedor.ninenine.R;
import com.galtedor.ninenine.helper.LoadingImageProvider;
import com.galtedor.ninenine.model.Discovery;
import com.galtedor.ninenine.model.User;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * One nearby person: the about bubble (when about is not null, as DiscoveryLayout assumes: 170 x
 * 185 dp with it, 135 x 135 dp without), the picture and the unread count. A tap opens the
 * person's profile.
 */
public class FriendView extends LinearLayout {

    private User user;
    private View bubbleView;
    private TextView aboutTextView;
    private ImageView chatLoadingView;
    private Disposable chatLoading;

    public FriendView(Context context, Discovery discovery) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_friend_view, this);
        user = discovery.getUser();

        bubbleView = findViewById(R.id.friend_bubble);
        aboutTextView = findViewById(R.id.friend_about);
        chatLoadingView = findViewById(R.id.friend_chat_loading);
        SimpleDraweeView pictureView = findViewById(R.id.friend_picture);
        TextView unreadTextView = findViewById(R.id.friend_unread);

        pictureView.setImageURI(user.getPicture());
        if (user.getAbout() != null) {
            aboutTextView.setText(user.getAbout());
            bubbleView.setVisibility(View.VISIBLE);
        }
        if (discovery.getUnreads() > 0) {
            unreadTextView.setText(String.valueOf(discovery.getUnreads()));
            unreadTextView.setVisibility(View.VISIBLE);
        }

        setOnClickListener(view -> new ProfileDialog((Activity) getContext(), user).show());
    }

    /**
     * Shows the chat loading images in place of the about text, or the text again. Without an
     * about there is no bubble, so nothing changes. Repeated calls with the same value do nothing.
     */
    public void setChatLoading(boolean loading) {
        if (user.getAbout() == null) {
            return;
        }
        if (loading && chatLoading == null) {
            aboutTextView.setVisibility(View.INVISIBLE);
            chatLoadingView.setVisibility(View.VISIBLE);
            chatLoading = new LoadingImageProvider(getContext()).createChatLoader()
                    .subscribe(chatLoadingView::setImageResource, Timber::e);
        } else if (!loading && chatLoading != null) {
            chatLoading.dispose();
            chatLoading = null;
            chatLoadingView.setVisibility(View.GONE);
            aboutTextView.setVisibility(View.VISIBLE);
        }
    }
}
