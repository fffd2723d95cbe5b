/*
 * Entry screen that hands routing to LoginNavigator. The navigator calls back onLoginRequired to
 * show LoginFragment, or onLoggedIn to check the Facebook token with the server. The check warms
 * up the Cognito identity, calls verifyUser and retries with growing delays. On success it stores
 * the user in UserSession and moves to the main screen. The subscription is kept so onDestroy can
 * dispose it, and failures become toasts or log entries before the fragment's waiting state is
 * hidden.
 */
package com.galtedor.ninenine;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.galtedor.ninenine.base.BaseActivity;
import com.galtedor.ninenine.cloud.CognitoManager;
import com.galtedor.ninenine.helper.AnalyticsEvents;
import com.galtedor.ninenine.login.LoginFragment;
import com.galtedor.ninenine.login.LoginListener;
import com.galtedor.ninenine.login.LoginNavigator;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.restApi.ApiClient;
import com.galtedor.ninenine.restApi.ApiService;

import io.reactivex.Flowable;

import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.HttpException;

import timber.log.Timber;

public class SplashActivity extends BaseActivity implements LoginListener {
    /**
     * Given to LoginNavigator; both callbacks return at once when this reference has been cleared.
     */
    private final WeakReference<SplashActivity> activityRef = new WeakReference<>(this);

    private LoginFragment loginFragment;
    private io.reactivex.disposables.Disposable verifySubscription;

    private void showLoginFragment() {
        loginFragment = new LoginFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, loginFragment)
                .commit();
    }

    @Override
    public void onLoggedIn() {
        if (activityRef.get() == null) {
            return;
        }

        // A current Facebook access token is required here. Its string is what verifyUser sends.
        String fbToken = com.facebook.AccessToken.getCurrentAccessToken().getToken();
        ApiService apiService = ApiClient.getInstance().getApiService();
        io.reactivex.Single<User> verifyUserObservable = apiService.verifyUser(fbToken);

        // retryWhen resubscribes the whole chain, so each retry repeats warmUpIdentity as well as
        // verifyUser.
        verifySubscription = CognitoManager.getInstance().warmUpIdentity()
                .andThen(verifyUserObservable)
                .retryWhen(errorNotificationHandler -> {
                    // Retry with a growing delay, at most three times; HTTP 400 ends retrying at once
                    final AtomicInteger tryCount = new AtomicInteger();
                    // Trace: the first error sees 0 and raises the count to 1, so it waits 1 s;
                    // the next errors wait 2 s and then 3 s. A fourth error sees 3, takeWhile
                    // completes, and the Single then fails with NoSuchElementException, which the
                    // network branch below handles.
                    return errorNotificationHandler.takeWhile(error -> tryCount.getAndIncrement() != 3).flatMap(error -> {
                        Flowable<Long> trigger;
                        // The 400 check runs after the count has been raised. Passing the error
                        // through stops retrying at once and hands it to the error callback.
                        if (error instanceof HttpException && ((HttpException) error).code() == 400) {
                            trigger = Flowable.error(error);
                        } else {
                            System.out.println("delay retry by" + tryCount.get() + " second(s), tried : " + tryCount.get());
                            trigger = Flowable.timer(tryCount.get(), TimeUnit.SECONDS);
                        }
                        return trigger;
                    });
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // The user is stored before navigation, so the main screen finds it in
                    // UserSession.
                    UserSession.setCurrentUser(user);
                    LoginNavigator.getInstance().navigateToMain();
                }, error -> {
                    // The server rejected the token: the user is logged out of Facebook so the
                    // next attempt starts a new login.
                    if (error instanceof HttpException && ((HttpException) error).code() == 400) {
                        Toast.makeText(this, getString(R.string.verify_failed), Toast.LENGTH_LONG).show();
                        if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    } else if (error instanceof TimeoutException || error instanceof NoSuchElementException) {
                        // Covers a timeout and the retry limit running out
                        // (NoSuchElementException, as traced above).
                        Toast.makeText(HyperApplication.getInstance(), getString(R.string.check_network_status), Toast.LENGTH_SHORT).show();
                    } else {
                        Timber.e(error);
                    }

                    // loginFragment exists only if onLoginRequired ran earlier.
                    if (loginFragment != null) {
                        loginFragment.hideWaiting();
                    }
                });
    }

    @Override
    public void onLoginRequired() {
        if (activityRef.get() == null) {
            return;
        }

        showLoginFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Sends an analytics event when the launching intent carries the enter_by_notification
        // flag.
        if (getIntent().getBooleanExtra("enter_by_notification", false)) {
            new AnalyticsEvents.EventBuilder<>("push__open_service")
                    .setCategory("push")
                    .setAction("open_service")
                    .send();
        }

        // The activity and listener are set before routeAfterSplash so its callback reaches this
        // instance.
        final LoginNavigator loginNavigator = LoginNavigator.getInstance();
        loginNavigator.setActivity(activityRef);
        loginNavigator.setListener(this);
        loginNavigator.routeAfterSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending verification so its callbacks don't run after destroy. The field is null
        // if onLoggedIn never ran.
        if (verifySubscription != null) {
            verifySubscription.dispose();
        }
    }
}
