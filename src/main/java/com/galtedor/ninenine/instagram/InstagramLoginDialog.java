/*
 * Full-screen dialog that runs Instagram's login page in a WebView and turns the redirect into a
 * verified token. onCreate clears cookies, enables JavaScript and loads the authorize URL.
 * LoginWebViewClient shows a spinner while pages load, reports load errors, and watches for the
 * redirect URI. When the redirect carries an access token, verifyToken sends it to the app's API,
 * stores the returned Instagram data on the current user and reports success through
 * LoginCallback; the dialog is dismissed as soon as the token is handed off, so the callback can
 * fire after it closes.
 */
package com.galtedor.ninenine.instagram;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtedor.ninenine.R;
import com.galtedor.ninenine.UserSession;
import com.galtedor.ninenine.helper.Logger;
import com.galtedor.ninenine.helper.RxSchedulers;
import com.galtedor.ninenine.restApi.ApiClient;
import timber.log.Timber;

public class InstagramLoginDialog extends Dialog {
    private static final String TAG = InstagramLoginDialog.class.getSimpleName();
    /**
     * Only onReceivedError checks this for null, so callers must pass a non-null callback.
     */
    private final LoginCallback callback;

    @BindView(R.id.webView) WebView webView;
    @BindView(R.id.progress) ProgressBar progress;

    public interface LoginCallback {
        void onSuccess(String token);

        void onFailure(String errorMessage);
    }

    public InstagramLoginDialog(Context context, LoginCallback callback) {
        // The translucent, no-title theme lets the dialog cover the screen without a title bar.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.callback = callback;
    }

    private void verifyToken(String token) {
        // The request runs on the io pool and its callbacks on the main thread; the subscription
        // is not kept, so dismissing the dialog does not cancel it.
        ApiClient.getInstance().getApiService()
            .verifyInstagramToken(UserSession.getCurrentUser().getUserId(), token)
            .compose(RxSchedulers.applySingleSchedulers())
            .subscribe(instagram -> {
                // The user's Instagram data is stored before onSuccess, so the callback already
                // sees it.
                UserSession.getCurrentUser().setInstagram(instagram);
                callback.onSuccess(token);
            }, throwable -> {
                Timber.e(throwable);
                // The failure text is the throwable's toString, which holds its class name and
                // message.
                callback.onFailure(throwable.toString());
            });
    }

    private class LoginWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Logger.debug(TAG, "onPageFinished URL: " + url);
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(TAG, "Loading URL: " + url);

            super.onPageStarted(view, url, favicon);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.error(TAG, "onReceivedError");
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (callback != null) {
                // The message carries the WebView error code and description, and the dialog is
                // dismissed whether or not a callback is set.
                callback.onFailure("Instagram : Failed to login(" + errorCode + ") : " + description);
            }
            dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Redirect URL이 설정한 값이면 access token을 받기 위한 redirect이다.
            Logger.debug(TAG, "Redirecting URL " + url.split("=")[0]);
            boolean login = false;
            // Only URLs under the redirect URI are handled; returning false for any other URL lets
            // the WebView load it normally.
            if (url.startsWith("https://login.example")) {
                if (!url.contains("access_token=")) {
                    callback.onFailure("Instagram : Failed to login : no access token");
                    dismiss();
                    return true;
                }
                // For a redirect ending in "#access_token=abc", split gives the prefix and "abc",
                // so tokens[1] is the token; this depends on access_token being the first value
                // after an '='.
                String[] tokens = url.split("=");
                String accessToken = tokens[1];

                Logger.debug(TAG, "Instagram access_token received");
                verifyToken(accessToken);
                // Dismissing does not stop verifyToken, which finishes in the background and still
                // calls back.
                dismiss();
                login = true;
            }
            return login;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_instagram_login);
        ButterKnife.bind(this);

        // Cookies are cleared so an earlier Instagram session is not reused and the page asks for
        // credentials.
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies with a callback exists from Lollipop on; older versions use the
        // synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(value -> {
                Logger.debug(TAG, "onReceiveValue : " + value);
            });
        } else {
            cookieManager.removeAllCookie();
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient());
        webView.loadUrl(InstagramLogin.getAuthUrl());
    }
}
