package com.galtedor.ninenine;

import b.a.a_2;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galtedor.ninenine.cloud.PinpointTracker;

public class HyperFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void a() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.a().d();
        a_2.a("Refreshed token: " + refreshedToken);

        PinpointTracker pinpointTracker = PinpointTracker.getInstance();
        pinpointTracker.getPinpointManager().b().a(refreshedToken);
    }
}
