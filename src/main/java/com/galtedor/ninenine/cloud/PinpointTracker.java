/*
 * Lazily created singleton wrapping a Pinpoint manager built on CognitoManager's credentials
 * provider and the app's AWS configuration. Construction also registers the current Firebase
 * instance token for push.
 */
package com.galtedor.ninenine.cloud;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galtedor.ninenine.HyperApplication;

public class PinpointTracker {

  private PinpointManager pinpointManager;

  private PinpointTracker() {
    HyperApplication application = HyperApplication.getInstance();
    PinpointConfiguration pinpointConfig = new PinpointConfiguration(application,
        CognitoManager.getInstance().getCognitoProvider(),
        new AWSConfiguration(application));

    pinpointManager = new PinpointManager(pinpointConfig);
    // Runs once, on the first getInstance, with whatever token FirebaseInstanceId holds at that
    // moment.
    pinpointManager.getNotificationClient().registerGCMDeviceToken(FirebaseInstanceId.getInstance().getToken());
  }

  public static PinpointTracker getInstance() {
    return PinpointTracker.InstanceHolder.instance;
  }

  public PinpointManager getPinpointManager() {
    return pinpointManager;
  }

  private static class InstanceHolder {
    private static PinpointTracker instance = new PinpointTracker();
  }
}
