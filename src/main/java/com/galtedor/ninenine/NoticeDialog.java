/*
 * Full-screen dialog that lists the stored social notifications, or an empty view when there are
 * none. Taps outside the content container dismiss it, while taps on the container itself are
 * absorbed. On dismissal every listed notification is marked read and saved, and MainActivity's
 * badge is refreshed.
 */
package com.galtedor.ninenine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtedor.ninenine.helper.AnalyticsEvents;
import com.galtedor.ninenine.model.SocialNotification;
import com.galtedor.ninenine.room.ChatMessageStore;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class NoticeDialog extends Dialog {
    private NotiListAdapter adapter;
    private MainActivity activity;
    private List<SocialNotification> notices = new ArrayList<>();

    @BindView(R.id.notice_recyclerview)
    RecyclerView noticeRecyclerView;

    @BindView(R.id.empty_noti)
    View emptyNoticeView;

    @BindView(R.id.outer)
    View outerView;

    @BindView(R.id.noti_container)
    View notiContainer;

    /**
     * Uses the app theme so the dialog fills the screen, with the half-black window background set
     * in onCreate.
     */
    public NoticeDialog(MainActivity activity) {
        super(activity, R.style.AppTheme);
        this.activity = activity;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notice_dialog);
        ButterKnife.bind(this);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.black_50);
        }

        outerView.setOnClickListener(view -> dismiss());
        // The empty listener makes the container consume its own taps so they do not reach
        // outerView and dismiss the dialog.
        notiContainer.setOnClickListener(view -> { /* Do nothing */ });

        ChatMessageStore.getInstance().getNotifications().subscribe(socialNotifications -> {
            if (!socialNotifications.isEmpty()) {
                // notices keeps its own list for the dismiss handler, while the adapter gets the
                // emitted list.
                notices.addAll(socialNotifications);
                adapter = new NotiListAdapter(activity, socialNotifications);
                noticeRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                noticeRecyclerView.setAdapter(adapter);
            } else {
                emptyNoticeView.setVisibility(View.VISIBLE);
                noticeRecyclerView.setVisibility(View.GONE);
            }
        }, throwable -> { Timber.e(throwable); });

        // With no notices nothing is saved, the badge is not refreshed and no analytics event is
        // sent.
        this.setOnDismissListener(dialogInterface -> {
            if (!notices.isEmpty()) {
                ChatMessageStore chatMessageStore = ChatMessageStore.getInstance();
                for (SocialNotification notification: notices) {
                    notification.setHasRead(true);
                }
                chatMessageStore.saveNotifications(notices);
                activity.refreshNotificationBadge();

                new AnalyticsEvents.EventBuilder<>("notice__close_notice")
                        .setCategory("notice").setAction("close_notice").send();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the fullscreen flag on every focus change, as MainActivity does.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
