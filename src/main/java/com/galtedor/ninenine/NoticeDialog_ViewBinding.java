/*
 * Binds NoticeDialog's recycler view, empty view, outer area and content container by id under a
 * root view, and nulls them again on unbind.
 */
package com.galtedor.ninenine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NoticeDialog_ViewBinding implements Unbinder {
  private NoticeDialog target;

  public NoticeDialog_ViewBinding(NoticeDialog target, View source) {
    this.target = target;

    target.noticeRecyclerView = Utils.findRequiredViewAsType(source, R.id.notice_recyclerview, "field 'noticeRecyclerView'", RecyclerView.class);
    target.emptyNoticeView = Utils.findRequiredView(source, R.id.empty_noti, "field 'emptyNoticeView'");
    target.outerView = Utils.findRequiredView(source, R.id.outer, "field 'outerView'");
    target.notiContainer = Utils.findRequiredView(source, R.id.noti_container, "field 'notiContainer'");
  }

  @Override
  public void unbind() {
    NoticeDialog target = this.target;
    // The target is dropped on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeRecyclerView = null;
    target.emptyNoticeView = null;
    target.outerView = null;
    target.notiContainer = null;
  }
}
