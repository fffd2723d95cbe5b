package com.galtedor.ninenine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.facebook.drawee.view.SimpleDraweeView;

public class ProfileDialog_ViewBinding implements Unbinder {
  private ProfileDialog target;

  public ProfileDialog_ViewBinding(ProfileDialog target, View view) {
    // The fields are written directly, so in ProfileDialog they must stay package-visible, not
    // private.
    this.target = target;

    target.profileImageView = a_2.a(view, R.id.center_image, "field 'profileImageView'", SimpleDraweeView.class);
    target.chatBubbleView = a_2.a(view, R.id.chat_bubble, "field 'chatBubbleView'");
    target.chatTextView = a_2.a(view, R.id.chat_text, "field 'chatTextView'", TextView.class);
    target.chatUnreadView = a_2.a(view, R.id.chat_unread, "field 'chatUnreadView'", TextView.class);
    target.facebookLinkView = a_2.a(view, R.id.facebook_link, "field 'facebookLinkView'");
    target.instagramLinkView = a_2.a(view, R.id.instagram_link, "field 'instagramLinkView'");
    target.outerView = a_2.a(view, R.id.outer, "field 'outerView'");
    target.connectInstagramView = a_2.a(view, R.id.btn_connect_instagram, "field 'connectInstagramView'");
    target.connectInstagramTextView = a_2.a(view, R.id.connect_instagram_text, "field 'connectInstagramTextView'", TextView.class);
    target.settingsView = a_2.a(view, R.id.settings, "field 'settingsView'");
    target.profileRingView = a_2.a(view, R.id.profile_bg_ring, "field 'profileRingView'");
    target.profileShadowView = a_2.a(view, R.id.profile_bg_shadow, "field 'profileShadowView'");
  }
}
