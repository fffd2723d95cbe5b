/*
 * Shows social notifications in a RecyclerView, one row per list entry with the visitor's picture,
 * an unread badge, a pronoun-based visit sentence and the elapsed time. Tapping a row marks it
 * read, saves that through ChatMessageStore, hides its badge and opens the visitor's
 * ProfileDialog. Rows are read by position from the list given to the constructor.
 */
package com.galtedor.ninenine;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtedor.ninenine.helper.AnalyticsEvents;
import com.galtedor.ninenine.model.SocialNotification;
import com.galtedor.ninenine.room.ChatMessageStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotiListAdapter extends RecyclerView.Adapter<NotiListAdapter.ViewHolder> {
    private Activity activity;
    /**
     * Replaced by the constructor argument, which is stored as the same list rather than a copy,
     * so later changes the caller makes to it show on the next bind.
     */
    private List<SocialNotification> notifications = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.noti_container)
        View notiContainer;

        @BindView(R.id.profile_noti)
        SimpleDraweeView profileView;

        @BindView(R.id.unread_badge)
        View unreadView;

        @BindView(R.id.text_noti)
        TextView notiTextView;

        @BindView(R.id.time_noti)
        TextView timeTextView;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @SuppressWarnings("deprecation")
        private Spanned buildVisitText(String gender, String site) {
            String pronoun = "male".equals(gender) ? activity.getString(R.string.he) : activity.getString(R.string.she);
            String html = String.format(activity.getString(R.string.he_or_she_visited_sns), pronoun, site);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(html);
            }
        }

        /**
         * time is in epoch seconds and each unit is rounded up by adding one: 125 s gives 3
         * minutes, 7,200 s gives 3 hours, 90,000 s gives 2 days.
         */
        private String formatElapsedTime(long time) {
            long now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            long elapsed = now - time;

            if (elapsed < 3600) {
                int min = (int) (elapsed / 60 + 1);
                return notiContainer.getContext().getResources()
                        .getQuantityString(R.plurals.noti_min, min, min);
            } else if (elapsed < 86400) {
                int hour = (int) (elapsed / 3600 + 1);
                return notiContainer.getContext().getResources()
                        .getQuantityString(R.plurals.noti_hour, hour, hour);
            } else {
                int day = (int) (elapsed / 86400 + 1);
                return notiContainer.getContext().getResources()
                        .getQuantityString(R.plurals.noti_day, day, day);
            }
        }

        public void bindNotification(int position) {
            // The listener captures the notification bound now, so a recycled holder acts on the
            // row it currently shows.
            SocialNotification notification = getNotification(position);
            notiContainer.setOnClickListener(view -> {
                // The read flag is saved through the store and the badge hidden at once, without
                // rebinding the row.
                notification.setHasRead(true);
                ChatMessageStore.getInstance().updateNotification(notification);
                unreadView.setVisibility(View.GONE);
                ProfileDialog dialog = new ProfileDialog(activity, notification.getUser());
                dialog.show();

                new AnalyticsEvents.EventBuilder<>("notice__check_visitor")
                        .setCategory("notice").setAction("check_visitor").send();
            });

            profileView.setImageURI(notification.getUser().getPicture());
            // Each bind sets the badge from the stored flag, which undoes the hiding done on
            // recycle.
            unreadView.setVisibility(notification.isHasRead() ? View.GONE : View.VISIBLE);

            notiTextView.setText(buildVisitText(
                    notification.getUser().getGender(), notification.getVisitSocial()));

            timeTextView.setText(formatElapsedTime(notification.getTimestamp()));
        }

        /**
         * Called on recycle so a reused holder starts without a badge until bindNotification
         * decides.
         */
        public void clearUnreadBadge() {
            unreadView.setVisibility(View.GONE);
        }
    }

    public NotiListAdapter(Activity activity, List<SocialNotification> notifications) {
        this.activity = activity;
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    private SocialNotification getNotification(int position) {
        return notifications.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_notification, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindNotification(position);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        holder.clearUnreadBadge();
        super.onViewRecycled(holder);
    }
}
