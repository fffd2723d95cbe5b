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

    target.mainBackgroundView = Utils.a(source, R.id.main_background, "field 'mainBackgroundView'", GestureFrameLayout.class);
    target.paperLayout = Utils.a(source, R.id.paper, "field 'paperLayout'", RelativeLayout.class);
    target.loadingImageView = Utils.a(source, R.id.loading_image, "field 'loadingImageView'", ImageView.class);
    target.loadingTextView = Utils.a(source, R.id.loading_text, "field 'loadingTextView'", TextView.class);
    target.chatBubbleView = Utils.findRequiredView(source, R.id.chat_bubble, "field 'chatBubbleView'");
    target.myChatTextView = Utils.a(source, R.id.chat_text, "field 'myChatTextView'", TextView.class);
    target.myUnreadTextView = Utils.a(source, R.id.chat_unread, "field 'myUnreadTextView'", TextView.class);
    target.centerView = Utils.a(source, R.id.center_image, "field 'centerView'", SimpleDraweeView.class);
    target.noticeView = Utils.findRequiredView(source, R.id.noti_button, "field 'noticeView'");
    target.unreadView = Utils.findRequiredView(source, R.id.unread_badge, "field 'unreadView'");
  }
}
