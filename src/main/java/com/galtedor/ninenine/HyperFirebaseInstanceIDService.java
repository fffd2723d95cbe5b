package com.galtedor.ninenine;

import timber.log.Timber;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galtedor.ninenine.cloud.PinpointTracker;

public class HyperFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void a() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().d();
        Timber.e("Refreshed token: " + refreshedToken);

        PinpointTracker pinpointTracker = PinpointTracker.getInstance();
        pinpointTracker.getPinpointManager().b().a(refreshedToken);
    }
}
