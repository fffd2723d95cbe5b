package com.galtedor.ninenine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amazonaws.auth.AWSSessionCredentials;
import com.galtedor.ninenine.cloud.CognitoManager;
import com.galtedor.ninenine.model.User;
import com.galtedor.ninenine.restApi.ApiClient;

import java.lang.reflect.Field;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session after a cold start, and signed API calls. */
@RunWith(RobolectricTestRunner.class)
public class SignedCallTest {

    @Test
    public void coldStartFetchesSavedUserAndCachesIt() throws Exception {
        User user = ApiClient.getInstance().getApiService().verifyUser("tok-t1-cold-" + System.nanoTime()).blockingGet();
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", 0).edit()
                .putString("KEY_USER_ID", user.getUserId()).commit();
        Field cached = UserSession.class.getDeclaredField("currentUser");
        cached.setAccessible(true);
        cached.set(null, null);

        User fetched = UserSession.getCurrentUser();
        assertEquals(user.getUserId(), fetched.getUserId());
        assertNotSame(user, fetched);
        assertSame(fetched, cached.get(null));
        assertSame(fetched, UserSession.getCurrentUser());
    }

    @Test
    public void backendCallCarriesSigV4AndUserAgent() {
        ApiClient.getInstance().getApiService().verifyUser("tok-t1-sign-" + System.nanoTime()).blockingGet();
        BackendServer backend = Host.backend();
        assertEquals("/users/", backend.lastPath());
        AWSSessionCredentials credentials = (AWSSessionCredentials)
                CognitoManager.getInstance().getCognitoProvider().getCredentials();
        String authorization = backend.lastHeader("Authorization");
        assertTrue(authorization, authorization.startsWith("AWS4-HMAC-SHA256 Credential="
                + credentials.getAWSAccessKeyId() + "/"));
        assertTrue(authorization, authorization.contains("/us-east-1/execute-api/aws4_request"));
        assertNotNull(backend.lastHeader("X-Amz-Date"));
        assertEquals(credentials.getSessionToken(), backend.lastHeader("x-amz-security-token"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/2",
                backend.lastHeader("User-Agent"));
    }
}
