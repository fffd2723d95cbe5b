/*
 * Binds InstagramLoginDialog's WebView and ProgressBar fields by view id for
 * ButterKnife.bind(this); unbind nulls them and throws IllegalStateException if it is called a
 * second time.
 */
package com.galtedor.ninenine.instagram;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtedor.ninenine.R;

public class InstagramLoginDialog_ViewBinding implements Unbinder {
    private InstagramLoginDialog target;

    public InstagramLoginDialog_ViewBinding(InstagramLoginDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks this id or the view has another type.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        InstagramLoginDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.progress = null;
    }
}
