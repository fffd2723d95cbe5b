/*
 * Login screen fragment whose Facebook button starts FacebookLoginActivity for a result and, on
 * result code 0, tells the hosting SplashActivity that the user is logged in. A waiting overlay is
 * shown while login runs and hidden on pause. loginEnabled blocks repeat launches between a click
 * and the next onResume, which also runs when FacebookLoginActivity closes and this screen
 * returns.
 */
package com.galtedor.ninenine.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtedor.ninenine.R;
import com.galtedor.ninenine.SplashActivity;
import com.galtedor.ninenine.facebook.FacebookLoginActivity;
import com.galtedor.ninenine.helper.AnalyticsEvents;


public class LoginFragment extends Fragment {
    @BindView(R.id.fb_login_button) View fbLoginButton;
    @BindView(R.id.waiting_layout) ViewGroup waitingLayout;
    private boolean loginEnabled = true; // 페이스북 로그인 버튼 중복 클릭 방지

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The flag is cleared after startFacebookLogin, so the first click goes through and later
        // clicks are ignored until onResume() resets it.
        fbLoginButton.setOnClickListener(v -> {
            // The analytics event is sent on every click, including clicks that loginEnabled
            // ignores.
            new AnalyticsEvents.EventBuilder<>("intro__click_login")
                .setCategory("intro")
                .setAction("click_login")
                .putParam("click_login", "Facebook")
                .send();
            startFacebookLogin();
            loginEnabled = false;
        });
    }

    private void startFacebookLogin() {
        if (loginEnabled) {
            showWaiting();
            Intent intent = new Intent(getActivity(), FacebookLoginActivity.class);
            // TedRxOnActivityResult turns startActivityForResult into an observable, so the result
            // arrives here without overriding onActivityResult.
            com.gun0912.tedonactivityresult.rx2.TedRxOnActivityResult.with(getActivity())
                .startActivityForResult(intent)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only code 0 (success) is acted on; codes 1 and 2 leave the screen as it is,
                    // with the overlay already hidden by onPause.
                    switch (result.getResultCode()) {
                        case 0:
                            // The fragment can be detached by the time the result arrives; past
                            // this check the cast requires the host to be a SplashActivity.
                            if (getActivity() == null) {
                                return;
                            }
                            // Shows the overlay again, since onPause hid it while
                            // FacebookLoginActivity was in front.
                            showWaiting();
                            ((SplashActivity) getActivity()).onLoggedIn();
                            break;
                        default:
                            break;
                    }
                });
        }
    }

    /**
     * Both waiting toggles do nothing while isAdded() is false.
     */
    public void showWaiting() {
        if (isAdded()) {
            waitingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideWaiting() {
        if (isAdded()) {
            waitingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        hideWaiting();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-enables the button after returning from FacebookLoginActivity or from the background.
        loginEnabled = true;
        super.onResume();
    }
}
