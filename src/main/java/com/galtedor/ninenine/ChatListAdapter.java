/*
 * Holds one room's messages for a RecyclerView and binds each to a single text row, set in bold
 * when isNewMessage says so. setChatList replaces the whole list and redraws every row, while
 * addMessage puts one message on top and announces only that insertion. setUser and
 * setLastMessageSeqno only store values that bindMessage reads when a row is bound, so rows
 * already on screen keep their style until they are bound again. The scroll listener passed to the
 * constructor is hooked to the RecyclerView once the adapter is attached.
 */
package com.galtedor.ninenine;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtedor.ninenine.model.ChatMessage;
import com.galtedor.ninenine.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messages of one room, newest first. In the current user's own room, messages with a sequence
 * number above lastMessageSeqno are the new ones and show in bold.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    public interface ScrollListener {
        void onScrollStarted();

        void onScrollStopped();
    }

    private ScrollListener scrollListener;
    private List<ChatMessage> chatList = new ArrayList<>();
    private User user;
    /**
     * -1 means no sequence number has been set, and isNewMessage then treats every message as not
     * new.
     */
    private long lastMessageSeqno = -1;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView messageTextView;

        public ViewHolder(View v) {
            super(v);
            messageTextView = v.findViewById(R.id.chat_item_text);
        }

        public void bindMessage(ChatMessage message) {
            messageTextView.setText(message.getContent());
            messageTextView.setTypeface(null, isNewMessage(message) ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public ChatListAdapter(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setLastMessageSeqno(long lastMessageSeqno) {
        this.lastMessageSeqno = lastMessageSeqno;
    }

    /**
     * The list comes from the store (newest first) or straight from the API (oldest first), so a
     * copy is sorted by sequence number, highest first.
     */
    public void setChatList(List<ChatMessage> chatList) {
        // Copying means the caller's list is not changed by this sort or by later addMessage
        // calls.
        this.chatList = new ArrayList<>(chatList);
        // The swapped arguments give descending order, and Integer.compare avoids the overflow a
        // subtraction could cause; numbers 3, 7, 5 come out as 7, 5, 3. The sort is stable, so
        // messages with the same number keep their incoming order.
        Collections.sort(this.chatList, (m1, m2) -> Integer.compare(m2.getSequenceNo(), m1.getSequenceNo()));
        notifyDataSetChanged();
    }

    public void addMessage(ChatMessage message) {
        // Index 0 is the newest slot, and the message is not sorted in, so it must be newer than
        // every message already held.
        chatList.add(0, message);
        notifyItemInserted(0);
    }

    private boolean isNewMessage(ChatMessage message) {
        // With lastMessageSeqno 10, message 11 is bold and message 10 is not, and only while user
        // is the current user according to UserSession.
        return lastMessageSeqno != -1
                && message.getSequenceNo() > lastMessageSeqno
                && UserSession.isCurrentUser(user);
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_chat_message, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindMessage(chatList.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A drag starts a scroll; the list coming to rest ends it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The settling state after a fling is ignored, so a gesture gives one started call
                // when dragging begins and one stopped call only once all motion ends.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollListener.onScrollStarted();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollListener.onScrollStopped();
                }
            }
        });
    }
}
