/*
 * Binds ChatActivity's ten view fields to views found by id under a source view, and clears them
 * again on unbind. Each lookup is required, so a missing id makes construction fail instead of
 * leaving a field null.
 */
package com.galtedor.ninenine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // The AsType lookups also cast to the given class, while plain findRequiredView returns a
    // View.
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatRecyclerView'", RecyclerView.class);
    target.userImageView = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImageView'", SimpleDraweeView.class);
    target.profileSmallRingView = Utils.findRequiredView(source, R.id.profile_bg_small_ring, "field 'profileSmallRingView'");
    target.profileLayout = Utils.findRequiredView(source, R.id.profile_wrapper, "field 'profileLayout'");
    target.inputLayout = Utils.findRequiredView(source, R.id.input_wrapper, "field 'inputLayout'");
    target.messageEditText = Utils.findRequiredViewAsType(source, R.id.message_edit, "field 'messageEditText'", EditText.class);
    target.messageSendButton = Utils.findRequiredView(source, R.id.send_button, "field 'messageSendButton'");
    target.outer = Utils.findRequiredView(source, R.id.outer, "field 'outer'");
    target.emptyTextView = Utils.findRequiredView(source, R.id.empty_text, "field 'emptyTextView'");
    target.homeButton = Utils.findRequiredView(source, R.id.home_button, "field 'homeButton'");
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // target is cleared before the fields, so calling unbind a second time reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, all ten.
    target.chatRecyclerView = null;
    target.userImageView = null;
    target.profileSmallRingView = null;
    target.profileLayout = null;
    target.inputLayout = null;
    target.messageEditText = null;
    target.messageSendButton = null;
    target.outer = null;
    target.emptyTextView = null;
    target.homeButton = null;
  }
}
