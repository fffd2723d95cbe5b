/*
 * Binds MainActivity's view fields to views found by id under a given root view and later clears
 * them. The constructor resolves each id, with ButterKnife's required-view lookup failing for a
 * view that is missing or of the wrong type; unbind nulls every field and drops the target.
 */
package com.galtedor.ninenine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mainBackgroundView = Utils.findRequiredViewAsType(source, R.id.main_background, "field 'mainBackgroundView'", GestureFrameLayout.class);
    target.paperLayout = Utils.findRequiredViewAsType(source, R.id.paper, "field 'paperLayout'", RelativeLayout.class);
    target.loadingImageView = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'loadingImageView'", ImageView.class);
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingTextView'", TextView.class);
    // Fields declared as plain View need no type check, so they use findRequiredView without a
    // class.
    target.chatBubbleView = Utils.findRequiredView(source, R.id.chat_bubble, "field 'chatBubbleView'");
    target.myChatTextView = Utils.findRequiredViewAsType(source, R.id.chat_text, "field 'myChatTextView'", TextView.class);
    target.myUnreadTextView = Utils.findRequiredViewAsType(source, R.id.chat_unread, "field 'myUnreadTextView'", TextView.class);
    target.centerView = Utils.findRequiredViewAsType(source, R.id.center_image, "field 'centerView'", SimpleDraweeView.class);
    target.noticeView = Utils.findRequiredView(source, R.id.noti_button, "field 'noticeView'");
    target.unreadView = Utils.findRequiredView(source, R.id.unread_badge, "field 'unreadView'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is dropped on the first unbind, so a second call throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainBackgroundView = null;
    target.paperLayout = null;
    target.loadingImageView = null;
    target.loadingTextView = null;
    target.chatBubbleView = null;
    target.myChatTextView = null;
    target.myUnreadTextView = null;
    target.centerView = null;
    target.noticeView = null;
    target.unreadView = null;
  }
}
