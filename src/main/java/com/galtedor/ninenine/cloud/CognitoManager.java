/*
 * Lazily created singleton holding one Cognito caching credentials provider, which PinpointTracker
 * also uses. warmUpIdentity swaps the provider's logins to the current Facebook token and
 * refreshes it on the io scheduler.
 */
package com.galtedor.ninenine.cloud;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.facebook.AccessToken;
import com.galtedor.ninenine.HyperApplication;

import io.reactivex.Completable;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class CognitoManager {

  private static final Regions REGION = Regions.US_EAST_1;
  private CognitoCachingCredentialsProvider cognitoProvider;

  private CognitoManager() {
    HyperApplication application = HyperApplication.getInstance();
    this.cognitoProvider =
        new CognitoCachingCredentialsProvider(application,
            "YOUR_COGNITO_IDENTITY_POOL_ID", REGION);
  }

  /**
   * Holder idiom: the instance is built on the first call, and JVM class initialization makes that
   * thread-safe.
   */
  public static CognitoManager getInstance() {
    return CognitoManager.InstanceHolder.instance;
  }

  public CognitoCachingCredentialsProvider getCognitoProvider() {
    return cognitoProvider;
  }

  public Completable warmUpIdentity() {
    // The token is read when warmUpIdentity is called, not on subscription, so a Facebook login
    // must exist at call time.
    Map<String, String> logins = new HashMap<>();
    logins.put("graph.facebook.com", AccessToken.getCurrentAccessToken().getToken());
    return Completable.fromAction(() -> {
      // clear() drops the cached identity and credentials before the new logins are set, so
      // refresh obtains credentials for this login.
      cognitoProvider.clear();
      cognitoProvider.setLogins(logins);
      cognitoProvider.refresh();
      Timber.e("cognito id : %s", cognitoProvider.getIdentityId());
    }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  private static class InstanceHolder {
    private static CognitoManager instance = new CognitoManager();
  }
}
