/*
 * Assigns each ProfileDialog view field by looking up its id under the given root view; unbind
 * sets all of them back to null. The string passed with each lookup names the field, so a missing
 * or mistyped view produces a message that points at that field.
 */
package com.galtedor.ninenine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class ProfileDialog_ViewBinding implements Unbinder {
  private ProfileDialog target;

  /**
   * findRequiredView throws when an id is absent from the view tree. The AsType variant also
   * checks that the view is of the given class before it is assigned.
   */
  public ProfileDialog_ViewBinding(ProfileDialog target, View view) {
    this.target = target;

    target.profileImageView = Utils.findRequiredViewAsType(view, R.id.center_image, "field 'profileImageView'", SimpleDraweeView.class);
    target.chatBubbleView = Utils.findRequiredView(view, R.id.chat_bubble, "field 'chatBubbleView'");
    target.chatTextView = Utils.findRequiredViewAsType(view, R.id.chat_text, "field 'chatTextView'", TextView.class);
    target.chatUnreadView = Utils.findRequiredViewAsType(view, R.id.chat_unread, "field 'chatUnreadView'", TextView.class);
    target.facebookLinkView = Utils.findRequiredView(view, R.id.facebook_link, "field 'facebookLinkView'");
    target.instagramLinkView = Utils.findRequiredView(view, R.id.instagram_link, "field 'instagramLinkView'");
    target.outerView = Utils.findRequiredView(view, R.id.outer, "field 'outerView'");
    target.connectInstagramView = Utils.findRequiredView(view, R.id.btn_connect_instagram, "field 'connectInstagramView'");
    target.connectInstagramTextView = Utils.findRequiredViewAsType(view, R.id.connect_instagram_text, "field 'connectInstagramTextView'", TextView.class);
    target.settingsView = Utils.findRequiredView(view, R.id.settings, "field 'settingsView'");
    target.profileRingView = Utils.findRequiredView(view, R.id.profile_bg_ring, "field 'profileRingView'");
    target.profileShadowView = Utils.findRequiredView(view, R.id.profile_bg_shadow, "field 'profileShadowView'");
  }

  @Override
  public void unbind() {
    ProfileDialog target = this.target;
    // The binding can be cleared only once: a second unbind throws. target is cleared first so the
    // binding stops referencing the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImageView = null;
    target.chatBubbleView = null;
    target.chatTextView = null;
    target.chatUnreadView = null;
    target.facebookLinkView = null;
    target.instagramLinkView = null;
    target.outerView = null;
    target.connectInstagramView = null;
    target.connectInstagramTextView = null;
    target.settingsView = null;
    target.profileRingView = null;
    target.profileShadowView = null;
  }
}
