/*
 * Full-screen activity whose only content is a WebView. It loads the URL passed to start, keeps
 * every link inside the view and maps Back to page history.
 */
package com.galtedor.ninenine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SnsLinkActivity extends AppCompatActivity {
    private static final String INTENT_KEY_SNS_URL = "INTENT_KEY_SNS_URL";

    private WebView webView;

    /**
     * The URL travels as an intent extra under INTENT_KEY_SNS_URL, which onCreate reads.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SnsLinkActivity.class);
        intent.putExtra(INTENT_KEY_SNS_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webView = new WebView(this);
        // JavaScript and DOM storage are turned on so the loaded pages can run their scripts and
        // storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(INTENT_KEY_SNS_URL));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setContentView(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first. Only when there is no history does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
