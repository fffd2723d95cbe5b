/*
 * Handles a refreshed Firebase instance ID token by logging it and registering it with the
 * notification client reached through PinpointTracker.
 */
package com.galtedor.ninenine;

import timber.log.Timber;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galtedor.ninenine.cloud.PinpointTracker;

public class HyperFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Timber.e("Refreshed token: " + refreshedToken);

        PinpointTracker pinpointTracker = PinpointTracker.getInstance();
        pinpointTracker.getPinpointManager().getNotificationClient().registerGCMDeviceToken(refreshedToken);
    }
}
