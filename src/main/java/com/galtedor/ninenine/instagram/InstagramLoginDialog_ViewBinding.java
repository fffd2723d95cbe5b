package com.galtedor.ninenine.instagram;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.galtedor.ninenine.R;

public class InstagramLoginDialog_ViewBinding implements Unbinder {
    private InstagramLoginDialog target;

    public InstagramLoginDialog_ViewBinding(InstagramLoginDialog target, View source) {
        this.target = target;

        target.webView = a_2.a(source, R.id.webView, "field 'webView'", WebView.class);
        target.progress = a_2.a(source, R.id.progress, "field 'progress'", ProgressBar.class);
    }
}
