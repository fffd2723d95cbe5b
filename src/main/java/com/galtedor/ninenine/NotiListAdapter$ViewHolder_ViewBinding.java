/*
 * Binds a notification row holder's five views by id under the row's root view and clears them
 * again on unbind. Views declared as plain View skip the type check that the picture and text
 * fields get.
 */
package com.galtedor.ninenine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class NotiListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotiListAdapter.ViewHolder target;

  public NotiListAdapter$ViewHolder_ViewBinding(NotiListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.notiContainer = Utils.findRequiredView(source, R.id.noti_container, "field 'notiContainer'");
    target.profileView = Utils.findRequiredViewAsType(source, R.id.profile_noti, "field 'profileView'", SimpleDraweeView.class);
    target.unreadView = Utils.findRequiredView(source, R.id.unread_badge, "field 'unreadView'");
    target.notiTextView = Utils.findRequiredViewAsType(source, R.id.text_noti, "field 'notiTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_noti, "field 'timeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NotiListAdapter.ViewHolder target = this.target;
    // The target is dropped on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notiContainer = null;
    target.profileView = null;
    target.unreadView = null;
    target.notiTextView = null;
    target.timeTextView = null;
  }
}
